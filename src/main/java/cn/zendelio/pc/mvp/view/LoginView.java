/*
 * Callbacks for the login screen and for the pick and store actions that follow a login.
 */
package cn.zendelio.pc.mvp.view;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.response.MDoPickByUser;
import cn.zendelio.pc.entity.response.MDoPrePickByUser;
import cn.zendelio.pc.entity.response.MDoPrePickUnlimited;
import cn.zendelio.pc.entity.response.MDoStoreByUnlimited;
import cn.zendelio.pc.entity.response.MDoStoreByUser;
import cn.zendelio.pc.entity.response.MUserLogin;
import cn.zendelio.pc.mvp.BaseView;

public interface LoginView extends BaseView {
    /**
     * Failure and finish hooks are split by login route, while success arrives through
     * UserLoginCallback.
     */
    void UserCardPWDLoginCallbackFail(String msg);

    void UserCardPWDLoginCallbackFinish();

    void GetPhoneSMSCallback(BaseEntity<Boolean> bean);

    void GetPhoneSMSCallbackFinish();

    void GetPhoneSMSCallbackFail(String msg);

    /**
     * The isPhoneLogin flag marks whether the successful login came from the phone route, because
     * the same method serves several routes.
     */
    void UserLoginCallback(BaseEntity<MUserLogin> bean, Boolean isPhoneLogin);

    void UserLoginCallbackFinish();

    void UserPhoneSMSLoginCallbackFinish();

    void UserCardLoginCallbackFail(String msg);

    void UserPhoneSMSLoginCallbackFail(String msg);

    void UserPWDLoginCallbackFail(String message);

    /**
     * Pick and store results come in user and unlimited variants, each with a success and a
     * failure method but no finish hook.
     */
    void DoPrePickByUserCallback(BaseEntity<MDoPrePickByUser> dicCode);

    void DoPrePickByUserCallbackFail(String message);

    void DoPrePickUnlimitedCallback(BaseEntity<MDoPrePickUnlimited> dicCode);

    void DoPrePickUnlimitedCallbackFail(String message);

    void DoPickByUserCallback(BaseEntity<MDoPickByUser> logCode);

    void DoPickByUserCallbackFail(String message);

    void DoPickByUnlimitedCallback(BaseEntity<Boolean> dicCode);

    void DoPickByUnlimitedCallbackFail(String message);

    void DoStoreByUserCallback(BaseEntity<MDoStoreByUser> logCode);

    void DoStoreByUserCallbackFail(String message);

    void DoStoreByUnlimitedCallback(BaseEntity<MDoStoreByUnlimited> dicCode);

    void DoStoreByUnlimitedCallbackFail(String message);

}
