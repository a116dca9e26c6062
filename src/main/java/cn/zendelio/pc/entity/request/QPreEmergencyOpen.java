/*
 * Mutable request body for preparing an emergency open; card and machine default from Constant,
 * and the phone number is left to the caller.
 */
package cn.zendelio.pc.entity.request;

import utils.Constant;

public class QPreEmergencyOpen {

    private String CardNo = Constant.CardNO;
    /**
     * No default, so it stays null until setPhoneNo is called.
     */
    private String PhoneNo;
    private String MachineGuid = Constant.MachineGuid;

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getMachineGuid() {
        return MachineGuid;
    }

    public void setMachineGuid(String machineGuid) {
        MachineGuid = machineGuid;
    }
}
