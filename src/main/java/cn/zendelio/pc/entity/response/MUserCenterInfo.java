/*
 * Holds four strings, an EmpName, an EmpCode and two limit-state lines, each with a plain getter
 * and setter.
 */
package cn.zendelio.pc.entity.response;

public class MUserCenterInfo {
    /**
     * EmpName : 张三
     * EmpCode : 0889092401
     * PhoneCabLimitState : 当前朋友柜总容量40，可用35
     * GoodsCabLimitState : 当前货道总容量50，可用40
     */

    private String EmpName;
    private String EmpCode;
    /**
     * Both limit states are whole sentences of text with the numbers embedded, as the sample
     * shows. There are no numeric fields here, so reading the totals as numbers would need
     * parsing.
     */
    private String PhoneCabLimitState;
    private String GoodsCabLimitState;

    public String getEmpName() {
        return EmpName;
    }

    public void setEmpName(String empName) {
        EmpName = empName;
    }

    public String getEmpCode() {
        return EmpCode;
    }

    public void setEmpCode(String empCode) {
        EmpCode = empCode;
    }

    public String getPhoneCabLimitState() {
        return PhoneCabLimitState;
    }

    public void setPhoneCabLimitState(String phoneCabLimitState) {
        PhoneCabLimitState = phoneCabLimitState;
    }

    public String getGoodsCabLimitState() {
        return GoodsCabLimitState;
    }

    public void setGoodsCabLimitState(String goodsCabLimitState) {
        GoodsCabLimitState = goodsCabLimitState;
    }
}
