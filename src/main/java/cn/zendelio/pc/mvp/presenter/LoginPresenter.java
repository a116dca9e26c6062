/*
 * Sends the login and parcel requests of the login screen: password, SMS, card and
 * card-plus-password login, SMS code requests, pickup and storage, plus the Unlimited variants.
 * Each method builds its request, either a typed Q object from the caller or a flat JSON object
 * from jsonObjectFactory. It calls the ApiCenter endpoint of the same name and hands an
 * ApiCallback to addSubscription. All four login methods report success through the single
 * UserLoginCallback and echo the caller's isCardLogin flag, while failures and finish notices go
 * to method-specific view callbacks. Pickup and storage requests have empty onFinish bodies, so
 * the view hears only success or failure from them.
 */
package cn.zendelio.pc.mvp.presenter;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.request.QDoPickByUnlimited;
import cn.zendelio.pc.entity.request.QDoPickByUser;
import cn.zendelio.pc.entity.request.QDoPrePickByUser;
import cn.zendelio.pc.entity.request.QDoQueryByUnlimited;
import cn.zendelio.pc.entity.request.QDoStoreByUser;
import cn.zendelio.pc.entity.request.QUserPWDLogin;
import cn.zendelio.pc.entity.request.QUserPhoneSMSLogin;
import cn.zendelio.pc.entity.response.MDoPickByUser;
import cn.zendelio.pc.entity.response.MDoPrePickByUser;
import cn.zendelio.pc.entity.response.MDoPrePickUnlimited;
import cn.zendelio.pc.entity.response.MDoStoreByUnlimited;
import cn.zendelio.pc.entity.response.MDoStoreByUser;
import cn.zendelio.pc.entity.response.MUserLogin;
import cn.zendelio.pc.mvp.BasePresenter;
import cn.zendelio.pc.mvp.view.LoginView;
import cn.zendelio.pc.net.ApiCallback;
import cn.zendelio.pc.net.api.ApiCenter;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

public class LoginPresenter extends BasePresenter<LoginView> {
    public LoginPresenter(LoginView loginView) {
        attachView(loginView);
    }

    //账号密码登录
    public void UserPWDLogin(QUserPWDLogin qUserPWDLogin, Boolean isCardLogin) {
        // isCardLogin is never read here. The callback captures it and hands it back to
        // UserLoginCallback with the response, so the view learns which path started the login; a
        // null Boolean passes through as null.
        ApiCenter apiCenter = apiClient.getService(ApiCenter.class);
        Observable observable = apiCenter.UserPWDLogin(qUserPWDLogin);
        // Typed as BaseEntity of MUserLogin, the same response type used by all four login
        // methods.
        DisposableObserver subscriber = new ApiCallback<BaseEntity<MUserLogin>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MUserLogin> response) {
                mvpView.UserLoginCallback(response, isCardLogin);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.UserPWDLoginCallbackFail(msg);
            }

            @Override
            public void onFinish() {
                // Shares UserLoginCallbackFinish with UserCardLogin, while failures go to
                // UserPWDLoginCallbackFail.
                mvpView.UserLoginCallbackFinish();
            }
        };

        addSubscription(observable, subscriber);
    }

    //短信验证码登录
    public void UserPhoneSMSLogin(QUserPhoneSMSLogin qUserPhoneSMSLogin,Boolean isCardLogin) {
        ApiCenter apiCenter = apiClient.getService(ApiCenter.class);
        Observable observable = apiCenter.UserPhoneSMSLogin(qUserPhoneSMSLogin);
        DisposableObserver subscriber = new ApiCallback<BaseEntity<MUserLogin>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MUserLogin> response) {
                // Success joins the same UserLoginCallback as password login; only failure and
                // finish use SMS-specific callbacks.
                mvpView.UserLoginCallback(response, isCardLogin);
            }

            @Override
            public void onFailure(String msg) {
                // Failure has its own callback, so an SMS error can be told apart from a password
                // or card error even though the success paths merge.
                mvpView.UserPhoneSMSLoginCallbackFail(msg);
            }

            @Override
            public void onFinish() {
                mvpView.UserPhoneSMSLoginCallbackFinish();
            }
        };

        addSubscription(observable, subscriber);
    }

    //刷卡登录
    public void UserCardLogin(String cardNo, Boolean isCardLogin) {
        // Builds {"CardNo": cardNo} with the number converted by toString. A null cardNo makes the
        // factory return null, and that null is passed to UserCardLogin.
        JsonObject jsonObject = jsonObjectFactory("CardNo", cardNo);

        ApiCenter apiCenter = apiClient.getService(ApiCenter.class);
        Observable observable = apiCenter.UserCardLogin(jsonObject);
        DisposableObserver subscriber = new ApiCallback<BaseEntity<MUserLogin>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MUserLogin> response) {
                mvpView.UserLoginCallback(response,isCardLogin);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.UserCardLoginCallbackFail(msg);
            }

            @Override
            public void onFinish() {
                // Finishes through the shared UserLoginCallbackFinish, not a card-specific method.
                mvpView.UserLoginCallbackFinish();
            }
        };

        addSubscription(observable, subscriber);
    }

    //刷卡密码登录
    public void UserCardPWDLogin(String cardNo, String pwd, Boolean isCardLogin) {
        // Four arguments give two pairs in order: {"CardNo": cardNo, "PWD": pwd}. With only three
        // arguments, as in jsonObjectFactory("CardNo", cardNo, "PWD"), just one pair would be
        // built, because the trailing key is skipped.
        JsonObject jsonObject = jsonObjectFactory("CardNo", cardNo,
                "PWD", pwd);

        ApiCenter apiCenter = apiClient.getService(ApiCenter.class);
        Observable observable = apiCenter.UserCardPWDLogin(jsonObject);
        DisposableObserver subscriber = new ApiCallback<BaseEntity<MUserLogin>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MUserLogin> response) {
                mvpView.UserLoginCallback(response,isCardLogin);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.UserCardPWDLoginCallbackFail(msg);
            }

            @Override
            public void onFinish() {
                // This login alone finishes through UserCardPWDLoginCallbackFinish.
                mvpView.UserCardPWDLoginCallbackFinish();
            }
        };

        addSubscription(observable, subscriber);
    }

    //获取验证码
    public void GetPhoneSMS(String phoneNo, String doType) {
        // Gives {"PhoneNo": phoneNo, "DoType": doType}. doType is sent as a string that this
        // presenter does not interpret.
        JsonObject jsonObject = jsonObjectFactory("PhoneNo", phoneNo, "DoType", doType);

        ApiCenter apiCenter = apiClient.getService(ApiCenter.class);
        Observable observable = apiCenter.GetPhoneSMS(jsonObject);
        DisposableObserver subscriber = new ApiCallback<BaseEntity<Boolean>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<Boolean> response) {
                // Success carries only a Boolean in BaseEntity; reading it is left to the view.
                mvpView.GetPhoneSMSCallback(response);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.GetPhoneSMSCallbackFail(msg);
            }

            @Override
            public void onFinish() {
                mvpView.GetPhoneSMSCallbackFinish();
            }
        };

        addSubscription(observable, subscriber);
    }

    //取件准备
    public void DoPrePickByUser(QDoPrePickByUser qDoPrePickByUser) {
        // The caller builds the whole QDoPrePickByUser, and it is sent unchanged.
        ApiCenter apiCenter = apiClient.getService(ApiCenter.class);
        Observable observable = apiCenter.DoPrePickByUser(qDoPrePickByUser);
        DisposableObserver subscriber = new ApiCallback<BaseEntity<MDoPrePickByUser>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MDoPrePickByUser> response) {
                mvpView.DoPrePickByUserCallback(response);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.DoPrePickByUserCallbackFail(msg);
            }

            @Override
            public void onFinish() {

            }
        };

        addSubscription(observable, subscriber);
    }

    //取件
    public void DoPickByUser(QDoPickByUser qDoPickByUser) {
        // Pickup uses a caller-built QDoPickByUser; nothing is added or checked here before
        // sending.
        ApiCenter apiCenter = apiClient.getService(ApiCenter.class);
        Observable observable = apiCenter.DoPickByUser(qDoPickByUser);
        DisposableObserver subscriber = new ApiCallback<BaseEntity<MDoPickByUser>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MDoPickByUser> response) {
                mvpView.DoPickByUserCallback(response);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.DoPickByUserCallbackFail(msg);
            }

            @Override
            public void onFinish() {

            }
        };

        addSubscription(observable, subscriber);
    }

    //用户存件
    public void DoStoreByUser(QDoStoreByUser qDoStoreByUser) {
        // Storage works the same way: the caller's QDoStoreByUser is sent as is, and the
        // MDoStoreByUser result goes to DoStoreByUserCallback.
        ApiCenter apiCenter = apiClient.getService(ApiCenter.class);
        Observable observable = apiCenter.DoStoreByUser(qDoStoreByUser);
        DisposableObserver subscriber = new ApiCallback<BaseEntity<MDoStoreByUser>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MDoStoreByUser> response) {
                mvpView.DoStoreByUserCallback(response);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.DoStoreByUserCallbackFail(msg);
            }

            // Empty, as for the other pickup and storage calls, so the view gets no finish notice.
            @Override
            public void onFinish() {

            }
        };

        addSubscription(observable, subscriber);
    }
    
    
//免密存件
public void DoStoreByUnlimited() {
    // The whole request body is a fresh QDoQueryByUnlimited with no fields set. DoPrePickUnlimited
    // sends the same kind of empty object to a different endpoint.
    QDoQueryByUnlimited qDoQueryByUnlimited = new QDoQueryByUnlimited();

    ApiCenter apiCenter = apiClient.getService(ApiCenter.class);
    Observable observable = apiCenter.DoStoreByUnlimited(qDoQueryByUnlimited);
    DisposableObserver subscriber = new ApiCallback<BaseEntity<MDoStoreByUnlimited>>(mvpView) {
        @Override
        public void onSuccess(BaseEntity<MDoStoreByUnlimited> response) {
            mvpView.DoStoreByUnlimitedCallback(response);
        }

        @Override
        public void onFailure(String msg) {
            mvpView.DoStoreByUnlimitedCallbackFail(msg);
        }

        @Override
        public void onFinish() {

        }
    };

    addSubscription(observable, subscriber);
}

    //免密取件准备
    public void DoPrePickUnlimited() {
        // Uses the same empty QDoQueryByUnlimited as DoStoreByUnlimited; only the endpoint and the
        // MDoPrePickUnlimited response differ.
        QDoQueryByUnlimited qDoQueryByUnlimited = new QDoQueryByUnlimited();

        ApiCenter apiCenter = apiClient.getService(ApiCenter.class);
        Observable observable = apiCenter.DoPrePickUnlimited(qDoQueryByUnlimited);
        DisposableObserver subscriber = new ApiCallback<BaseEntity<MDoPrePickUnlimited>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<MDoPrePickUnlimited> response) {
                mvpView.DoPrePickUnlimitedCallback(response);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.DoPrePickUnlimitedCallbackFail(msg);
            }

            @Override
            public void onFinish() {

            }
        };

        addSubscription(observable, subscriber);
    }

    //免密取件
    public void DoPickByUnlimited(int cellId, String pickGUID) {
        // Unlike the other Unlimited calls, this request carries data: the cellId and pickGUID
        // given by the caller, set exactly as passed.
        QDoPickByUnlimited qDoPickByUnlimited = new QDoPickByUnlimited();
        qDoPickByUnlimited.setCellID(cellId);
        qDoPickByUnlimited.setPickGUID(pickGUID);

        ApiCenter apiCenter = apiClient.getService(ApiCenter.class);
        Observable observable = apiCenter.DoPickByUnlimited(qDoPickByUnlimited);
        // Success is a Boolean result, forwarded unchanged to DoPickByUnlimitedCallback.
        DisposableObserver subscriber = new ApiCallback<BaseEntity<Boolean>>(mvpView) {
            @Override
            public void onSuccess(BaseEntity<Boolean> response) {
                mvpView.DoPickByUnlimitedCallback(response);
            }

            // Failure goes to DoPickByUnlimitedCallbackFail with the message supplied by
            // ApiCallback.
            @Override
            public void onFailure(String msg) {
                mvpView.DoPickByUnlimitedCallbackFail(msg);
            }

            @Override
            public void onFinish() {

            }
        };

        addSubscription(observable, subscriber);
    }
}
