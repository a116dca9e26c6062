/*
 * Mutable request body carrying a user number and machine GUID, both null until the setters run.
 */
package cn.zendelio.pc.entity.request;

public class QRechargeGoods {

    private String UserNo;
    private String MachineGuid;

    public String getUserNo() {
        return UserNo;
    }

    public void setUserNo(String userNo) {
        UserNo = userNo;
    }

    public String getMachineGuid() {
        return MachineGuid;
    }

    public void setMachineGuid(String machineGuid) {
        MachineGuid = machineGuid;
    }
}
