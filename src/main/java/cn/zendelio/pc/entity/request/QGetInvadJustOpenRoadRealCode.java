/*
 * Mutable request body for requesting a road real code: card and machine default from Constant,
 * while the caller sets the cell and the pre-open GUID.
 */
package cn.zendelio.pc.entity.request;

import utils.Constant;

public class QGetInvadJustOpenRoadRealCode {

    private String CardNo = Constant.CardNO;
    private String MachineGuid = Constant.MachineGuid;
    /**
     * Reads 0 until setCellID is called.
     */
    private int CellID;
    /**
     * Starts null; the caller sets it.
     */
    private String PreOpenGUID;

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

    public String getPreOpenGUID() {
        return PreOpenGUID;
    }

    public void setPreOpenGUID(String preOpenGUID) {
        PreOpenGUID = preOpenGUID;
    }
}
