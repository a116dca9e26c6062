/*
 * Mutable request body for an emergency open, naming the card, phone, machine, cell and pick GUID.
 * Every field starts empty; none is filled in from Constant here.
 */
package cn.zendelio.pc.entity.request;

public class QDoEmergencyOpen {

    /**
     * Starts null, unlike QPreEmergencyOpen, which copies Constant.CardNO and Constant.MachineGuid
     * at construction.
     */
    private String CardNo;
    private String PhoneNo;
    private String MachineGuid;
    /**
     * A primitive int, so an unset cell reads as 0 and cannot be told apart from an explicit cell
     * 0.
     */
    private int CellID;
    private String PickGUID;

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

    public int getCellID() {
        return CellID;
    }

    public void setCellID(int cellID) {
        CellID = cellID;
    }

    public String getPickGUID() {
        return PickGUID;
    }

    public void setPickGUID(String pickGUID) {
        PickGUID = pickGUID;
    }
}
