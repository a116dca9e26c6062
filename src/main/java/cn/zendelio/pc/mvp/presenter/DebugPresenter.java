/*
 * Fetches the machine road list for the debug screen. GetMachineRoad sends a QGetMachineRoad
 * through ApiCenter, and its ApiCallback forwards success, failure and finish to the matching
 * DebugView methods on the main thread. The request is tracked by the base presenter, so detaching
 * the view cancels it.
 */
package cn.zendelio.pc.mvp.presenter;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.request.QGetMachineRoad;
import cn.zendelio.pc.entity.response.MGetMachineRoad;
import cn.zendelio.pc.mvp.BasePresenter;
import cn.zendelio.pc.mvp.view.DebugView;
import cn.zendelio.pc.net.ApiCallback;
import cn.zendelio.pc.net.api.ApiCenter;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class DebugPresenter extends BasePresenter<DebugView> {
    public DebugPresenter(DebugView debugView) {
        attachView(debugView);
    }

    public void GetMachineRoad() {
        // No fields are set on the request object before it is sent.
        QGetMachineRoad qGetMachineRoad = new QGetMachineRoad();
        
        ApiCenter apiCenter = apiClient.getService(ApiCenter.class);
        Observable observable = apiCenter.GetMachineRoad(qGetMachineRoad);
        // The type arguments must match what ApiCenter.GetMachineRoad emits; the raw Observable
        // and DisposableObserver give no compile-time check of that.
        DisposableObserver subscriber = new ApiCallback<BaseEntity<List<MGetMachineRoad>>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<List<MGetMachineRoad>> response) {
                mvpView.GetMachineRoadCallback(response);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.GetMachineRoadCallbackFail(msg);
            }

            @Override
            public void onFinish() {
                mvpView.GetMachineRoadCallbackFinish();
            }
        };

        addSubscription(observable, subscriber);
    }
}
