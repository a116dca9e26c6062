/*
 * Marker view for this door screen; it adds nothing to BaseView.
 */
package cn.zendelio.pc.mvp.view;

import cn.zendelio.pc.mvp.BaseView;

public interface OpenDoorOldView extends BaseView {
}
