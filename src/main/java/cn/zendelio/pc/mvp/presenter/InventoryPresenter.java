/*
 * Runs the requests behind the inventory screen: listing roads, preparing and opening a road by
 * cell ID, and submitting a road's inventory result. Every method fills a request object, calls
 * the matching ApiCenter endpoint, and forwards success, failure and finish to the same-named
 * InventoryView callbacks. All requests go through the base presenter's subscription, so results
 * arrive on the main thread and are cancelled together on detachView.
 */
package cn.zendelio.pc.mvp.presenter;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.request.QDoRoadInvadJust;
import cn.zendelio.pc.entity.request.QGetInvadJustList;
import cn.zendelio.pc.entity.request.QGetInvadJustOpenRoadRealCode;
import cn.zendelio.pc.entity.request.QPreOpenInvadJust;
import cn.zendelio.pc.entity.response.MGetInvadJustList;
import cn.zendelio.pc.entity.response.MGetInvadJustOpenRoadRealCode;
import cn.zendelio.pc.entity.response.MPreOpenInvadJust;
import cn.zendelio.pc.mvp.BasePresenter;
import cn.zendelio.pc.mvp.view.InventoryView;
import cn.zendelio.pc.net.ApiCallback;
import cn.zendelio.pc.net.api.ApiCenter;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class InventoryPresenter extends BasePresenter<InventoryView> {
    public InventoryPresenter(InventoryView inventoryView) {
        attachView(inventoryView);
    }

       //获取盘点巷道列表
        public void GetInvadJustList() {
        // Sent with no fields set. The list comes back as a BaseEntity wrapping a List of
        // MGetInvadJustList.
        QGetInvadJustList qGetInvadJustList = new QGetInvadJustList();

        ApiCenter apiCenter = apiClient.getService(ApiCenter.class);
        Observable observable = apiCenter.GetInvadJustList(qGetInvadJustList);
        // The ApiCallback is given mvpView at construction, and each override reads the mvpView
        // field again, so both refer to the view attached in the constructor.
        DisposableObserver subscriber = new ApiCallback<BaseEntity<List<MGetInvadJustList>>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<List<MGetInvadJustList>> response) {
                mvpView.GetInvadJustListCallback(response);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.GetInvadJustListCallbackFail(msg);
            }

            @Override
            public void onFinish() {
                // Finish is forwarded for every inventory request, unlike the empty onFinish
                // bodies of several index and login requests.
                mvpView.GetInvadJustListCallbackFinish();
            }
        };

        addSubscription(observable, subscriber);
    }


    //开巷准备
    public void PreOpenInvadJust(int cellID) {
        // The preparation request carries only cellID. The MPreOpenInvadJust result is handed
        // unchanged to PreOpenInvadJustCallback.
        QPreOpenInvadJust qPreOpenInvadJust = new QPreOpenInvadJust();
        qPreOpenInvadJust.setCellID(cellID);

        ApiCenter apiCenter = apiClient.getService(ApiCenter.class);
        Observable observable = apiCenter.PreOpenInvadJust(qPreOpenInvadJust);
        DisposableObserver subscriber = new ApiCallback<BaseEntity<MPreOpenInvadJust>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MPreOpenInvadJust> response) {
                mvpView.PreOpenInvadJustCallback(response);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.PreOpenInvadJustCallbackFail(msg);
            }

            @Override
            public void onFinish() {
                mvpView.PreOpenInvadJustCallbackFinish();
            }
        };

        addSubscription(observable, subscriber);
    }

    //开巷并获取真实巷道号
    public void GetInvadJustOpenRoadRealCode(int cellID, String preOpenGuid) {
        // Both values are sent exactly as given; this presenter does not check that preOpenGuid is
        // non-null or pairs with cellID.
        QGetInvadJustOpenRoadRealCode qOpenRoadRealCode = new QGetInvadJustOpenRoadRealCode();
        qOpenRoadRealCode.setCellID(cellID);
        qOpenRoadRealCode.setPreOpenGUID(preOpenGuid);

        ApiCenter apiCenter = apiClient.getService(ApiCenter.class);
        Observable observable = apiCenter.GetInvadJustOpenRoadRealCode(qOpenRoadRealCode);
        DisposableObserver subscriber = new ApiCallback<BaseEntity<MGetInvadJustOpenRoadRealCode>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MGetInvadJustOpenRoadRealCode> response) {
                // The MGetInvadJustOpenRoadRealCode result is passed on unchanged; the view reads
                // the road code from it.
                mvpView.GetInvadJustOpenRoadRealCodeCallback(response);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.GetInvadJustOpenRoadRealCodeCallbackFail(msg);
            }

            @Override
            public void onFinish() {
                mvpView.GetInvadJustOpenRoadRealCodeCallbackFinish();
            }
        };

        addSubscription(observable, subscriber);
    }

    //盘点巷道
    public void DoRoadInvadJust(int cellID, String treatGuid, String isHasGoods) {
        // isHasGoods is a String passed through unchanged, so the presenter neither converts nor
        // checks it. The treatGuid and cellID are likewise set exactly as given.
        QDoRoadInvadJust qDoRoadInvadJust = new QDoRoadInvadJust();
        qDoRoadInvadJust.setCellID(cellID);
        qDoRoadInvadJust.setTreatGUID(treatGuid);
        qDoRoadInvadJust.setIsHasGoods(isHasGoods);

        ApiCenter apiCenter = apiClient.getService(ApiCenter.class);
        Observable observable = apiCenter.DoRoadInvadJust(qDoRoadInvadJust);
        // Success carries only a Boolean result inside BaseEntity.
        DisposableObserver subscriber = new ApiCallback<BaseEntity<Boolean>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<Boolean> response) {
                mvpView.DoRoadInvadJustCallback(response);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.DoRoadInvadJustCallbackFail(msg);
            }

            @Override
            public void onFinish() {
                mvpView.DoRoadInvadJustCallbackFinish();
            }
        };

        addSubscription(observable, subscriber);
    }
}
