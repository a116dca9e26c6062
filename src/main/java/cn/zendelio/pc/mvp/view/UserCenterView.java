/*
 * Callbacks that UserCenterPresenter calls, one success and one failure method per request. Only
 * the road-type change also has a finish method.
 */
package cn.zendelio.pc.mvp.view;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.request.QUserBaseInfo;
import cn.zendelio.pc.entity.response.MGetCanChangeRoadType;
import cn.zendelio.pc.entity.response.MUserCenterInfo;
import cn.zendelio.pc.mvp.BaseView;

import java.util.List;

public interface UserCenterView extends BaseView {

    void GetUserCenterInfoCallback(BaseEntity<MUserCenterInfo> model);

    void GetUserCenterInfoCallbackFail(String msg);

    /**
     * The card number is passed with both the result and the failure so the view can tell which
     * bound card the reply refers to.
     */
    void UserBingCardCallback(BaseEntity<Boolean> model,String cardNo);

    void UserBingCardCallbackFail(String msg,String cardNo);

    /**
     * Base info arrives as the request type QUserBaseInfo, so the view can edit it and send the
     * same object to change it.
     */
    void GetUserBaseInfoCallback(BaseEntity<QUserBaseInfo> model);

    void GetUserBaseInfoCallbackFail(String msg);

    void ChangeUserBaseInfoCallback(BaseEntity<Boolean> model);

    void ChangeUserBaseInfoCallbackFail(String msg);

    void ChangePhoneNoCallback(BaseEntity<Boolean> model);

    void ChangePhoneNoCallbackFail(String msg);

    void GetPhoneSMSCallback(BaseEntity<Boolean> model);

    void GetPhoneSMSCallbackFail(String msg);

    /**
     * Serves the password change that the presenter issues as ChangePhonePWD.
     */
    void ChangePWDCallback(BaseEntity<Boolean> model);

    void ChangePWDCallbackFail(String msg);

    void GetCanChangeRoadTypeCallback(BaseEntity<List<MGetCanChangeRoadType>> model);

    void GetCanChangeRoadTypeCallbackFail(String msg);

    void DoChangeRoadTypeCallback(BaseEntity<Boolean> model);

    void DoChangeRoadTypeCallbackFail(String msg);

    /**
     * This is the only finish method in this view.
     */
    void DoChangeRoadTypeCallbackFinish();
}
