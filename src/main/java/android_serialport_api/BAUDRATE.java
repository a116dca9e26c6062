/*
 * Maps each supported board speed to its integer baud rate, and getBaudrate reads back the number
 * stored with a constant.
 */
package android_serialport_api;

/**
 * Baud rates of the driver board: 9600 for the board that takes FF0A frames, 19200 for the new
 * board that takes A55A frames (see Commands.getCommand).
 */
public enum BAUDRATE {
    B9600(9600), B19200(19200);

    private final int value;

    BAUDRATE(int value) {
        this.value = value;
    }

    public static int getBaudrate(BAUDRATE baudrate) {
        return baudrate.value;
    }
}
