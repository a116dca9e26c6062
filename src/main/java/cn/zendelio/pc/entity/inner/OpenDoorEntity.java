/*
 * Mutable pair of two door-opening codes, reachable both through public fields and through getters
 * and setters.
 */
package cn.zendelio.pc.entity.inner;

public class OpenDoorEntity {

    /**
     * Public fields, so direct writes bypass the setters and the accessors see the same state.
     */
    public String RealCode;
    public String RoadCode;

    public String getRealCode() {
        return RealCode;
    }

    public void setRealCode(String realCode) {
        RealCode = realCode;
    }

    public String getRoadCode() {
        return RoadCode;
    }

    public void setRoadCode(String roadCode) {
        RoadCode = roadCode;
    }

}
