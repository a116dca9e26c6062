/*
 * Mutable request body for a password login, holding a phone number and password that both start
 * null.
 */
package cn.zendelio.pc.entity.request;

public class QUserPWDLogin {

    private String PhoneNo;
    private String Password;

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
