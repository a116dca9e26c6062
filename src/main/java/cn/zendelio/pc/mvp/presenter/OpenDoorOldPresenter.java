/*
 * Binds an OpenDoorOldView to the shared presenter base and issues no requests of its own.
 */
package cn.zendelio.pc.mvp.presenter;

import cn.zendelio.pc.mvp.BasePresenter;
import cn.zendelio.pc.mvp.view.OpenDoorOldView;

public class OpenDoorOldPresenter extends BasePresenter<OpenDoorOldView> {
    public OpenDoorOldPresenter(OpenDoorOldView view) {
        attachView(view);
    }
}
