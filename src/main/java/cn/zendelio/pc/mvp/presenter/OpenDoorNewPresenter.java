/*
 * Binds an OpenDoorNewView to the shared presenter base; it issues no requests of its own.
 */
package cn.zendelio.pc.mvp.presenter;

import cn.zendelio.pc.mvp.BasePresenter;
import cn.zendelio.pc.mvp.view.OpenDoorNewView;

public class OpenDoorNewPresenter extends BasePresenter<OpenDoorNewView> {
    public OpenDoorNewPresenter(OpenDoorNewView view) {
        attachView(view);
    }
}
