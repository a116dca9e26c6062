/*
 * Drives the manager screen: it checks for an app update, downloads the update APK while passing
 * progress to the view, and runs a two-step emergency open. The emergency open is a pre-request
 * keyed by phone number, then the open itself with a caller-built request. Each method sends one
 * request through the inherited addSubscription or addDownloadSubscription and routes success or
 * failure to a matching ManagerView method. CheckUpdate and DownloadApk share the static
 * Constant.HOST, so the update check and the download are linked through that value.
 */
package cn.zendelio.pc.mvp.presenter;

import android.content.Context;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.UpdateEntity;
import cn.zendelio.pc.entity.request.QDoEmergencyOpen;
import cn.zendelio.pc.entity.request.QPreEmergencyOpen;
import cn.zendelio.pc.entity.response.MDoEmergencyOpen;
import cn.zendelio.pc.entity.response.MPreEmergencyOpen;
import cn.zendelio.pc.mvp.BasePresenter;
import cn.zendelio.pc.mvp.view.ManagerView;
import cn.zendelio.pc.net.ApiCallback;
import cn.zendelio.pc.net.DownloadListener;
import cn.zendelio.pc.net.api.ApiCenter;
import cn.zendelio.pc.net.api.DownloadApiCenter;

import java.io.File;

import utils.AppUpdateUtils;
import utils.Constant;

public class ManagerPresenter extends BasePresenter<ManagerView> {
    public ManagerPresenter(ManagerView view) {
        attachView(view);
    }

    public void CheckUpdate(String appType,String currentVersion) {
        // Constant.HOST is switched before the service call is built. Only onFailure below
        // restores APIHOST, so after a successful check HOST stays on UPDATEHOST until
        // DownloadApk's onFinish puts it back.
        Constant.HOST=Constant.UPDATEHOST;
        addSubscription(apiClient.getService(ApiCenter.class).CheckUpdate(appType,currentVersion), new ApiCallback<BaseEntity<UpdateEntity>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<UpdateEntity> data) {
                mvpView.CheckUpdateCallback(data);
            }

            @Override
            public void onFailure(String msg) {
                Constant.HOST=Constant.APIHOST;
            }
            @Override
            public void onFinish() {

            }
        });
    }
    public void DownloadApk(Context context, String url, String appName) {
        File file = AppUpdateUtils.getDownAppFile(context, appName);
        // Each progress value the download service reports is forwarded straight to the view as it
        // arrives.
        DownloadListener downloadListener = progress -> mvpView.DownloadProgress(progress);

        // The target file from getDownAppFile is handed to addDownloadSubscription, and on success
        // the same File object is passed to InstallApk.
        addDownloadSubscription(file,apiClient.getDownloadService(DownloadApiCenter.class, downloadListener).downloadFile(url), new ApiCallback<Object>(mvpView) {
            @Override
            public void onSuccess(Object model) {
                mvpView.InstallApk(file);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.DownloadProgressFail(msg);
            }

            @Override
            public void onFinish() {
                // Puts Constant.HOST back to APIHOST, undoing the switch CheckUpdate made.
                Constant.HOST=Constant.APIHOST;
            }
        });
    }

    /**
     * First step of the emergency open, where the request carries only the phone number.
     */
    public void PreEmergencyOpen(String phoneNo) {
        QPreEmergencyOpen param=new QPreEmergencyOpen();
        param.setPhoneNo(phoneNo);
        addSubscription(apiClient.getService(ApiCenter.class).PreEmergencyOpen(param), new ApiCallback<BaseEntity<MPreEmergencyOpen>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MPreEmergencyOpen> data) {
                mvpView.PreEmergencyOpenCallback(data);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.PreEmergencyOpenCallbackFail(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }
    /**
     * Second step of the emergency open, where the caller builds the whole request and this method
     * sends it unchanged.
     */
    public void DoEmergencyOpen(QDoEmergencyOpen param) {
        addSubscription(apiClient.getService(ApiCenter.class).DoEmergencyOpen(param), new ApiCallback<BaseEntity<MDoEmergencyOpen>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MDoEmergencyOpen> data) {
                mvpView.DoEmergencyOpenCallback(data);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.DoEmergencyOpenCallbackFail(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
