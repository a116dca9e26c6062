/*
 * Runs the shop screen's server calls: loading new purchase goods, submitting a goods order,
 * querying online payment state from cache or database, storing goods by user and cancelling a
 * prepay order. Each method sends one ApiCenter request through the inherited addSubscription and
 * passes the response or error message to the ShopView method named after it. The order,
 * payment-state, store and cancel methods match RepaymentPresenter's one for one. The exception is
 * that cancelling here sends the view no finish signal.
 */
package cn.zendelio.pc.mvp.presenter;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.request.QDoStoreByUser;
import cn.zendelio.pc.entity.request.QGetNewPurchaseGoods;
import cn.zendelio.pc.entity.request.QSubmitShopGoods;
import cn.zendelio.pc.entity.response.MDoStoreByUser;
import cn.zendelio.pc.entity.response.MGetNewPurchaseGoods;
import cn.zendelio.pc.entity.response.MOnlinePayState;
import cn.zendelio.pc.entity.response.MSubmitShopGoods;
import cn.zendelio.pc.mvp.BasePresenter;
import cn.zendelio.pc.mvp.view.ShopView;
import cn.zendelio.pc.net.ApiCallback;
import cn.zendelio.pc.net.api.ApiCenter;

import com.google.gson.JsonObject;

public class ShopPresenter extends BasePresenter<ShopView> {
    public ShopPresenter(ShopView view) {
        attachView(view);
    }

    /**
     * Besides the success and failure callbacks, the view is told through
     * GetNewPurchaseGoodsFinish when the request finishes.
     */
    public void GetNewPurchaseGoods(QGetNewPurchaseGoods param) {
        addSubscription(apiClient.getService(ApiCenter.class).GetNewPurchaseGoods(param), new ApiCallback<BaseEntity<MGetNewPurchaseGoods>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MGetNewPurchaseGoods> data) {
                mvpView.GetNewPurchaseGoodsCallback(data);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.GetNewPurchaseGoodsCallbackFail(msg);
            }

            @Override
            public void onFinish() {
                mvpView.GetNewPurchaseGoodsFinish();
            }
        });
    }
    /**
     * The submitted request is passed back alongside the response, so ShopView can match the
     * result to the order it sent.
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
     * The body is PrepayID and MachineGuid, given as alternating key and value arguments to
     * jsonObjectFactory. Success shares GetOnlinePayStateModelCallback with the database variant,
     * so the view tells the two apart only on failure.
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
     * Sends a body identical to the cache query; the endpoint and the
     * GetOnlinePayStateModelByDBFail failure callback are the only differences.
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
     * The body holds only PrepayID, and the response is typed MOnlinePayState. onFinish is empty
     * here, whereas RepaymentPresenter's version calls CancelPrepayOrderCallbackFinish.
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

            }
        });
    }


}
