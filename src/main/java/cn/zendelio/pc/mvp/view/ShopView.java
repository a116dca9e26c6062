/*
 * Callbacks for the shop screen: storing, loading purchase goods, submitting an order, cancelling
 * a prepay order and checking online pay state.
 */
package cn.zendelio.pc.mvp.view;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.request.QSubmitShopGoods;
import cn.zendelio.pc.entity.response.MDoStoreByUser;
import cn.zendelio.pc.entity.response.MGetNewPurchaseGoods;
import cn.zendelio.pc.entity.response.MOnlinePayState;
import cn.zendelio.pc.entity.response.MSubmitShopGoods;
import cn.zendelio.pc.mvp.BaseView;

public interface ShopView extends BaseView {
    void DoStoreByUserCallback(BaseEntity<MDoStoreByUser> model);

    void DoStoreByUserCallbackFail(String msg);

    void GetNewPurchaseGoodsCallback(BaseEntity<MGetNewPurchaseGoods> model);

    void GetNewPurchaseGoodsCallbackFail(String msg);

    /**
     * The purchase-goods finish hook omits the word Callback, unlike the other finish methods in
     * this interface.
     */
    void GetNewPurchaseGoodsFinish();


    /**
     * The request is returned with the result so the order that was sent stays available to the
     * view.
     */
    void SubmitShopGoodsCallback(BaseEntity<MSubmitShopGoods> model, QSubmitShopGoods qModel);

    void SubmitShopGoodsCallbackFail(String msg);

    void SubmitShopGoodsCallbackFinish();

    void CancelPrepayOrderCallback(BaseEntity<MOnlinePayState> model);

    void CancelPrepayOrderCallbackFail(String msg);

    /**
     * The database and cache failure methods mirror those in RepaymentView, so a class
     * implementing both can share the handling.
     */
    void GetOnlinePayStateModelCallback(BaseEntity<MOnlinePayState> model);

    void GetOnlinePayStateModelByDBFail(String msg);

    void GetOnlinePayStateModelByCacheCallbackFail(String msg);
}
