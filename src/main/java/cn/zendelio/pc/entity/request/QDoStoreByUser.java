/*
 * Mutable request body for storing by user, with the same user number, machine GUID and login-type
 * fields as QDoPrePickByUser.
 */
package cn.zendelio.pc.entity.request;

public class QDoStoreByUser {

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
