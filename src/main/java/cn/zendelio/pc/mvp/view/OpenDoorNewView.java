/*
 * Declares no methods and, unlike the other views here, does not extend BaseView.
 */
package cn.zendelio.pc.mvp.view;

public interface OpenDoorNewView {
}
