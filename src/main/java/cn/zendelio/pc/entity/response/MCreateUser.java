/*
 * Carries a success flag and a UserNo string. The string stays null until set and the flag
 * defaults to false, so an unfilled object reads as a failure.
 */
package cn.zendelio.pc.entity.response;

public class MCreateUser {
    /**
     * IsSuccess : true
     * UserNo :
     */

    private String UserNo;
    private boolean IsSuccess;

    public String getUserNo() {
        return UserNo;
    }

    public void setUserNo(String userNo) {
        UserNo = userNo;
    }

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }
}
