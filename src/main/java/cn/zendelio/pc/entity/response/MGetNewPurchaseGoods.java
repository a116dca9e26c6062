/*
 * Holds a MachineType string and two lists, one of type entries and one of goods entries, each
 * element a nested static bean. Both nested beans add a Checked flag that is absent from the
 * sample; it starts false and changes only through setChecked. The lists are stored and returned
 * by reference and are null until set.
 */
package cn.zendelio.pc.entity.response;

import java.util.List;

public class MGetNewPurchaseGoods {

    /**
     * MachineType : 02
     * Types : [{"DicCode":"02","Name":"保质期"},{"DicCode":"01","Name":"非保质期"}]
     * Goods : [{"GoodID":3,"Name":"进口可乐","Qty":1,"Price":28,"OriginalPrice":30,"SN":3}]
     */

    private String MachineType;
    private List<TypesBean> Types;
    private List<GoodsBean> Goods;

    public String getMachineType() {
        return MachineType;
    }

    public void setMachineType(String machineType) {
        MachineType = machineType;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by every holder of this
     * object.
     */
    public List<TypesBean> getTypes() {
        return Types;
    }

    public void setTypes(List<TypesBean> types) {
        Types = types;
    }

    public List<GoodsBean> getGoods() {
        return Goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        Goods = goods;
    }





    public static class TypesBean {
        /**
         * DicCode : 02
         * Name : 保质期
         */

        private String DicCode;
        private String Name;

        /**
         * A boxed Boolean, so setChecked(null) leaves getChecked returning null, and unboxing that
         * null throws NullPointerException.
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

    /**
     * One goods entry. CellType is held here although it is not among the sample keys, so it stays
     * null unless set.
     */
    public static class GoodsBean {
        /**
         * GoodID : 3
         * Name : 进口可乐
         * Qty : 1
         * Price : 28
         * OriginalPrice : 30
         * SN : 3
         */

        private int GoodID;
        private String Name;
        private int Qty;
        /**
         * Price and OriginalPrice are ints. In the sample they are 28 and 30, so their difference
         * is 2 in whatever unit both use.
         */
        private int Price;
        private int OriginalPrice;
        private int SN;
        private String CellType;

        /**
         * The same boxed Checked flag as in TypesBean, false at construction.
         */
        private Boolean Checked = false;

        public Boolean getChecked() {
            return Checked;
        }

        public void setChecked(Boolean checked) {
            Checked = checked;
        }

        public int getGoodID() {
            return GoodID;
        }

        public void setGoodID(int goodId) {
            GoodID = goodId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public int getQty() {
            return Qty;
        }

        public void setQty(int qty) {
            Qty = qty;
        }

        public int getPrice() {
            return Price;
        }

        public void setPrice(int price) {
            Price = price;
        }

        public int getOriginalPrice() {
            return OriginalPrice;
        }

        public void setOriginalPrice(int originalPrice) {
            OriginalPrice = originalPrice;
        }

        public int getSN() {
            return SN;
        }

        public void setSN(int sn) {
            SN = sn;
        }

        public String getCellType() {
            return CellType;
        }

        public void setCellType(String cellType) {
            CellType = cellType;
        }
    }
}
