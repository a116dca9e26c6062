/*
 * Mutable request body for fetching an adjustment list, with the card number and machine GUID
 * defaulted from Constant at construction.
 */
package cn.zendelio.pc.entity.request;

import utils.Constant;

public class QGetInvadJustList {

    private String CardNo = Constant.CardNO;
    private String MachineGuid = Constant.MachineGuid;

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public String getMachineGuid() {
        return MachineGuid;
    }

    public void setMachineGuid(String machineGuid) {
        MachineGuid = machineGuid;
    }
}
