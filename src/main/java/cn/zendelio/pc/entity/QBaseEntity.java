/*
 * Response envelope like BaseEntity, except that the payload is handed back as JSON text rather
 * than as a typed object.
 */
package cn.zendelio.pc.entity;

import com.blankj.utilcode.util.GsonUtils;

public class QBaseEntity<T> {
    private T Data;
    private int Status;
    private String Msg;


    public int getStatus() {
        return Status;
    }


    /**
     * Re-serializes the stored payload with GsonUtils on every call, so callers get a JSON string
     * instead of T.
     */
    public String getData() {
        return GsonUtils.toJson(Data);
    }


    public String getMsg() {
        return Msg;
    }

}
