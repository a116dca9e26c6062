/*
 * Holds app-wide settings and shared mutable state as static fields. The update, API and socket
 * hosts come from system properties read when the class loads, with built-in fallbacks. Serial
 * device paths, timer lengths and log folders are fixed. The non-final fields carry session and
 * machine state between components, so whatever reads them depends on another part having set them
 * first.
 */
package utils;

import android.os.Handler;

import android_serialport_api.BAUDRATE;

import com.blankj.utilcode.util.PathUtils;

public class Constant {
    /**
     * 更新域名
     */
    public static final String UPDATEHOST = System.getProperty("cabinet.updatehost", "http://update.example/Srv/Base.svc/");

    public static final String ErrorEMail = "errors@vendor.example";

    /**
     * 软件代码
     */
    public static final String AppCode = "YOUR_APP_CODE";

    /**
     * The 30 and 60 timers carry an extra 1000 ms, equal to CountDownInterval, while the 90 timer
     * is exactly 90000 ms.
     */
    public static final int MillIsInFuture30 = 31000;
    public static final int MillIsInFuture60 = 61000;
    public static final int MillIsInFuture90 = 90000;
    public static final int CountDownInterval = 1000;

    /**
     * 更新检测
     */
    public static final int WHAT_APP_UPDATE = 1;

    public static Handler globalHandler;

    /**
     * Mutable counter that starts at zero; DisConnectTotalCount (36) is the fixed value it is
     * meant to be compared against.
     */
    public static int DisConnectCount = 0;

    public static final int DisConnectTotalCount = 36;

    public static final String MachinePath = "/dev/ttyS3";
    /**
     * Worked out from BAUDRATE.B9600 when the class loads; the field is not final, so other code
     * can change the rate later.
     */
    public static int baud_rate = BAUDRATE.getBaudrate(BAUDRATE.B9600);
    public static final String readPath = "/dev/ttyS0";
    /**
     * rec log path
     */
    public static final String LogFilePath = PathUtils.getExternalAppDataPath() + "/files/log/";
    public static final String TempLogFilePath = PathUtils.getExternalAppDataPath() + "/files/temp/";

    /**
     * The hosts can be set by the system properties cabinet.apihost, cabinet.updatehost and
     * cabinet.tcphost, read when this class loads.
     */
    public static final String APIHOST = System.getProperty("cabinet.apihost", "http://cabinet-api.example/api/");
    public static final String TCPHost = System.getProperty("cabinet.tcphost", "ws://cabinet-api.example?code=");

    public static final String BackDoorPwd = "YOUR_BACKDOOR_PASSWORD";

    public static final int LoopTime = 4000;

    public static final int PasswordLength = 3;

    public static final String Salt = "YOUR_SALT";

    public static final int LOOPWHAT = 1;

    public static String CardNO = null;
    public static String UserNo = null;
    public static  String LoginType = null;
    public static int fromActivity = 0;
    public static  Boolean  IsNeedRecharge = true;
    public static int repeatNewPurchaseCount = 0;
    public static Boolean  isRefreshInventory = true;

    /**
     * Starts as APIHOST but can be reassigned at runtime, while APIHOST keeps the value read at
     * load time.
     */
    public static String HOST = APIHOST;
    public static boolean IsEnableTCP = true;
    public static String MachineCode = null;
    public static String MachineGuid = null;
    public static  String RequestTimestamp = "";

    /**
     * Interface fields are implicitly public static final, so these string codes "1" and "2" act
     * as constants.
     */
    public interface GoodType {
        String LongLease = "1";
        String single = "2";
    }
}
