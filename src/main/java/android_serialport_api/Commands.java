/*
 * Builds the hex command strings sent to the serial boards. getCommand picks one of two frame
 * layouts by comparing Constant.baud_rate with the 9600 rate. At 9600 it reformats the
 * comma-separated address with getReplaceAddress and places it after a fixed header, target ID and
 * open code, then appends ChangeTool.getCrc of that text and the end byte. Otherwise it builds an
 * "A55A" frame from a "board,slot" pair and ends it with a fixed check value. intToHex does the
 * decimal-to-hex digit conversion for both paths.
 */
package android_serialport_api;

import utils.Constant;

public class Commands {
    private static final String CmdLockHead = "FF 0A";   //起始行
    private static final String CmdFoot = "FE";      //结束行
    private static String macAddress = "01";         //目标ID
    private static String noCheck = "ABCD";


    //格子柜吐货指令
    public static String getCommand(String args) {
        if (Constant.baud_rate == BAUDRATE.getBaudrate(BAUDRATE.B9600)) {
            args = getReplaceAddress(args);
            String s = CmdLockHead + macAddress
                    + LatticeLock.OPEN + args;
            // Spaces inside CmdLockHead and LatticeLock.OPEN are still present when the CRC is
            // computed; they are removed only from the final frame.
            return (s + ChangeTool.getCrc(s) + CmdFoot).replace(" ", "").toUpperCase();
        } else {
            // args needs at least two comma-separated fields, and the second must be an integer,
            // or parsing throws. split[0] goes in unchanged after a "0", so a one-character board
            // keeps the frame aligned.
            String[] split = args.split(",");
            int id = Integer.parseInt(split[1]);
            String number;
            // Slots above 9 are sent as two hex digits, e.g. 12 becomes "0C" and 16 "10"; slots 0
            // to 9 become "00" to "09".
            if (id > 9) {
                number = (id > 15 ? "" : "0") + intToHex(id);
            } else {
                number = "0" + id;
            }
            return "A55A" + "0" + split[0] + "0001A000010100" + number + noCheck;
        }
    }

    //获取设备信息
    public static String getDeviceBoardInfo(String x) {
        // A one-character x keeps the hex pairs aligned, because "FF080" is an odd length.
        String s = "FF080" + x + "B800";
        s += ChangeTool.getCrc(s) + "FE";
        return s;
    }

    //查询板状态
    public static String getControlCmd() {
        String s = "FF0A01A20B0205" + ChangeTool.getCrc("FF0A01A20B0205") + "FE";
        s = s.replace(" ", "");
        return s;
    }

    private static class NewLock {
        private static final String State = "A1";
        private static final String Open = "A0";
    }

    private static class LatticeLock {
        private static final String OPEN = "A2 0B";      //打开操作   2字节
    }

    //修改数据格式：一位数的段前补"0"，两位数的段转为两位十六进制
    private static String getReplaceAddress(String code) {
        String[] split = code.split(",");
        StringBuilder stringBuffer = new StringBuilder();
        for (String s : split) {
            if (s.length() != 2) {
                stringBuffer.append("0").append(s);
            } else {
                int value = Integer.parseInt(s);
                stringBuffer.append(value > 15 ? "" : "0").append(intToHex(value));
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Collects the low hex digit on each division by 16 and reverses the digits at the end, so 26
     * gives "A1" reversed to "1A". It returns no leading zero, and 0 gives an empty string, so
     * callers pad the result.
     */
    private static String intToHex(int code) {
        StringBuffer sb = new StringBuffer();
        char[] digit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        for (; code != 0; code = code / 16) {
            sb.append(digit[code % 16]);
        }
        return sb.reverse().toString();
    }
}
