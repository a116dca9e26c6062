/*
 * Runs the registration requests for an attached UserRegisterView: sending a phone SMS code,
 * creating a user and binding a card. Each method registers one ApiCenter call through
 * addSubscription and forwards the reply through the ApiCallback hooks. Unlike
 * UserCenterPresenter, every method here passes the success, failure and finish hooks on to the
 * view.
 */
package cn.zendelio.pc.mvp.presenter;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.request.QCreateUser;
import cn.zendelio.pc.entity.request.QUserBingCard;
import cn.zendelio.pc.entity.response.MCreateUser;
import cn.zendelio.pc.mvp.BasePresenter;
import cn.zendelio.pc.mvp.view.UserRegisterView;
import cn.zendelio.pc.net.ApiCallback;
import cn.zendelio.pc.net.api.ApiCenter;

import com.google.gson.JsonObject;

public class UserRegisterPresenter extends BasePresenter<UserRegisterView> {
    /**
     * The view is attached first so the callbacks below have a target when replies arrive.
     */
    public UserRegisterPresenter(UserRegisterView mvpView) {
        attachView(mvpView);
    }

    /**
     * Builds the same PhoneNo and DoType body as the user-centre SMS request, but also reports the
     * finish hook.
     */
    public void GetPhoneSMS(String phoneNo, String doType) {
        JsonObject jsonObject = jsonObjectFactory("PhoneNo", phoneNo, "DoType", doType);
        addSubscription(apiClient.getService(ApiCenter.class).GetPhoneSMS(jsonObject), new ApiCallback<BaseEntity<Boolean>>(this.mvpView) {
            @Override
            public void onSuccess(BaseEntity<Boolean> model) {
                mvpView.GetPhoneSMSCallback(model);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.GetPhoneSMSCallbackFail(msg);
            }

            @Override
            public void onFinish() {
                mvpView.GetPhoneSMSCallbackFinish();
            }
        });
    }

    /**
     * The caller's QCreateUser request is sent unchanged, and the MCreateUser reply goes to the
     * view in its envelope.
     */
    public void CreateUser(QCreateUser qModel) {
        addSubscription(apiClient.getService(ApiCenter.class).CreateUser(qModel), new ApiCallback<BaseEntity<MCreateUser>>(this.mvpView) {
            @Override
            public void onSuccess(BaseEntity<MCreateUser> model) {
                mvpView.CreateUserCallback(model);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.CreateUserCallbackFail(msg);
            }

            @Override
            public void onFinish() {
                mvpView.CreateUserCallbackFinish();
            }
        });

    }

    /**
     * The card number is taken from the request in the success and failure hooks so the view can
     * match the reply to the card.
     */
    public void UserBingCard(QUserBingCard qUserBingCard){
        addSubscription(apiClient.getService(ApiCenter.class).UserBingCard(qUserBingCard), new ApiCallback<BaseEntity<Boolean>>(this.mvpView) {
            @Override
            public void onSuccess(BaseEntity<Boolean> model) {
                mvpView.UserBingCardCallback(model,qUserBingCard.getCardNo());
            }

            @Override
            public void onFailure(String msg) {
                mvpView.UserBingCardCallbackFail(msg,qUserBingCard.getCardNo());
            }

            @Override
            public void onFinish() {
                mvpView.UserBingCardCallbackFinish();
            }
        });
    }
}
