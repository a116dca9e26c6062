/*
 * Holds the same success flag, RealCode, RoadCode, PickGUID and CellID as MDoPrePickByUser,
 * without its goods type and recharge fields. Each value is a plain field with a getter and
 * setter.
 */
package cn.zendelio.pc.entity.response;

public class MDoPrePickUnlimited {
    /**
     * IsSuccess : true
     * RealCode : 01001201
     * RoadCode : 0001
     * PickGUID : ea9fcf12-205f-4142-b4ee-2e91235d72aa
     * CellID : 1
     */

    private boolean IsSuccess;
    private String RealCode;
    private String RoadCode;
    /**
     * Kept as text; nothing here checks that it has GUID form.
     */
    private String PickGUID;
    /**
     * A primitive int, so it is zero when never set, and the setter applies no range check.
     */
    private int CellID;

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    public String getRealCode() {
        return RealCode;
    }

    public void setRealCode(String realCode) {
        RealCode = realCode;
    }

    public String getRoadCode() {
        return RoadCode;
    }

    public void setRoadCode(String roadCode) {
        RoadCode = roadCode;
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
