/*
 * Pairs a success flag with a RealCode string. Both default to false and null, so an unfilled
 * object reports failure and has no code.
 */
package cn.zendelio.pc.entity.response;

public class MDoEmergencyOpen {
    /**
     * IsSuccess : true
     * RealCode : 19021208
     */

    private boolean IsSuccess;
    private String RealCode;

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
}
