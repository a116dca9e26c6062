/*
 * Mutable request body for a phone login, holding a phone number and an SMS value.
 */
package cn.zendelio.pc.entity.request;

public class QUserPhoneSMSLogin {

    private String PhoneNo;
    private String SMS;

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getSMS() {
        return SMS;
    }

    /**
     * "this." separates the field from the same-named parameter; without it the field would stay
     * null.
     */
    public void setSMS(String SMS) {
        this.SMS = SMS;
    }
}
