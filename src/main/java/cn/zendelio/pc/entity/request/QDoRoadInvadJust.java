/*
 * Mutable request body for a road adjustment: card and machine (defaulted from Constant), a treat
 * GUID, a cell and a goods flag. The caller sets the last three.
 */
package cn.zendelio.pc.entity.request;

import utils.Constant;

public class QDoRoadInvadJust {

    /**
     * Copied from Constant when the object is constructed, so later changes to Constant do not
     * reach existing instances.
     */
    private String CardNo = Constant.CardNO;
    private String MachineGuid = Constant.MachineGuid;
    private String TreatGUID;
    /**
     * A primitive int, so 0 is both the default and a possible real value.
     */
    private int CellID;
    /**
     * Kept as a String rather than a boolean, so it carries whatever text the caller sets, or null
     * if unset.
     */
    private String IsHasGoods;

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

    public String getTreatGUID() {
        return TreatGUID;
    }

    public void setTreatGUID(String treatGUID) {
        TreatGUID = treatGUID;
    }

    public String getIsHasGoods() {
        return IsHasGoods;
    }

    public void setIsHasGoods(String isHasGoods) {
        IsHasGoods = isHasGoods;
    }
}
