/*
 * Drives machine setup and app update for the index screen: authorising the machine, querying idle
 * road types, manager card login, update checks and APK download. Each method builds a request and
 * gets an ApiCenter or DownloadApiCenter from apiClient. It then hands an ApiCallback to the base
 * presenter, which forwards results to Index_View on the main thread. Update checking and
 * downloading share the static Constant.HOST: CheckUpdate switches it to the update host, and
 * later callbacks switch it back to the API host. A downloaded APK reaches the view for
 * installation only if its signatures match the running app's.
 */
package cn.zendelio.pc.mvp.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.UpdateEntity;
import cn.zendelio.pc.entity.request.QManagerCardLogin;
import cn.zendelio.pc.entity.response.MAuthMachine;
import cn.zendelio.pc.entity.response.MIdleRoadTypeAndTcp;
import cn.zendelio.pc.mvp.BasePresenter;
import cn.zendelio.pc.mvp.view.Index_View;
import cn.zendelio.pc.net.ApiCallback;
import cn.zendelio.pc.net.DownloadListener;
import cn.zendelio.pc.net.api.ApiCenter;
import cn.zendelio.pc.net.api.DownloadApiCenter;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.Arrays;

import utils.AppUpdateUtils;
import utils.Constant;

public class Index_Presenter extends BasePresenter<Index_View> {
    public Index_Presenter(Index_View index_view) {
        attachView(index_view);
    }

    //机器授权
    public void AuthMachine(String machineAuthCode) {
        // The body is the single-pair JSON object {"MachineAuthCode": machineAuthCode}. A null
        // code makes jsonObjectFactory return null.
        JsonObject jsonObject = jsonObjectFactory("MachineAuthCode", machineAuthCode);

        ApiCenter service = apiClient.getService(ApiCenter.class);
        Observable observable = service.AuthMachine(jsonObject);
        DisposableObserver subscriber = new ApiCallback<BaseEntity<MAuthMachine>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MAuthMachine> response) {
                mvpView.AuthMachineCallback(response);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.AuthMachineCallbackFail(msg);
            }

            // Empty, so the view gets no finish notice for this request.
            @Override
            public void onFinish() {

            }
        };
        addSubscription(observable, subscriber);
    }

    //获取巷道类型
    public void GetIdleRoadType(String machineGuid) {
        JsonObject jsonObject = jsonObjectFactory("MachineGuid", machineGuid);

        ApiCenter service = apiClient.getService(ApiCenter.class);
        // The endpoint is GetIdleRoadTypeAndTcpState, while results reach the view through the
        // GetIdleRoadType callbacks.
        Observable observable = service.GetIdleRoadTypeAndTcpState(jsonObject);
        DisposableObserver subscriber = new ApiCallback<BaseEntity<MIdleRoadTypeAndTcp>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MIdleRoadTypeAndTcp> response) {
                mvpView.GetIdleRoadTypeCallback(response);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.GetIdleRoadTypeCallbackFail(msg);
            }

            @Override
            public void onFinish() {

            }
        };
        addSubscription(observable, subscriber);
    }

//管理员卡登录
    public void ManagerCardLogin(QManagerCardLogin qManagerCardLogin) {
        ApiCenter service = apiClient.getService(ApiCenter.class);
        Observable observable = service.ManagerCardLogin(qManagerCardLogin);
        DisposableObserver subscriber = new ApiCallback<BaseEntity<Boolean>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<Boolean> response) {
                // The original request object is passed back with the response, so the view
                // receives the card details it sent alongside the result.
                mvpView.ManagerCardLoginCallback(response, qManagerCardLogin);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.ManagerCardLoginCallbackFail(msg);
            }

            @Override
            public void onFinish() {
                mvpView.ManagerCardLoginCallbackFinish();
            }
        };
        addSubscription(observable, subscriber);
    }

    //检查升级
    public void CheckUpdate(String appType, String currentVersion) {
        // The host is switched before the service is obtained. onFailure restores APIHOST; after a
        // success the update host stays set until DownloadApk's onFinish resets it.
        Constant.HOST = Constant.UPDATEHOST;

        ApiCenter service = apiClient.getService(ApiCenter.class);
        Observable observable = service.CheckUpdate(appType, currentVersion);
        DisposableObserver subscriber = new ApiCallback<BaseEntity<UpdateEntity>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<UpdateEntity> response) {
                mvpView.CheckUpdateCallback(response);
            }

            @Override
            public void onFailure(String msg) {
                Constant.HOST = Constant.APIHOST;
            }

            @Override
            public void onFinish() {

            }
        };
        addSubscription(observable, subscriber);
    }


    //url：apk下载地址
    public void DownloadApk(Context context, String url, String fileName) {
        File file = AppUpdateUtils.getDownAppFile(context, fileName);

        // Progress values reported through the listener go straight to the view's
        // DownloadProgress.
        DownloadListener downloadListener = progress -> mvpView.DownloadProgress(progress);
        DownloadApiCenter downloadApiCenter = apiClient.getDownloadService(DownloadApiCenter.class, downloadListener);

        Observable observable = downloadApiCenter.downloadFile(url);
        DisposableObserver subscriber = new ApiCallback(mvpView) {
            @Override
            public void onSuccess(Object response) {
                // The file is written in doOnNext before the item reaches this observer. A
                // signature mismatch deletes it and reports failure instead of asking the view to
                // install.
                if (!isSignedLikeInstalledApp(context, file)) {
                    file.delete();
                    mvpView.DownloadProgressFail("安装包签名校验失败");
                    return;
                }
                mvpView.InstallApk(file);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.DownloadProgressFail(msg);
            }

            @Override
            public void onFinish() {
                // Puts Constant.HOST back to the API host when ApiCallback signals finish.
                Constant.HOST = Constant.APIHOST;
            }
        };

        addDownloadSubscription(file, observable, subscriber);
    }

    /**
     * Returns true only when the archive parses, carries at least one signature, and its signature
     * array equals the running package's array element by element in the same order. An unreadable
     * file, an archive without signatures, or the app's own package not being found all give
     * false, so any doubt blocks installation.
     */
    private static boolean isSignedLikeInstalledApp(Context context, File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


}
