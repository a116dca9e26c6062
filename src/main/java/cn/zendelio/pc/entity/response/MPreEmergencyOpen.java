/*
 * Holds a success flag, a PickGUID string and an int CellID, each with a plain getter and setter
 * and no checks. Until they are set, CellID reads 0 and PickGUID reads null.
 */
package cn.zendelio.pc.entity.response;

public class MPreEmergencyOpen {
    /**
     * IsSuccess : true
     * PickGUID : b3f3cc91-588a-4f04-82b6-0fcd059332d6
     * CellID : 1
     */

    private boolean IsSuccess;
    private String PickGUID;
    private int CellID;

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    public String getPickGUID() {
        return PickGUID;
    }

    public void setPickGUID(String pickGuid) {
        PickGUID = pickGuid;
    }

    public int getCellID() {
        return CellID;
    }

    public void setCellID(int cellId) {
        CellID = cellId;
    }
}
