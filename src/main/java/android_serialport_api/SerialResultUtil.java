/*
 * Turns the board's hex reply into a ShipmentResult. It picks the status byte by the reply's
 * prefix, maps each known code to a message, and treats any other code as a plain failure.
 */
package android_serialport_api;

/**
 * Reads the driver board's reply to an open frame. The status byte is the fifth byte of an FF
 * reply (FF, length, address, command, status, ...) and the seventh of an A55A reply (A5 5A,
 * address, 00 01, command, status, ...); 00 means the door opened.
 */
public class SerialResultUtil {

    public static ShipmentResult handleResult(String hex) {
        // null is what SerialPortUtils passes when no reply came within 10 s.
        if (hex == null) {
            return new ShipmentResult(false, "驱动板无应答");
        }
        // Offsets count hex characters, two per byte: characters 12 and 13 are the seventh byte of
        // an A55A reply, and 8 and 9 are the fifth of an FF reply. A shorter reply makes substring
        // throw StringIndexOutOfBoundsException, and a reply in lower case ("a55a") is read at the
        // FF offsets.
        String status = hex.startsWith("A55A") ? hex.substring(12, 14) : hex.substring(8, 10);
        switch (status) {
            case "00":
                return new ShipmentResult(true, "开门成功");
            case "A0":
                return new ShipmentResult(false, "字节码与发出的字节数不相符");
            case "A1":
                return new ShipmentResult(false, "CRC错误");
            case "A2":
                return new ShipmentResult(false, "货道超出范围");
            case "A3":
                return new ShipmentResult(false, "没有对应的功能码");
            case "A4":
                return new ShipmentResult(false, "没有对应的模式");
            case "A5":
                return new ShipmentResult(false, "起始码或停止码错误");
            case "C0":
                return new ShipmentResult(false, "温度读取失败");
            case "C1":
                return new ShipmentResult(false, "温度超出范围");
            case "C2":
                return new ShipmentResult(false, "电流过流、过载保护");
            // Any status not listed above ends here, including lower-case codes such as "a0",
            // which do not match the upper-case cases.
            default:
                return new ShipmentResult(false, "开门失败");
        }
    }
}
