/*
 * Marker view for the agreement screen; it adds no callbacks to BaseView.
 */
package cn.zendelio.pc.mvp.view;

import cn.zendelio.pc.mvp.BaseView;

public interface AgreementView extends BaseView {
}
