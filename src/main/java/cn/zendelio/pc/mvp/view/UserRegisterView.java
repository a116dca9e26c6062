/*
 * Callbacks that UserRegisterPresenter calls, with success, failure and finish methods for the SMS
 * code, card binding and user creation.
 */
package cn.zendelio.pc.mvp.view;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.response.MCreateUser;
import cn.zendelio.pc.mvp.BaseView;

public interface UserRegisterView extends BaseView {
    void GetPhoneSMSCallback(BaseEntity<Boolean> bean);

    void GetPhoneSMSCallbackFail(String msg);

    void GetPhoneSMSCallbackFinish();

    /**
     * The card number comes with both the result and the failure so the view can match the reply
     * to the card.
     */
    void UserBingCardCallback(BaseEntity<Boolean> bean, String cardNo);

    void UserBingCardCallbackFail(String msg, String cardNo);

    void UserBingCardCallbackFinish();

    void CreateUserCallback(BaseEntity<MCreateUser> bean);

    void CreateUserCallbackFail(String msg);

    void CreateUserCallbackFinish();
}
