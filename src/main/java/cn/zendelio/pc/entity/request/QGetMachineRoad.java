/*
 * Mutable request body holding only a machine GUID, defaulted from Constant.MachineGuid when the
 * object is constructed.
 */
package cn.zendelio.pc.entity.request;

import utils.Constant;

public class QGetMachineRoad {

    private String MachineGuid = Constant.MachineGuid;

    public String getMachineGuid() {
        return MachineGuid;
    }

    public void setMachineGuid(String machineGuid) {
        MachineGuid = machineGuid;
    }
}
