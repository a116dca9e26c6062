/*
 * Pairs a success flag with an ErrMsg string; the sample shows the message filled in while the
 * flag is false.
 */
package cn.zendelio.pc.entity.response;

public class MOnlinePayState {
    /**
     * IsSuccess : false
     * ErrMsg : 输入朋友卡！
     */

    private boolean IsSuccess;
    private String ErrMsg;

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }
}
