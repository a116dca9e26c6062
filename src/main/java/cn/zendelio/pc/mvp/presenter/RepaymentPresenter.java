/*
 * Runs the repayment screen's server calls: loading recharge goods, submitting a goods order, and
 * querying online payment state from cache or database. It also cancels a prepay order and stores
 * or picks items by user, with a pre-pick step ahead of the pick. Every method sends one ApiCenter
 * request through the inherited addSubscription and forwards the result to the RepaymentView
 * method named after it, with a separate Fail method for error messages. Only SubmitShopGoods and
 * CancelPrepayOrder also tell the view when the request has finished. The methods keep no state of
 * their own beyond the attached view.
 */
package cn.zendelio.pc.mvp.presenter;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.request.QDoPickByUser;
import cn.zendelio.pc.entity.request.QDoPrePickByUser;
import cn.zendelio.pc.entity.request.QDoStoreByUser;
import cn.zendelio.pc.entity.request.QRechargeGoods;
import cn.zendelio.pc.entity.request.QSubmitShopGoods;
import cn.zendelio.pc.entity.response.MDoPickByUser;
import cn.zendelio.pc.entity.response.MDoPrePickByUser;
import cn.zendelio.pc.entity.response.MDoStoreByUser;
import cn.zendelio.pc.entity.response.MOnlinePayState;
import cn.zendelio.pc.entity.response.MRechargeGoods;
import cn.zendelio.pc.entity.response.MSubmitShopGoods;
import cn.zendelio.pc.mvp.BasePresenter;
import cn.zendelio.pc.mvp.view.RepaymentView;
import cn.zendelio.pc.net.ApiCallback;
import cn.zendelio.pc.net.api.ApiCenter;

import com.google.gson.JsonObject;

public class RepaymentPresenter extends BasePresenter<RepaymentView> {
    public RepaymentPresenter(RepaymentView view) {
        attachView(view);
    }

    /**
     * The caller builds the query. Success and failure go to separate view methods, and nothing
     * runs on finish.
     */
    public void GetRechargeGoods(QRechargeGoods param) {
        addSubscription(apiClient.getService(ApiCenter.class).GetRechargeGoods(param), new ApiCallback<BaseEntity<MRechargeGoods>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MRechargeGoods> data) {
                mvpView.GetRechargeGoodsCallback(data);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.GetRechargeGoodsCallbackFail(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }
    /**
     * The original request goes back to the view together with the response, so the view can
     * relate the result to what was submitted. The finish callback gives the view a separate
     * signal once the request ends.
     */
    public void SubmitShopGoods(QSubmitShopGoods param) {
        addSubscription(apiClient.getService(ApiCenter.class).SubmitShopGoods(param), new ApiCallback<BaseEntity<MSubmitShopGoods>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MSubmitShopGoods> data) {
                mvpView.SubmitShopGoodsCallback(data,param);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.SubmitShopGoodsCallbackFail(msg);
            }

            @Override
            public void onFinish() {
                mvpView.SubmitShopGoodsCallbackFinish();
            }
        });
    }
    /**
     * The body is built with jsonObjectFactory from alternating key and value arguments, here
     * PrepayID and MachineGuid. Success goes to the same GetOnlinePayStateModelCallback that the
     * database variant uses, so only the failure callback tells the view which source was asked.
     */
    public void GetOnlinePayStateModelByCache(long prepayID,String machineGuid) {
        JsonObject param=jsonObjectFactory(
                "PrepayID",prepayID,
                "MachineGuid",machineGuid
        );

        addSubscription(apiClient.getService(ApiCenter.class).GetOnlinePayStateModelByCache(param), new ApiCallback<BaseEntity<MOnlinePayState>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MOnlinePayState> data) {
                mvpView.GetOnlinePayStateModelCallback(data);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.GetOnlinePayStateModelByCacheCallbackFail(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }
    /**
     * Uses the same body and success callback as the cache variant; only the endpoint and the
     * failure callback GetOnlinePayStateModelByDBFail differ.
     */
    public void GetOnlinePayStateModelByDB(long prepayID,String machineGuid) {
        JsonObject param=jsonObjectFactory(
                "PrepayID",prepayID,
                "MachineGuid",machineGuid
        );

        addSubscription(apiClient.getService(ApiCenter.class).GetOnlinePayStateModelByDB(param), new ApiCallback<BaseEntity<MOnlinePayState>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MOnlinePayState> data) {
                mvpView.GetOnlinePayStateModelCallback(data);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.GetOnlinePayStateModelByDBFail(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }
    /**
     * The caller builds the store request, and it is sent unchanged.
     */
    public void DoStoreByUser(QDoStoreByUser param) {
        addSubscription(apiClient.getService(ApiCenter.class).DoStoreByUser(param), new ApiCallback<BaseEntity<MDoStoreByUser>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MDoStoreByUser> data) {
                mvpView.DoStoreByUserCallback(data);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.DoStoreByUserCallbackFail(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }
    /**
     * The body holds only PrepayID. The response is read as MOnlinePayState, the same type the
     * state queries return, and onFinish also notifies the view through
     * CancelPrepayOrderCallbackFinish.
     */
    public void CancelPrepayOrder(long prepayID) {
        JsonObject param=jsonObjectFactory(
                "PrepayID",prepayID
        );

        addSubscription(apiClient.getService(ApiCenter.class).CancelPrepayOrder(param), new ApiCallback<BaseEntity<MOnlinePayState>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MOnlinePayState> data) {
                mvpView.CancelPrepayOrderCallback(data);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.CancelPrepayOrderCallbackFail(msg);
            }

            @Override
            public void onFinish() {
                mvpView.CancelPrepayOrderCallbackFinish();
            }
        });
    }
    /**
     * Pre-pick step; its result reaches the view through DoPrePickByUserCallback, apart from the
     * pick itself.
     */
    public void DoPrePickByUser(QDoPrePickByUser param) {
        addSubscription(apiClient.getService(ApiCenter.class).DoPrePickByUser(param), new ApiCallback<BaseEntity<MDoPrePickByUser>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MDoPrePickByUser> data) {
                mvpView.DoPrePickByUserCallback(data);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.DoPrePickByUserCallbackFail(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }
    /**
     * The caller builds the pick request. This presenter neither ties it to an earlier
     * DoPrePickByUser result nor checks that one ran.
     */
    public void DoPickByUser(QDoPickByUser param) {
        addSubscription(apiClient.getService(ApiCenter.class).DoPickByUser(param), new ApiCallback<BaseEntity<MDoPickByUser>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MDoPickByUser> data) {
                mvpView.DoPickByUserCallback(data);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.DoPickByUserCallbackFail(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
