/*
 * Holds a success flag plus RealCode and RoadCode strings for one result, with a getter and setter
 * for each and no validation.
 */
package cn.zendelio.pc.entity.response;

public class MDoStoreByUnlimited {
    /**
     * IsSuccess : true
     * RealCode : 01001201
     * RoadCode : 0001
     */

    private boolean IsSuccess;
    private String RealCode;
    /**
     * A string, so the leading zeros in a value such as 0001 survive.
     */
    private String RoadCode;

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
}
