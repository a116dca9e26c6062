/*
 * Mutable request body for creating a user: phone number, SMS value, employee name and code,
 * password and its confirmation. Each field starts null and is set only through its setter.
 */
package cn.zendelio.pc.entity.request;

public class QCreateUser {

    private String PhoneNo;
    private String SMS;
    private String EmpName;
    private String EmpCode;
    private String Password;
    /**
     * Stored as given; this class does not compare it with Password.
     */
    private String ConfirmPassword;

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
     * "this." is required because the parameter has the same name as the field; without it the
     * field would stay unchanged.
     */
    public void setSMS(String SMS) {
        this.SMS = SMS;
    }

    public String getEmpName() {
        return EmpName;
    }

    public void setEmpName(String empName) {
        EmpName = empName;
    }

    public String getEmpCode() {
        return EmpCode;
    }

    public void setEmpCode(String empCode) {
        EmpCode = empCode;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getConfirmPassword() {
        return ConfirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        ConfirmPassword = confirmPassword;
    }
}
