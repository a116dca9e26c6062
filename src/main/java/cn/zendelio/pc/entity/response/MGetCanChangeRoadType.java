/*
 * Pairs a DicCode and a Name with a Checked flag that is not among the sample keys.
 */
package cn.zendelio.pc.entity.response;

public class MGetCanChangeRoadType {
    /**
     * DicCode : 02
     * Name : 冷藏（约15℃）
     */

    private String DicCode;
    private String Name;

    /**
     * Boxed and set to false at construction. setChecked(null) makes getChecked return null, which
     * throws NullPointerException if auto-unboxed.
     */
    private Boolean Checked = false;

    public Boolean getChecked() {
        return Checked;
    }

    public void setChecked(Boolean checked) {
        Checked = checked;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDicCode() {
        return DicCode;
    }

    public void setDicCode(String dicCode) {
        DicCode = dicCode;
    }
}
