/*
 * Mutable request body with the same user, machine and login-type fields as QDoPickByUser, but
 * without a pick GUID or cell.
 */
package cn.zendelio.pc.entity.request;

public class QDoPrePickByUser {

    private String UserNo;
    private String MachineGuid;
    private String LoginType;

    public String getUserNo() {
        return UserNo;
    }

    public void setUserNo(String userNo) {
        UserNo = userNo;
    }

    public String getMachineGuid() {
        return MachineGuid;
    }

    public void setMachineGuid(String machineGuid) {
        MachineGuid = machineGuid;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String loginType) {
        LoginType = loginType;
    }
}
