/*
 * Mutable request body for a password change, carrying the user number, the new password and its
 * confirmation.
 */
package cn.zendelio.pc.entity.request;

public class QChangePwd {

    private String UserNo;
    private String NewPWD;
    /**
     * Held separately from NewPWD and never compared with it in this class.
     */
    private String ConfirmPWD;

    public String getUserNo() {
        return UserNo;
    }

    public void setUserNo(String userNo) {
        UserNo = userNo;
    }

    public String getNewPWD() {
        return NewPWD;
    }

    public void setNewPWD(String newPWD) {
        NewPWD = newPWD;
    }

    public String getConfirmPWD() {
        return ConfirmPWD;
    }

    public void setConfirmPWD(String confirmPWD) {
        ConfirmPWD = confirmPWD;
    }
}
