/*
 * Holds a success flag, a RealCode and a TreatGUID for one result, each a plain field with a
 * getter and setter. An unfilled object reports failure, and both of its strings are null.
 */
package cn.zendelio.pc.entity.response;

public class MGetInvadJustOpenRoadRealCode {
    /**
     * IsSuccess : true
     * RealCode : 1021032010
     * TreatGUID : daf375cd-3f31-4327-83f2-885bf5282dcb
     */

    private boolean IsSuccess;
    private String RealCode;
    private String TreatGUID;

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

    public String getTreatGUID() {
        return TreatGUID;
    }

    public void setTreatGUID(String treatGuid) {
        TreatGUID = treatGuid;
    }
}
