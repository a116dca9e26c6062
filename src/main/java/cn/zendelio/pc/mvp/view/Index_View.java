/*
 * Callbacks for the index screen, covering manager card login, machine authorisation, the idle
 * road-type query and update download and install.
 */
package cn.zendelio.pc.mvp.view;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.UpdateEntity;
import cn.zendelio.pc.entity.request.QManagerCardLogin;
import cn.zendelio.pc.entity.response.MAuthMachine;
import cn.zendelio.pc.entity.response.MIdleRoadTypeAndTcp;
import cn.zendelio.pc.mvp.BaseView;

import java.io.File;

public interface Index_View extends BaseView {

    /**
     * The login request is handed back with the result so the view can act on the card data that
     * was submitted.
     */
    void ManagerCardLoginCallback(BaseEntity<Boolean> model, QManagerCardLogin qModel);

    void ManagerCardLoginCallbackFail(String msg);

    void ManagerCardLoginCallbackFinish();

    void AuthMachineCallback(BaseEntity<MAuthMachine> baseEntity);

    void AuthMachineCallbackFail(String msg);

    /**
     * The update path reports in separate steps: the version check, the download progress or its
     * failure, and the downloaded file to install.
     */
    void InstallApk(File file);

    void CheckUpdateCallback(BaseEntity<UpdateEntity> newVersion);

    void DownloadProgress(int progress);

    void DownloadProgressFail(String msg);

    void GetIdleRoadTypeCallback(BaseEntity<MIdleRoadTypeAndTcp> model);

    void GetIdleRoadTypeCallbackFail(String msg);
}
