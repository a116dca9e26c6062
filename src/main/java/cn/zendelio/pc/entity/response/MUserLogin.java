/*
 * Holds a login result: a success flag, a UserNo, an IsUnlimitedCard flag and a LoginType string,
 * each with a plain getter and setter.
 */
package cn.zendelio.pc.entity.response;

public class MUserLogin {
    /**
     * IsSuccess : true
     * UserNo :
     * IsUnlimitedCard : true
     * LoginType : UnLimitedVip
     */

    private boolean IsSuccess;
    private String UserNo;
    private boolean IsUnlimitedCard;
    /**
     * Free text, as the sample value shows, not an enum, so comparisons against it depend on exact
     * spelling and case.
     */
    private String LoginType;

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

    public boolean isIsUnlimitedCard() {
        return IsUnlimitedCard;
    }

    public void setIsUnlimitedCard(boolean isUnlimitedCard) {
        IsUnlimitedCard = isUnlimitedCard;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String loginType) {
        LoginType = loginType;
    }
}
