/*
 * Receives the outcome of the machine-road query: the list of MGetMachineRoad on success, a
 * message on failure, then a finish call.
 */
package cn.zendelio.pc.mvp.view;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.entity.response.MGetMachineRoad;
import cn.zendelio.pc.mvp.BaseView;

import java.util.List;

public interface DebugView extends BaseView {
    void GetMachineRoadCallback(BaseEntity<List<MGetMachineRoad>> model);

    void GetMachineRoadCallbackFail(String msg);

    void GetMachineRoadCallbackFinish();
}
