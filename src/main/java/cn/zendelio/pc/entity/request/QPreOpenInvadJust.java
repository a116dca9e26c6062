/*
 * Mutable request body for a pre-open adjustment: card and machine are copied from Constant at
 * construction, and the cell is set by the caller.
 */
package cn.zendelio.pc.entity.request;

import utils.Constant;

public class QPreOpenInvadJust {

    private String CardNo = Constant.CardNO;
    private String MachineGuid = Constant.MachineGuid;
    /**
     * A primitive int, so an unset cell is sent as 0.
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

    public int getCellID() {
        return CellID;
    }

    public void setCellID(int cellID) {
        CellID = cellID;
    }
}
