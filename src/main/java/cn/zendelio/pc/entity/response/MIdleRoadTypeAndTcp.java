/*
 * Holds a TCP flag and a list of name and value pairs, each pair a nested static bean.
 */
package cn.zendelio.pc.entity.response;

import java.util.List;

public class MIdleRoadTypeAndTcp {

    /**
     * IsEnableTcp : true
     * RIdleRoadTypeList : [{"Name":"空途需求上架","Value":9},{"Name":"清理故障空途","Value":11},{"Name":"清空库存","Value":40},{"Name":"召做促销","Value":41},{"Name":"近效期转移商品","Value":42},{"Name":"切换售货机模式至洗衣机","Value":43}]
     */

    private boolean IsEnableTcp;
    private List<MIdleRoadTypeItem> RIdleRoadTypeList;

    /**
     * Named isEnableTcp and setEnableTcp, so the bean property is enableTcp, not IsEnableTcp.
     */
    public boolean isEnableTcp() {
        return IsEnableTcp;
    }

    public void setEnableTcp(boolean enableTcp) {
        IsEnableTcp = enableTcp;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<MIdleRoadTypeItem> getRIdleRoadTypeList() {
        return RIdleRoadTypeList;
    }

    public void setRIdleRoadTypeList(List<MIdleRoadTypeItem> roadTypeList) {
        RIdleRoadTypeList = roadTypeList;
    }

    public static class MIdleRoadTypeItem {
        /**
         * Name : 空途需求上架
         * Value : 9
         */

        private String Name;
        /**
         * A primitive int, so it is zero when unset. In the sample each Name comes with a distinct
         * number.
         */
        private int Value;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public int getValue() {
            return Value;
        }

        public void setValue(int value) {
            Value = value;
        }
    }
}
