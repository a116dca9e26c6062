/*
 * Holds three flags and four strings for one result. It has the fields of MDoStoreByUnlimited plus
 * IsNeedNewPurchase, IsCanRecharge and two expiry texts. Field names match the sample keys, and
 * each field has a plain getter and setter with no checks, so any combination of flags can be
 * stored.
 */
package cn.zendelio.pc.entity.response;

public class MDoStoreByUser {
    /**
     * IsSuccess : true
     * IsNeedNewPurchase : true
     * RealCode : 01001201
     * RoadCode : 0001
     * IsCanRecharge : true
     * ExpireTimeStr : 2021-04-12 15:24:00
     * ToExpireTimeDiffStr :
     */

    private boolean IsSuccess;
    private boolean IsNeedNewPurchase;
    private String RealCode;
    private String RoadCode;
    private boolean IsCanRecharge;
    /**
     * Text in the form shown in the sample, not a date type, so comparisons need parsing first.
     */
    private String ExpireTimeStr;
    /**
     * May be empty, as in the sample, and is null when never set.
     */
    private String ToExpireTimeDiffStr;

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    public boolean isIsNeedNewPurchase() {
        return IsNeedNewPurchase;
    }

    public void setIsNeedNewPurchase(boolean isNeedNewPurchase) {
        IsNeedNewPurchase = isNeedNewPurchase;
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

    public boolean isIsCanRecharge() {
        return IsCanRecharge;
    }

    public void setIsCanRecharge(boolean isCanRecharge) {
        IsCanRecharge = isCanRecharge;
    }

    public String getExpireTimeStr() {
        return ExpireTimeStr;
    }

    public void setExpireTimeStr(String expireTimeStr) {
        ExpireTimeStr = expireTimeStr;
    }

    public String getToExpireTimeDiffStr() {
        return ToExpireTimeDiffStr;
    }

    public void setToExpireTimeDiffStr(String toExpireTimeDiffStr) {
        ToExpireTimeDiffStr = toExpireTimeDiffStr;
    }
}
