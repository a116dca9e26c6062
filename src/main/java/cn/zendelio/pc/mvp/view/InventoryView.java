/*
 * Callbacks for inventory adjustment. Each of its four requests, the adjustment list, the road
 * code, the pre-open step and the adjust action, gets its own success, failure and finish methods.
 */
package cn.zendelio.pc.mvp.view;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.response.MGetInvadJustList;
import cn.zendelio.pc.entity.response.MGetInvadJustOpenRoadRealCode;
import cn.zendelio.pc.entity.response.MPreOpenInvadJust;
import cn.zendelio.pc.mvp.BaseView;

import java.util.List;

public interface InventoryView extends BaseView {
    void GetInvadJustListCallback(BaseEntity<List<MGetInvadJustList>> model);

    void GetInvadJustListCallbackFail(String msg);

    void GetInvadJustListCallbackFinish();

    void GetInvadJustOpenRoadRealCodeCallback(BaseEntity<MGetInvadJustOpenRoadRealCode> model);

    void GetInvadJustOpenRoadRealCodeCallbackFail(String msg);

    void GetInvadJustOpenRoadRealCodeCallbackFinish();

    void PreOpenInvadJustCallback(BaseEntity<MPreOpenInvadJust> model);

    void PreOpenInvadJustCallbackFail(String msg);

    void PreOpenInvadJustCallbackFinish();

    void DoRoadInvadJustCallback(BaseEntity<Boolean> model);

    void DoRoadInvadJustCallbackFail(String msg);

    void DoRoadInvadJustCallbackFinish();
}
