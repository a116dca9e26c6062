/*
 * Callbacks for the manager screen: the two emergency-open steps, pre and do, plus the same update
 * check, download and install hooks as Index_View.
 */
package cn.zendelio.pc.mvp.view;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.UpdateEntity;
import cn.zendelio.pc.entity.response.MDoEmergencyOpen;
import cn.zendelio.pc.entity.response.MPreEmergencyOpen;
import cn.zendelio.pc.mvp.BaseView;

import java.io.File;

public interface ManagerView extends BaseView {
    void PreEmergencyOpenCallback(BaseEntity<MPreEmergencyOpen> model);

    void PreEmergencyOpenCallbackFail(String msg);

    void DoEmergencyOpenCallback(BaseEntity<MDoEmergencyOpen> model);

    void DoEmergencyOpenCallbackFail(String msg);

    void InstallApk(File file);

    void CheckUpdateCallback(BaseEntity<UpdateEntity> newVersion);

    void DownloadProgress(int progress);

    void DownloadProgressFail(String msg);
}
