/*
 * Pairs a RoadCode with a RealCode. Both are kept as strings, so the leading zeros in a value such
 * as 0001 are preserved.
 */
package cn.zendelio.pc.entity.response;

public class MGetMachineRoad {
    /**
     * RoadCode : 0001
     * RealCode : 19021208
     */

    private String RoadCode;
    private String RealCode;

    public String getRoadCode() {
        return RoadCode;
    }

    public void setRoadCode(String roadCode) {
        RoadCode = roadCode;
    }

    public String getRealCode() {
        return RealCode;
    }

    public void setRealCode(String realCode) {
        RealCode = realCode;
    }
}
