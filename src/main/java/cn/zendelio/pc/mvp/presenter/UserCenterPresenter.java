/*
 * Runs the user-centre requests and hands each result to the attached UserCenterView. Each public
 * method builds a request from its arguments or from the static Constant.UserNo and
 * Constant.MachineGuid, read at call time. It then registers the service call through
 * addSubscription with an ApiCallback. The callback routes the reply to a matching success or
 * failure method on the view. Only DoChangeRoadType also reports its finish hook, so a view that
 * waits on a finish signal gets one only for the road-type change.
 */
package cn.zendelio.pc.mvp.presenter;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.request.QChangePhoneNo;
import cn.zendelio.pc.entity.request.QChangePwd;
import cn.zendelio.pc.entity.request.QDoChangeRoadType;
import cn.zendelio.pc.entity.request.QUserBaseInfo;
import cn.zendelio.pc.entity.request.QUserBingCard;
import cn.zendelio.pc.entity.response.MGetCanChangeRoadType;
import cn.zendelio.pc.entity.response.MUserCenterInfo;
import cn.zendelio.pc.mvp.BasePresenter;
import cn.zendelio.pc.mvp.view.UserCenterView;
import cn.zendelio.pc.net.ApiCallback;
import cn.zendelio.pc.net.api.ApiCenter;

import com.google.gson.JsonObject;

import java.util.List;

import utils.Constant;

/**
 * Every request here goes through the same ApiCenter service obtained from apiClient, and every
 * callback is built with this.mvpView.
 */
public class UserCenterPresenter extends BasePresenter<UserCenterView> {
    /**
     * The view is attached before any request can be issued, because each callback below reads
     * mvpView when the reply arrives.
     */
    public UserCenterPresenter(UserCenterView mvpView) {
        attachView(mvpView);
    }

    /**
     * Sends only the current user number and delivers the whole MUserCenterInfo envelope to the
     * view without inspecting it.
     */
    public void GetUserCenterInfo() {
        JsonObject jsonObject = jsonObjectFactory("UserNo", Constant.UserNo);
        addSubscription(apiClient.getService(ApiCenter.class).GetUserCenterInfo(jsonObject), new ApiCallback<BaseEntity<MUserCenterInfo>>(this.mvpView) {
            @Override
            public void onSuccess(BaseEntity<MUserCenterInfo> model) {
                mvpView.GetUserCenterInfoCallback(model);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.GetUserCenterInfoCallbackFail(msg);
            }

            // The finish hook is left empty, so the view hears only the success or the failure of
            // this request.
            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * The card number is read back from the request inside both callbacks, so the view learns
     * which card the reply belongs to even if several bindings are pending.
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
            }
        });
    }

    /**
     * The reply is typed as QUserBaseInfo, the same class ChangeUserBaseInfo sends, so loaded
     * details can be edited and passed straight back.
     */
    public void GetUserBaseInfo() {
        JsonObject jsonObject = jsonObjectFactory("UserNo", Constant.UserNo);
        addSubscription(apiClient.getService(ApiCenter.class).GetUserBaseInfo(jsonObject), new ApiCallback<BaseEntity<QUserBaseInfo>>(this.mvpView) {
            @Override
            public void onSuccess(BaseEntity<QUserBaseInfo> model) {
                mvpView.GetUserBaseInfoCallback(model);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.GetUserBaseInfoCallbackFail(msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * The caller supplies the complete request object, including whichever user it names; nothing
     * here adds Constant.UserNo.
     */
    public void ChangeUserBaseInfo(QUserBaseInfo qModel) {
        addSubscription(apiClient.getService(ApiCenter.class).ChangeUserBaseInfo(qModel), new ApiCallback<BaseEntity<Boolean>>(this.mvpView) {
            @Override
            public void onSuccess(BaseEntity<Boolean> model) {
                mvpView.ChangeUserBaseInfoCallback(model);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.ChangeUserBaseInfoCallbackFail(msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Like ChangeUserBaseInfo, this forwards the caller's request unchanged and reports only a
     * Boolean envelope.
     */
    public void ChangePhoneNo(QChangePhoneNo qModel) {
        addSubscription(apiClient.getService(ApiCenter.class).ChangePhoneNo(qModel), new ApiCallback<BaseEntity<Boolean>>(this.mvpView) {
            @Override
            public void onSuccess(BaseEntity<Boolean> model) {
                mvpView.ChangePhoneNoCallback(model);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.ChangePhoneNoCallbackFail(msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * PhoneNo and DoType are passed to jsonObjectFactory as alternating key and value arguments,
     * giving a body with those two fields.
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
            }
        });
    }

    /**
     * The replies go to ChangePWDCallback and ChangePWDCallbackFail, not to methods named after
     * ChangePhonePWD.
     */
    public void ChangePhonePWD(QChangePwd qModel) {
        addSubscription(apiClient.getService(ApiCenter.class).ChangePhonePWD(qModel), new ApiCallback<BaseEntity<Boolean>>(this.mvpView) {
            @Override
            public void onSuccess(BaseEntity<Boolean> model) {
                mvpView.ChangePWDCallback(model);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.ChangePWDCallbackFail(msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Both the machine identifier and the user number are sent, so the list returned depends on
     * the pair rather than on the user alone.
     */
    public void GetCanChangeRoadType() {
        JsonObject jsonObject = jsonObjectFactory("MachineGuid", Constant.MachineGuid,
                "UserNo", Constant.UserNo);
        // The reply carries a list of MGetCanChangeRoadType, passed to the view inside its
        // envelope without filtering.
        addSubscription(apiClient.getService(ApiCenter.class).GetCanChangeRoadType(jsonObject), new ApiCallback<BaseEntity<List<MGetCanChangeRoadType>>>(this.mvpView) {
            @Override
            public void onSuccess(BaseEntity<List<MGetCanChangeRoadType>> model) {
                mvpView.GetCanChangeRoadTypeCallback(model);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.GetCanChangeRoadTypeCallbackFail(msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Only the chosen dicCode comes from the caller; the machine and user are taken from Constant,
     * matching the pair used by GetCanChangeRoadType.
     */
    public void DoChangeRoadType(String dicCode) {
        QDoChangeRoadType qDoChangeRoadType = new QDoChangeRoadType();
        qDoChangeRoadType.setMachineGuid(Constant.MachineGuid);
        qDoChangeRoadType.setUserNo(Constant.UserNo);
        qDoChangeRoadType.setDicCode(dicCode);

        addSubscription(apiClient.getService(ApiCenter.class).DoChangeRoadType(qDoChangeRoadType), new ApiCallback<BaseEntity<Boolean>>(this.mvpView) {
            @Override
            public void onSuccess(BaseEntity<Boolean> model) {
                mvpView.DoChangeRoadTypeCallback(model);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.DoChangeRoadTypeCallbackFail(msg);
            }

            // This is the one finish hook in this class that reaches the view.
            @Override
            public void onFinish() {
                mvpView.DoChangeRoadTypeCallbackFinish();
            }
        });
    }


}
