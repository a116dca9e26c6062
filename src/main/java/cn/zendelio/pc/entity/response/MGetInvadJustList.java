/*
 * Holds one list entry: two code strings, a cell number, the storing employee's name and code, a
 * store time and an overtime text. It also holds an index that is not among the sample keys. Each
 * value is a plain field with a getter and setter, and none is checked or derived from another.
 */
package cn.zendelio.pc.entity.response;

public class MGetInvadJustList {
    /**
     * RealCode : 00000000
     * CellID : 1
     * RoadCode : 0001
     * StoreEmpName :
     * StoreEmpCode :
     * StoreTime : 2020-10-19 11:04:27
     * OvertimeHours : 26天7时25分
     */

    private String RealCode;
    private int CellID;
    private String RoadCode;
    private String StoreEmpName;
    private String StoreEmpCode;
    private String StoreTime;
    /**
     * Preformatted text, as the sample shows, not a number of hours, so it cannot be summed or
     * compared without parsing.
     */
    private String OvertimeHours;
    /**
     * The only lowercase field and the only one set through a this-qualified setter. It stays 0
     * until setIndex is called.
     */
    private int index;

    public String getRealCode() {
        return RealCode;
    }

    public void setRealCode(String realCode) {
        RealCode = realCode;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCellID() {
        return CellID;
    }

    public void setCellID(int cellId) {
        CellID = cellId;
    }

    public String getRoadCode() {
        return RoadCode;
    }

    public void setRoadCode(String roadCode) {
        RoadCode = roadCode;
    }

    public String getStoreEmpName() {
        return StoreEmpName;
    }

    public void setStoreEmpName(String storeEmpName) {
        StoreEmpName = storeEmpName;
    }

    public String getStoreEmpCode() {
        return StoreEmpCode;
    }

    public void setStoreEmpCode(String storeEmpCode) {
        StoreEmpCode = storeEmpCode;
    }

    public String getStoreTime() {
        return StoreTime;
    }

    public void setStoreTime(String storeTime) {
        StoreTime = storeTime;
    }

    public String getOvertimeHours() {
        return OvertimeHours;
    }

    public void setOvertimeHours(String overtimeHours) {
        OvertimeHours = overtimeHours;
    }
}
