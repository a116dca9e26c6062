/*
 * Mutable request body for a user's basic info: user number, employee code and employee name.
 */
package cn.zendelio.pc.entity.request;

public class QUserBaseInfo {

    /**
     * Starts null; the setter stores exactly what it is given.
     */
    private String UserNo;
    private String EmpCode;
    private String EmpName;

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

    public String getUserNo() {
        return UserNo;
    }

    public void setUserNo(String userNo) {
        UserNo = userNo;
    }
}
