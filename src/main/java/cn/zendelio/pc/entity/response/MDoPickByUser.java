/*
 * Holds two flags and two strings for one result. The expiry fields are plain text in the form the
 * sample shows, so any date arithmetic on them needs parsing first.
 */
package cn.zendelio.pc.entity.response;

public class MDoPickByUser {
    /**
     * IsSuccess : true
     * IsCanRecharge : true
     * ExpireTimeStr : 2021-04-12 15:24:00
     * ToExpireTimeDiffStr :
     */

    private boolean IsSuccess;
    private boolean IsCanRecharge;
    private String ExpireTimeStr;
    /**
     * Can be empty, as in the sample, so a reader must handle the empty string as well as null
     * when it was never set.
     */
    private String ToExpireTimeDiffStr;

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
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
