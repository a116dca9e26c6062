/*
 * Holds a Remind text and a list of goods entries. Each entry is a nested static bean with an id,
 * name, quantity, two prices, a serial number and a CellType. The list is stored and returned by
 * reference and is null until set.
 */
package cn.zendelio.pc.entity.response;

import java.util.List;

public class MRechargeGoods {

    /**
     * Remind : 请首先在屏幕上输入20位无限卡卡号
     * RGoods : [{"GoodID":4,"Name":"零食类商品","Qty":-1,"Price":8000,"OriginalPrice":8000,"SN":4}]
     */

    private String Remind;
    private List<RGoodsBean> RGoods;

    public String getRemind() {
        return Remind;
    }

    public void setRemind(String remind) {
        Remind = remind;
    }

    public List<RGoodsBean> getRGoods() {
        return RGoods;
    }

    public void setRGoods(List<RGoodsBean> rGoods) {
        RGoods = rGoods;
    }

    public static class RGoodsBean {
        /**
         * GoodID : 4
         * Name : 零食类商品
         * Qty : -1
         * Price : 8000
         * OriginalPrice : 8000
         * SN : 4
         */

        private int GoodID;
        private String Name;
        /**
         * A signed int. The sample holds -1 here, so readers cannot assume the quantity is zero or
         * positive.
         */
        private int Qty;
        /**
         * Prices are ints with no unit fixed by the code. In the sample both are 8000, so there is
         * no gap between them.
         */
        private int Price;
        private int OriginalPrice;
        private int SN;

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

        /**
         * Declared after the methods and absent from the sample keys, so it is null unless
         * setCellType is called.
         */
        private String CellType;

        public String getCellType() {
            return CellType;
        }

        public void setCellType(String cellType) {
            CellType = cellType;
        }
    }
}
