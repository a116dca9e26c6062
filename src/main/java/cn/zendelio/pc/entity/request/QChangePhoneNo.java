/*
 * Mutable request body for changing a user's phone number, holding the user number, the new number
 * and an SMS value.
 */
package cn.zendelio.pc.entity.request;

public class QChangePhoneNo {

    private String UserNo;
    private String NewPhoneNo;
    private String SMS;

    public String getUserNo() {
        return UserNo;
    }

    public void setUserNo(String userNo) {
        UserNo = userNo;
    }

    public String getNewPhoneNo() {
        return NewPhoneNo;
    }

    public void setNewPhoneNo(String newPhoneNo) {
        NewPhoneNo = newPhoneNo;
    }

    public String getSMS() {
        return SMS;
    }

    public void setSMS(String SMS) {
        // The parameter shares the field's name, so "this." is needed; without it the assignment
        // would write the parameter back to itself.
        this.SMS = SMS;
    }
}
