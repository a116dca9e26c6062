/*
 * Holds one record of two flags and five strings whose field names match the keys in the sample
 * comment below. Every field starts at the Java default, false or null, until it is filled.
 */
package cn.zendelio.pc.entity.response;

public class MAuthMachine {
    /**
     * Named isNewDriverBoard and setNewDriverBoard, so the bean property is newDriverBoard,
     * without the Is prefix the field carries.
     */
    public boolean isNewDriverBoard() {
        return IsNewDriverBoard;
    }

    public void setNewDriverBoard(boolean newDriverBoard) {
        IsNewDriverBoard = newDriverBoard;
    }

    /**
     * IsNewDriverBoard : true
     * IsAuth : true
     * MachineCode : 1026
     * MachineGuid :
     * MachineName : 厂区中央仓库
     * Contacts :
     * Tel :
     */

    private boolean IsNewDriverBoard;
    /**
     * From here on the fields have getters but no setters, so code outside the class can read them
     * but cannot assign them through these methods.
     */
    private boolean IsAuth;
    private String MachineCode;
    private String MachineGuid;
    private String MachineName;
    private String Contacts;
    private String Tel;

    public boolean isIsAuth() {
        return IsAuth;
    }

    public String getMachineCode() {
        return MachineCode;
    }

    public String getMachineGuid() {
        return MachineGuid;
    }

    public String getMachineName() {
        return MachineName;
    }

    public String getContacts() {
        return Contacts;
    }

    public String getTel() {
        return Tel;
    }
}
