/*
 * Holds a success flag, an ExpireSecend count, a CodeUrl string and an int PrepayID for one
 * result, each with a plain getter and setter.
 */
package cn.zendelio.pc.entity.response;

public class MSubmitShopGoods {

    /**
     * IsSuccess : true
     * ExpireSecend : 120
     * CodeUrl :
     * PrepayID : 1
     */

    private boolean IsSuccess;
    /**
     * An int whose unit the code does not fix. The sample value is 120, and an unset object reads
     * 0.
     */
    private int ExpireSecend;
    private String CodeUrl;
    private int PrepayID;

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    public int getExpireSecend() {
        return ExpireSecend;
    }

    public void setExpireSecend(int expireSecend) {
        ExpireSecend = expireSecend;
    }

    public String getCodeUrl() {
        return CodeUrl;
    }

    public void setCodeUrl(String codeUrl) {
        CodeUrl = codeUrl;
    }

    public int getPrepayID() {
        return PrepayID;
    }

    public void setPrepayID(int prepayId) {
        PrepayID = prepayId;
    }
}
