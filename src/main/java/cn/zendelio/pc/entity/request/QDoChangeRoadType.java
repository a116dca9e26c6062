/*
 * Mutable request body for changing a road type, holding the user number, a dictionary code and
 * the machine GUID.
 */
package cn.zendelio.pc.entity.request;

public class QDoChangeRoadType {

    private String UserNo;
    private String DicCode;
    /**
     * Starts null, unlike the request classes that copy a default from Constant, so callers must
     * set it.
     */
    private String MachineGuid;

    public String getUserNo() {
        return UserNo;
    }

    public void setUserNo(String userNo) {
        UserNo = userNo;
    }

    public String getDicCode() {
        return DicCode;
    }

    public void setDicCode(String dicCode) {
        DicCode = dicCode;
    }

    public String getMachineGuid() {
        return MachineGuid;
    }

    public void setMachineGuid(String machineGuid) {
        MachineGuid = machineGuid;
    }
}
