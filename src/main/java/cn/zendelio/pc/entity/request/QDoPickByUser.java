/*
 * Mutable request body for a user pick, carrying the user number, machine GUID, pick GUID, login
 * type and cell. Fields start null or 0; no defaults come from Constant.
 */
package cn.zendelio.pc.entity.request;

public class QDoPickByUser {

    private String UserNo;
    /**
     * No Constant default here, so it stays null unless setMachineGuid is called.
     */
    private String MachineGuid;
    private String PickGUID;
    private String LoginType;
    /**
     * A primitive int that reads 0 if never set.
     */
    private int CellID;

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

    public String getPickGUID() {
        return PickGUID;
    }

    public void setPickGUID(String pickGUID) {
        PickGUID = pickGUID;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String loginType) {
        LoginType = loginType;
    }

    public int getCellID() {
        return CellID;
    }

    public void setCellID(int cellID) {
        CellID = cellID;
    }
}
