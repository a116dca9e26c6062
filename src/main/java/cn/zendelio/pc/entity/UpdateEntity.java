/*
 * Serializable holder for update details: file location and size, OSS location, change notes,
 * time, version and a last-version flag. It exposes getters only, so values are set by reflection,
 * such as deserialization.
 */
package cn.zendelio.pc.entity;

import java.io.Serializable;

public class UpdateEntity implements Serializable {

    private String FileUrl;
    private String FileSize;
    /**
     * A boxed Boolean, so it stays null when the source omits it.
     */
    private Boolean IsLast;
    private String FileOSS;
    private String UpdateContent;
    private String UpdateTime;
    private String Ver;

    public UpdateEntity() {

    }


    public String getFileOSS() {
        return FileOSS;
    }


    public String getFileSize() {
        return FileSize;
    }


    public String getFileUrl() {
        return FileUrl;
    }


    /**
     * Returns the boxed flag; unboxing it to boolean throws NullPointerException if it was never
     * set.
     */
    public Boolean getLast() {
        return IsLast;
    }


    public String getUpdateContent() {
        return UpdateContent;
    }


    public String getUpdateTime() {
        return UpdateTime;
    }


    public String getVer() {
        return Ver;
    }

    public class d {

    }
}
