/*
 * Generic serializable response envelope with a status code, a typed payload of type T and a
 * message, read through getters only; nothing shown assigns its fields, so they are filled by
 * reflection, such as JSON deserialization.
 */
package cn.zendelio.pc.entity;

import java.io.Serializable;

public class BaseEntity<T> implements Serializable {
    private int Status;
    private T Data;
    private String Msg;
    /**
     * Another envelope of the same payload type, so a response can wrap a second envelope one
     * level down.
     */
    private BaseEntity<T> d;

    public int getStatus() {
        return Status;
    }


    public T getData() {
        return Data;
    }


    public String getMsg() {
        return Msg;
    }

    public BaseEntity<T> getD() {
        return d;
    }
}
