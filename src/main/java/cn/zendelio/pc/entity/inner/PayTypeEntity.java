/*
 * Mutable pay-type item with a name, an id and a checked flag that starts false.
 */
package cn.zendelio.pc.entity.inner;

public class PayTypeEntity {

    private String Name;
    private String Id;
    /**
     * Boxed and initialized to false, so it reads false until set; setChecked(null) makes unboxing
     * by callers throw.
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

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}
