/*
 * Manages two serial ports: a card reader at a fixed 9600 baud on Constant.readPath, and the
 * machine port on Constant.MachinePath at Constant.baud_rate. Each port has a lazily created
 * static instance that opens the port and starts its own polling thread. sendSerialPort writes a
 * hex command to the machine port and sets the expected reply length and a start time.
 * SpringMachineThread waits for that many bytes or for 10 seconds, then passes hex text or null to
 * the machine listener. ReadCardThread hands decoded reader text to its listener, skipping repeats
 * within 5 seconds. The close methods null the input stream first so the thread exits, then clear
 * the static instance so the next get call reopens the port.
 */
package android_serialport_api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import utils.Constant;
import utils.LogCat;

public class SerialPortUtils {
    /**
     * Static time of the last card callback that was delivered, where 0 means none yet. It is
     * shared by all instances and reset to 0 by closeReadCardSerialPort.
     */
    public static long outTime;
    private static SerialPortUtils readCardUtils;
    /**
     * Each status flag is true from a successful open until the matching close.
     */
    private static boolean readCardSerialPortStatus = false;
    private static boolean springMachineSerialPortStatus = false;
    private static SerialPortUtils machineUtils;
    // 读取机
    private SerialPort readCardSerialPort = null;
    // 机框机
    private SerialPort springMachineSerialPort = null;
    // 读取机-输入流
    private volatile InputStream readCardInputStream = null;
    // 机框机-输入流
    private volatile InputStream springMachineInputStream = null;
    // 读取机-输出流
    private OutputStream readCardOutputStream = null;
    // 机框机-输出流
    private OutputStream springMachineOutputStream = null;
    // 开启线程获取串口数据 - 读取机
    private ReadCardThread readCardThread;
    // 开启线程获取串口数据 - 机框机
    private SpringMachineThread springMachineThread;
    /**
     * Setting this to true stops the reader thread's outer loop. It is volatile because a close
     * call sets it from another thread.
     */
    private volatile boolean readCardThreadStatus;
    private volatile boolean springMachineThreadStatus;
    /**
     * This is the number of bytes SpringMachineThread waits for before it reads. sendSerialPort sets
     * it for each command, and close sets it to -1 so a waiting loop stops at once.
     */
    private volatile int resultSize = 1;
    /**
     * Holds the send time of the pending machine command, or 0 when no reply is awaited. The
     * polling thread clears it after a reply arrives or after the timeout callback.
     */
    private volatile long timer;
    /**
     * The timeout callback fires only while this is true. The thread sets it true before each wait
     * and false once a reply has been passed to the listener.
     */
    private Boolean isNext;

    // 读取机-数据接收监听接口
    private OnReadCardDataReceiveListener onReadCardDataReceiveListener = null;
    //机框机-数据接收监听接口
    private OnMachineDataReceiveListener OnMachineDataReceiveListener = null;


    /**
     * Returns null when the reader port cannot be opened; the next call tries to open it again.
     */
    public static SerialPortUtils getReadCardInstance() {
        // Once the port is open, the existing instance is returned without retrying the open.
        if (!readCardSerialPortStatus) {
            if (readCardUtils == null) {
                readCardUtils = new SerialPortUtils();
                if (readCardUtils.openReadCardSerialPort()) {
                    return readCardUtils;
                } else {
                    readCardUtils = null;
                    return null;
                }
            } else {
                return readCardUtils;
            }
        } else {
            return readCardUtils;
        }
    }

    public static SerialPortUtils getMachineInstance() {
        if (!springMachineSerialPortStatus) {
            if (machineUtils == null) {
                machineUtils = new SerialPortUtils();
                // Opening also starts the polling thread, so only a successful open keeps the
                // instance.
                if (machineUtils.openSpringMachineSerialPort()) {
                    return machineUtils;
                } else {
                    machineUtils = null;
                    return null;
                }
            } else {
                return machineUtils;
            }
        } else {
            return machineUtils;
        }
    }

    /**
     * 打开串口
     */
    private Boolean openReadCardSerialPort() {
        try {
            readCardSerialPort = new SerialPort(new File(Constant.readPath), BAUDRATE.getBaudrate(BAUDRATE.B9600));
            readCardInputStream = readCardSerialPort.getInputStream();
            readCardOutputStream = readCardSerialPort.getOutputStream();
            // On this early return the status flag stays false and no thread starts, and the
            // caller then drops the instance.
            if (readCardInputStream == null || readCardOutputStream == null) {
                return false;
            }
            // Status is set before the thread starts, and the thread loops only while
            // readCardThreadStatus is false.
            readCardSerialPortStatus = true;
            readCardThreadStatus = false; //线程状态
            // 开启监控串口
            readCardThread = new ReadCardThread();
            readCardThread.start();
            LogCat.d("打开读卡器串口成功");
            return true;

        } catch (IOException e) {
            LogCat.e("打开读卡器串口异常：" + e.toString());
            return false;
        }
    }
    private Boolean openSpringMachineSerialPort() {
        try {
            // The baud rate here is the same Constant.baud_rate that Commands.getCommand compares
            // with 9600 to choose the frame layout.
            springMachineSerialPort = new SerialPort(new File(Constant.MachinePath), Constant.baud_rate);
            springMachineInputStream = springMachineSerialPort.getInputStream();
            springMachineOutputStream = springMachineSerialPort.getOutputStream();

            if (springMachineInputStream == null || springMachineOutputStream == null) {
                return false;
            }
            springMachineSerialPortStatus = true;
            springMachineThreadStatus = false; //线程状态

            // 开启监控串口
            springMachineThread = new SpringMachineThread();
            springMachineThread.start();

            LogCat.d("打开格子串口成功");
            return true;

        } catch (IOException e) {
            LogCat.e("打开格子串口异常：" + e.toString());
            return false;
        }
    }

    /**
     * 关闭串口
     */
    public void closeReadCardSerialPort() {

        try {
            // 关闭输入流
            if (readCardInputStream == null) {
                LogCat.e("readCardInputStream->null");
                return;
            }
            // The input stream is closed and nulled first, so ReadCardThread sees null and returns.
            // A second call ends at the null check above.
            readCardInputStream.close();
            readCardInputStream = null;
            readCardSerialPortStatus = false;
            // This ends the outer loop even if the thread is not blocked in the null check.
            readCardThreadStatus = true; //线程状态
            if (readCardUtils != null) {
                readCardUtils.setOnReadCardOnDataReceiveListener(null);
                readCardUtils = null;
            }

            // 关闭串口
            if (readCardSerialPort != null) {
                readCardSerialPort.close();
                readCardSerialPort = null;
            }

            if (readCardOutputStream != null){
                readCardOutputStream.close();
                readCardOutputStream = null;
            }

            LogCat.d("关闭读卡器串口成功");
            // Resetting outTime lets the first card read after a reopen trigger a callback at
            // once.
            outTime = 0;
        } catch (IOException e) {
            LogCat.e("关闭读卡器串口异常：" + e.toString());
        }
    }

    public void closeSpringMachineSerialPort() {
        try {
            // 关闭输入流
            if (springMachineInputStream == null) {
                return;
            }
            springMachineInputStream.close();
            springMachineInputStream = null;
            springMachineSerialPortStatus = false;
            // Clearing machineUtils makes getMachineInstance open a new port on its next call.
            resultSize = -1;
            if (machineUtils != null) {
                machineUtils.setOnMachineDataReceiveListener(null);
                machineUtils = null;
            }

            // 关闭串口
            if (springMachineSerialPort != null) {
                springMachineSerialPort.close();
                springMachineSerialPort = null;
            }
            if (springMachineOutputStream != null){
                springMachineOutputStream.close();
                springMachineOutputStream = null;
            }
            springMachineThreadStatus = true; //线程状态
        } catch (IOException e) {
            LogCat.e("关闭格子串口异常：" + e.toString());
        }
        // This log sits outside the try, so it is written even after an IOException.
        LogCat.d("关闭格子串口成功");
    }


    /**
     * 发送串口指令
     */
    public void sendSerialPort(String sendData) {
        try {
            // In an A55A frame, characters 10 and 11 hold the command byte. For example,
            // getCommand's non-9600 frame with a one-character board has "A0" at 10 and "01" at
            // 14, so it expects 12 bytes.
            if (sendData.startsWith("A55A")) {
                if (sendData.startsWith("AF",10)){
                    resultSize = 12;
                }else if (sendData.startsWith("A0",10) && sendData.startsWith("01",14)){
                    resultSize = 12;
                }else {
                    resultSize = 15;
                }
            } else {
                // Characters 6 and 7 hold the command byte of FF frames. getControlCmd and the
                // 9600 getCommand frame both carry "A2" there and fall to the default of 11. A
                // string shorter than 8 characters throws StringIndexOutOfBoundsException, which
                // is not caught here.
                String commands = sendData.substring(6, 8);
                LogCat.e(commands);
                switch (commands) {
                    case "A3":
                        resultSize = 14;
                        break;
                    case "C2":
                    case "B7":
                        resultSize = 10;
                        break;
                    case "C0":
                        resultSize = 8;
                        break;
                    default:
                        resultSize = 11;
                        break;
                }
            }
            byte[] sendBytes = ChangeTool.hexStringToBytes(sendData);
            // An empty byte array writes nothing and does not start the reply timer.
            if (sendBytes.length > 0) {
                springMachineOutputStream.write(sendBytes);
                springMachineOutputStream.flush();
                LogCat.d("串口数据发送成功，数据大小=" + resultSize + ",数据体=" + sendData);
                // This starts the 10-second reply window that SpringMachineThread checks.
                timer = System.currentTimeMillis();
                LogCat.e("10秒开始等待=" + timer);
            }
        } catch (IOException e) {
            LogCat.e("串口数据发送失败：" + e.toString());
        }
    }


    /**
     * 接收读卡器串口数据
     *
     */
    private class ReadCardThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Each read returns at most 14 bytes, so a longer message arrives over several
            // callbacks.
            byte[] buffer = new byte[14];
            while (!readCardThreadStatus && !isInterrupted()) {
                LogCat.d("进入线程run1");
                int size = 0, len = 0;
                // Busy-polls available() without sleeping until data arrives. It returns as soon
                // as a close call has nulled the stream.
                while (size == 0) {
                    try {
                        if (readCardInputStream == null) {
                            return;
                        }
                        size = readCardInputStream.available();
                    } catch (IOException e) {
                        LogCat.e("run1: 数据读取异常available：" + e.toString());
                    }
                }
                try {
                    // Reading through a local copy means a close that nulls the field after the
                    // check cannot cause a NullPointerException on the field.
                    InputStream in = readCardInputStream;
                    if (in == null) {
                        return;
                    }
                    len = in.read(buffer);
                } catch (IOException e) {
                    LogCat.e("run1: 数据读取异常read：" + e.toString());
                }

                // 读取机-数据接收监听
                try {
                    if (onReadCardDataReceiveListener != null) {
                        if (len > 0) {
                            // The bytes are decoded as text with the platform charset before
                            // ChangeTool.getStringIn converts them.
                            String result = new String(buffer, 0, len);
                            LogCat.d("run1: 读卡器接收到了数据=" + result);
                            LogCat.d("run1: 接收到了数据大小：" + len);
                            result = ChangeTool.getStringIn(result);
                            // 5秒内重复读到的卡不再回调
                            if (outTime == 0) {
                                outTime = System.currentTimeMillis();
                                LogCat.e("outTime->" + outTime);
                                onReadCardDataReceiveListener.onDataReceive(result);
                            } else if (System.currentTimeMillis() > outTime + 5 * 1000) {
                                outTime = System.currentTimeMillis();
                                LogCat.e("outTime->" + 0);
                                onReadCardDataReceiveListener.onDataReceive(result);
                            }
                        } else {
                            // The listener gets null when read returned -1, or when it threw and
                            // len stayed 0.
                            onReadCardDataReceiveListener.onDataReceive(null);
                        }
                    }
                } catch (Exception e) {
                    LogCat.e("run1: 数据读取异常：" + e.toString());
                }
            }
        }
    }


    /**
     * 接收机框机串口数据
     *
     */
    private class SpringMachineThread extends Thread {
        @Override
        public void run() {
            super.run();
            LogCat.d("进入线程run2");
            // Bytes beyond 64 stay in the stream and are read on the next loop pass.
            byte[] buffer = new byte[64];
            while (!springMachineThreadStatus && !isInterrupted()) {
                int size = 0;
                try {
                    isNext = true;
                    // Spins on available() until the count set by sendSerialPort is reached. For
                    // example, it waits for 12 bytes after an A55A "A0" frame.
                    while (size < resultSize) {
                        try {
                            if (springMachineInputStream == null) {
                                return;
                            }
                            size = springMachineInputStream.available();
                            // 发送后10秒内未收到足够数据则回调失败
                            if (timer != 0) {
                                if (System.currentTimeMillis() > (timer + 10 * 1000) && isNext) {
                                    LogCat.e("十秒等待完成，出货失败");
                                    timer = 0;
                                    if (OnMachineDataReceiveListener != null) {
                                        OnMachineDataReceiveListener.onDataReceive(null);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LogCat.d("结束等待，size=" + size);
                    // Clearing timer here stops a reply that arrived near the deadline from also
                    // triggering the timeout callback.
                    timer = 0;
                    int len = 0;
                    InputStream in = springMachineInputStream;
                    if (in != null) {
                        // read may return more or fewer bytes than resultSize, up to the 64-byte
                        // buffer.
                        len = in.read(buffer);
                        if (OnMachineDataReceiveListener != null) {
                            isNext = false;
                            if (len > 0) {
                                String result = ChangeTool.bytesToHexString(buffer, len);
                                LogCat.d("run2: 接收到了数据结果：" + result + "  size=" + len);
                                OnMachineDataReceiveListener.onDataReceive(result);
                            } else {
                                OnMachineDataReceiveListener.onDataReceive(null);
                            }
                        }
                    }
                } catch (IOException e) {
                    LogCat.e("run2: 数据读取异常：" + e.toString());
                }
            }
        }
    }


    /**
     * 设置读卡器-数据接收监听
     *
     * @param onReadCardDataReceiveListener {@link SerialPortUtils.OnReadCardDataReceiveListener}
     */
    public void setOnReadCardOnDataReceiveListener(SerialPortUtils.OnReadCardDataReceiveListener onReadCardDataReceiveListener) {
        // closeReadCardSerialPort passes null here to detach the listener.
        this.onReadCardDataReceiveListener = onReadCardDataReceiveListener;
    }

    /**
     * 设置机框机-数据接收监听
     *
     * @param onDataReceiveListener {@link SerialPortUtils.OnMachineDataReceiveListener}
     */
    public SerialPortUtils setOnMachineDataReceiveListener(SerialPortUtils.OnMachineDataReceiveListener onDataReceiveListener) {
        // Returns this so the call can be chained onto getMachineInstance.
        OnMachineDataReceiveListener = onDataReceiveListener;
        return this;
    }

    /**
     * 通讯串口操作监听接口
     */
    public interface OnReadCardDataReceiveListener {
        /**
         * Receives the text produced by ChangeTool.getStringIn, or null when a read gave no bytes.
         */
        void onDataReceive(String hexString);
    }

    public interface OnMachineDataReceiveListener {
        /**
         * Receives the reply bytes as hex text, or null on the 10-second timeout or an empty read.
         */
        void onDataReceive(String result);
    }
}
