/*
 * Keeps a WebSocket to TCPHost plus the machine code open, carries out numbered server
 * instructions, and reconnects after failure or silence. Socket callbacks arrive on OkHttp threads
 * and pass work to mHandler, whose looper runs door opening, service stop, reboot and update
 * notices. serverTime records the last data from the server and sendTime the last heartbeat sent,
 * and heartBeatRunnable compares both with the clock every ten seconds. heartBeatRunnable and
 * reConnectionRunnable hand off to each other: onOpen starts the heartbeat, and a timeout, send
 * error or failure stops it and queues a retry.
 */
package utils.WebSocketHelper;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import android_serialport_api.Commands;
import android_serialport_api.SerialPortUtils;
import android_serialport_api.SerialResultUtil;
import android_serialport_api.ShipmentResult;

import com.blankj.utilcode.util.ServiceUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import utils.Constant;
import utils.LogCat;

public class WebSocketService extends Service {
    /**
     * Set only in onOpen, so after a failure it still refers to the old socket until a new
     * connection opens.
     */
    private WebSocket mWebSocket;
    private OkHttpClient client;
    /**
     * Ten seconds between heartbeat checks; twelve of them, 120 s, without server data counts as a
     * dead link.
     */
    private static final long HEART_BEAT_RATE = 10 * 1000;
    /**
     * Delay before initSocket is retried after a failure, a refused send or a timeout.
     */
    private static final long ReConnectionTime = 10 * 1000;
    /**
     * Epoch milliseconds; starting sendTime at 0 makes the first heartbeat check send at once.
     */
    private long serverTime = 0, sendTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Connects at once on creation; if initSocket's conditions fail, nothing here schedules a
        // later attempt.
        initSocket();
    }

    /**
     * Initialization websocket connection
     */
    private void initSocket() {
        LogCat.e("IsEnableTCP->" + Constant.IsEnableTCP);
        // Without a machine code, or with TCP disabled, nothing is opened and no retry is queued,
        // so the service sits idle.
        if (Constant.MachineCode != null && Constant.IsEnableTCP) {
            LogCat.e("initSocket");
            // A fresh client is built on every reconnect, each with 20 s read, write and connect
            // timeouts.
            client = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .connectTimeout(20, TimeUnit.SECONDS).build();
            // The machine code is appended directly to TCPHost to form the socket URL.
            String url = Constant.TCPHost + Constant.MachineCode;
            Request request = new Request.Builder().url(url).build();
            client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    super.onOpen(webSocket, response);
                    mWebSocket = webSocket;
                    //After successfully creating the connection, initialize the time
                    serverTime = System.currentTimeMillis();
                    // onOpen runs on an OkHttp thread; posting through mHandler moves the
                    // heartbeat onto the handler's looper, and any pending retry is dropped
                    // because the link is up.
                    mHandler.removeCallbacks(reConnectionRunnable);
                    mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                    LogCat.e("连接成功");
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    super.onMessage(webSocket, text);
                    // Any message, including a bare "0", resets the 120 s silence timeout checked
                    // by the heartbeat.
                    serverTime = System.currentTimeMillis();
                    handleMessage(text);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    super.onClosed(webSocket, code, reason);
                    LogCat.e("onClosed");
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    super.onFailure(webSocket, t, response);
                    LogCat.e("onFailure");
                    // Builds one log report holding the machine code, the error message and every
                    // stack frame.
                    StackTraceElement[] arr = t.getStackTrace();
                    StringBuilder report = new StringBuilder(Constant.MachineCode
                            + " EXCEPTION: " + t.getMessage() + "\n");
                    for (StackTraceElement traceElement : arr) {
                        report.append("      at ").append(traceElement.getClassName()).append(".").append(traceElement.getMethodName()).append("(").append(traceElement.getFileName()).append(":").append(traceElement.getLineNumber()).append(")\n");
                    }

                    LogCat.e("******************************Service CrashHandler******************************");
                    LogCat.e(report.toString());
                    LogCat.e("******************************Service CrashHandler******************************");
                    // On the main looper, where it replaces the reconnection that a heartbeat which
                    // cancelled this socket has scheduled already, so that only one stays.
                    if (Constant.IsEnableTCP) mHandler.post(() -> {
                        mHandler.removeCallbacks(heartBeatRunnable);
                        mHandler.removeCallbacks(reConnectionRunnable);
                        mHandler.postDelayed(reConnectionRunnable, ReConnectionTime);
                    });
                    LogCat.e("IsEnableTCP" + Constant.IsEnableTCP);
                }
            });
        }
    }

    /**
     * Handling remote instructions
     *
     * @param text:1、open cabinet 2、close connection and stop service 3、reboot 4、notify global handler
     */
    public void handleMessage(String text) {
        // Instructions look like "1:07": the number before the first colon picks the action, and
        // only action 1 reads the part after it.
        if (text.contains(":")) {
            try {
                // For "1:07" order is "1" and msg1.obj becomes "07"; a non-numeric order throws
                // NumberFormatException, caught below, and numbers other than 1 to 4 fall through
                // the switch unused.
                String order = text.split(":")[0];
                switch (Integer.parseInt(order)) {
                    case 1:
                        // Actions go through mHandler rather than running here, since onMessage
                        // calls this on the socket's thread.
                        Message msg1 = new Message();
                        msg1.what = 1;
                        msg1.obj = text.split(":")[1];
                        mHandler.sendMessage(msg1);
                        break;
                    case 2:
                        Message msg2 = new Message();
                        msg2.what = 2;
                        mHandler.sendMessage(msg2);
                        break;
                    case 3:
                        Message msg3 = new Message();
                        msg3.what = 3;
                        mHandler.sendMessage(msg3);
                        break;
                    case 4:
                        Message msg4 = new Message();
                        msg4.what = 4;
                        mHandler.sendMessage(msg4);
                        break;
                }
            }catch (Exception e){
                LogCat.e("远程消息异常->"+e.getMessage());
            }

        } else if(!text.equals("0")){
            LogCat.e("onMessage->" + text);
        }
    }

    /**
     * Sends the lock command over the machine serial port and reports the result to the server as
     * lockNum followed by "+" on success or "-" otherwise, e.g. "07+".
     */
    private void openDoor(String lockNum) {
        SerialPortUtils mSerialPortUtils = SerialPortUtils.getMachineInstance();
        // With no serial port instance the instruction is dropped and the server gets no reply.
        if (null == mSerialPortUtils) return;
        // The listener is replaced on every call, so only the latest door request receives the
        // serial reply.
        mSerialPortUtils.setOnMachineDataReceiveListener(result -> {
            ShipmentResult mShipmentResult = SerialResultUtil.handleResult(result);
            try {
                if (mShipmentResult.isSuccess()) mWebSocket.send(lockNum + "+");
                else mWebSocket.send(lockNum + "-");
                // The port is closed after each reply, so each door opening is one command and one
                // answer.
                mSerialPortUtils.closeSpringMachineSerialPort();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).sendSerialPort(Commands.getCommand(lockNum));
    }


    /**
     * Created at field initialisation on the looper of the thread constructing the service; every
     * action and both runnables run there, one at a time.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String lockNum = (String) msg.obj;
                    openDoor(lockNum);
                    break;
                case 2:
                    //Close the connection and stop this service
                    try {
                        // The service is stopped, which runs onDestroy, only when close reports
                        // that a close was started.
                        if (mWebSocket.close(1000, null)) {
                            ServiceUtils.stopService(WebSocketService.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        // Kills this package's background processes, then asks a root shell to
                        // reboot; if the exec throws, the error is only printed.
                        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        manager.killBackgroundProcesses(getPackageName());
                        Runtime.getRuntime().exec(new String[]{"su", "-c", "reboot"});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    // The update notice is forwarded only when globalHandler has been set;
                    // otherwise it is dropped.
                    if (null != Constant.globalHandler) {
                        Message message = new Message();
                        message.what = Constant.WHAT_APP_UPDATE;
                        Constant.globalHandler.sendMessage(message);
                    }
                    break;
            }
        }
    };

    /**
     * heartbeat Package Emission
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (!Constant.IsEnableTCP) return;
            long diffTime = System.currentTimeMillis() - serverTime;//Calculate the time to receive the last server heartbeat without data
            // HEART_BEAT_RATE * 12 is 120000 ms, so once serverTime is two minutes old the socket
            // is cancelled and a retry queued instead of another heartbeat.
            if (diffTime >= HEART_BEAT_RATE * 12) {
                LogCat.e("两分钟没有收到服务器回应 diff->" + diffTime);
                if (null != mWebSocket) {
                    mWebSocket.cancel();
                    LogCat.e("cancel webSocket");
                }
                // Removing itself stops the heartbeat loop until onOpen starts it again.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(reConnectionRunnable, ReConnectionTime);
                return;
            }
            // Checks run every 10 s but send only when the last send is at least that old.
            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                boolean isSend = mWebSocket.send("0");
                // When send refuses the message, the loop stops and a reconnect is queued in place
                // of the next heartbeat.
                if (!isSend) {
                    LogCat.e("发送失败");
                    mHandler.removeCallbacks(this);
                    mHandler.postDelayed(reConnectionRunnable, ReConnectionTime);
                    return;
                }
                sendTime = System.currentTimeMillis();
            }
            // Reached only while the link still looks alive; schedules the next check.
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    /**
     * Automatic reconnection
     */
    private Runnable reConnectionRunnable = this::initSocket;

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removing both runnables keeps a queued heartbeat or retry from reopening a socket
            // after the service is destroyed.
            if (null != mHandler) {
                mHandler.removeCallbacks(heartBeatRunnable);
                mHandler.removeCallbacks(reConnectionRunnable);
            }

            // 1000 is the WebSocket normal-closure status code.
            if (null != mWebSocket) mWebSocket.close(1000, null);
        } catch (Exception e) {
            LogCat.e("长连接服务已销毁异常->" + e.getMessage());
        }
        LogCat.e("长连接服务已销毁");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
}
