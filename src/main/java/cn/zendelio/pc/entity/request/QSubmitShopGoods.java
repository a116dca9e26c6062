/*
 * Mutable request body for submitting goods. It holds the user and machine, the good's id and
 * name, a quantity, want and type names, and shop and pay types. The caller fills each field
 * through its setter; nothing is defaulted or checked here.
 */
package cn.zendelio.pc.entity.request;

public class QSubmitShopGoods {

    private String UserNo;
    private String MachineGuid;
    /**
     * A primitive int, so an unset good id reads 0.
     */
    private int GoodID;
    private String GoodName;
    /**
     * No range check, so zero or negative quantities are kept exactly as set; it defaults to 0.
     */
    private int Qty;
    /**
     * Free text, like TypeName, DoShopType and DoPayType; the class does not restrict these
     * values.
     */
    private String WantType;
    private String TypeName;
    private String DoShopType;
    private String DoPayType;

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getGoodName() {
        return GoodName;
    }

    public void setGoodName(String goodName) {
        GoodName = goodName;
    }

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

    public int getGoodID() {
        return GoodID;
    }

    public void setGoodID(int goodID) {
        GoodID = goodID;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public String getWantType() {
        return WantType;
    }

    public void setWantType(String wantType) {
        WantType = wantType;
    }

    public String getDoShopType() {
        return DoShopType;
    }

    public void setDoShopType(String doShopType) {
        DoShopType = doShopType;
    }

    public String getDoPayType() {
        return DoPayType;
    }

    public void setDoPayType(String doPayType) {
        DoPayType = doPayType;
    }
}
