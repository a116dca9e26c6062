/*
 * Holds seven values for one result: a success flag, a recharge flag, three code strings, a
 * PickGUID and a numeric CellID. Field names match the sample keys one for one, and every field is
 * false, null or zero until it is set.
 */
package cn.zendelio.pc.entity.response;

public class MDoPrePickByUser {
    /**
     * GoodTypeCode : 02
     * IsSuccess : true
     * RealCode : 19010809
     * RoadCode : 0002
     * PickGUID : ea9fcf12-205f-4142-b4ee-2e91235d72e9
     * CellID : 1
     * IsNeedRecharge : false
     */

    private String GoodTypeCode;
    private boolean IsSuccess;
    private String RealCode;
    /**
     * The code fields are strings, so the leading zeros in a value such as 0002 are kept; stored
     * as an int they would be lost.
     */
    private String RoadCode;
    private String PickGUID;
    /**
     * A primitive int, so an absent value reads as 0, not null.
     */
    private int CellID;
    private boolean IsNeedRecharge;

    public String getGoodTypeCode() {
        return GoodTypeCode;
    }

    public void setGoodTypeCode(String goodTypeCode) {
        GoodTypeCode = goodTypeCode;
    }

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

    public boolean isIsNeedRecharge() {
        return IsNeedRecharge;
    }

    public void setIsNeedRecharge(boolean isNeedRecharge) {
        IsNeedRecharge = isNeedRecharge;
    }
}
