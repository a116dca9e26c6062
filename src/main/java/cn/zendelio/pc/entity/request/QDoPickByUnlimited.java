/*
 * Mutable request body for an unlimited pick. The card number and machine GUID are copied from
 * Constant when the object is built, while the pick GUID and cell are set by the caller.
 */
package cn.zendelio.pc.entity.request;

import utils.Constant;

/**
 * 不限制领取物品
 */

public class QDoPickByUnlimited {

    /**
     * Read once at construction, so each instance keeps the value Constant held at that moment
     * unless the setter replaces it.
     */
    private String CardNo = Constant.CardNO;
    private String MachineGuid = Constant.MachineGuid;
    private String PickGUID;
    /**
     * Defaults to 0 when setCellID is never called.
     */
    private int CellID;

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

    public String getPickGUID() {
        return PickGUID;
    }

    public void setPickGUID(String pickGUID) {
        PickGUID = pickGUID;
    }

    public int getCellID() {
        return CellID;
    }

    public void setCellID(int cellID) {
        CellID = cellID;
    }
}
