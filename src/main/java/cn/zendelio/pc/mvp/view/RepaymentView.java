/*
 * Callbacks for the repayment screen, which combines pick and store results with goods submission,
 * prepay cancellation, recharge goods and online pay state checks.
 */
package cn.zendelio.pc.mvp.view;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.request.QSubmitShopGoods;
import cn.zendelio.pc.entity.response.MDoPickByUser;
import cn.zendelio.pc.entity.response.MDoPrePickByUser;
import cn.zendelio.pc.entity.response.MDoStoreByUser;
import cn.zendelio.pc.entity.response.MOnlinePayState;
import cn.zendelio.pc.entity.response.MRechargeGoods;
import cn.zendelio.pc.entity.response.MSubmitShopGoods;
import cn.zendelio.pc.mvp.BaseView;

public interface RepaymentView extends BaseView {

    void DoPrePickByUserCallback(BaseEntity<MDoPrePickByUser> model);

    void DoPrePickByUserCallbackFail(String msg);

    void DoPickByUserCallback(BaseEntity<MDoPickByUser> model);

    void DoPickByUserCallbackFail(String msg);

    void DoStoreByUserCallback(BaseEntity<MDoStoreByUser> dicCode);

    void DoStoreByUserCallbackFail(String message);

    /**
     * The submitted request comes back with the reply so the view can use the goods it sent.
     */
    void SubmitShopGoodsCallback(BaseEntity<MSubmitShopGoods> model, QSubmitShopGoods qModel);

    void SubmitShopGoodsCallbackFail(String msg);

    void SubmitShopGoodsCallbackFinish();

    void CancelPrepayOrderCallback(BaseEntity<MOnlinePayState> model);

    void CancelPrepayOrderCallbackFail(String msg);

    void CancelPrepayOrderCallbackFinish();

    void GetRechargeGoodsCallback(BaseEntity<MRechargeGoods> model);

    void GetRechargeGoodsCallbackFail(String msg);

    /**
     * Pay state has one success method but two failure methods, one for the database lookup and
     * one for the cache lookup, so the view can tell which source failed.
     */
    void GetOnlinePayStateModelCallback(BaseEntity<MOnlinePayState> model);

    void GetOnlinePayStateModelByDBFail(String msg);

    void GetOnlinePayStateModelByCacheCallbackFail(String msg);
}
