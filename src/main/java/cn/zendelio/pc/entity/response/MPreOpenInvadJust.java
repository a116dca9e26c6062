/*
 * Holds a success flag, an int CellID and a PreOpenGUID string, each a plain field with a getter
 * and setter and no validation. When unset they read false, 0 and null.
 */
package cn.zendelio.pc.entity.response;

public class MPreOpenInvadJust {
    /**
     * IsSuccess : true
     * CellID : 7
     * PreOpenGUID : 1f1c759f-6544-4668-acb5-1664dd01b9d4
     */

    private boolean IsSuccess;
    private int CellID;
    private String PreOpenGUID;

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    public int getCellID() {
        return CellID;
    }

    public void setCellID(int cellId) {
        CellID = cellId;
    }

    public String getPreOpenGUID() {
        return PreOpenGUID;
    }

    public void setPreOpenGUID(String preOpenGuid) {
        PreOpenGUID = preOpenGuid;
    }
}
