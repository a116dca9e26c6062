/*
 * Immutable pair of a success flag and a message for display, set once by the constructor and read
 * through the two getters.
 */
package android_serialport_api;

/**
 * The outcome of one open frame, as SerialResultUtil reads it from the board's reply.
 */
public class ShipmentResult {
    private final boolean success;
    private final String resultMsg;

    public ShipmentResult(boolean success, String resultMsg) {
        this.success = success;
        this.resultMsg = resultMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
