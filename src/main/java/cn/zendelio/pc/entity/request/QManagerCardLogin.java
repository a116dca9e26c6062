/*
 * Mutable request body for a manager card login, holding a card number and machine GUID that both
 * start null.
 */
package cn.zendelio.pc.entity.request;

public class QManagerCardLogin {

    private String CardNo;
    private String MachineGuid;

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public String getMachineGuid() {
        return MachineGuid;
    }

    public void setMachineGuid(String machineGuid) {
        MachineGuid = machineGuid;
    }
}
