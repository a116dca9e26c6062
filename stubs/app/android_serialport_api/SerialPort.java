package android_serialport_api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in for the JNI serial device class, written from its callers in SerialPortUtils: no
 * device is opened. /dev/ttyS3 plays the cabinet's driver board: it answers each frame written to
 * it with a reply of the length SerialPortUtils waits for. /dev/ttyS0 plays the card reader: it
 * delivers the card reads given to feedCard.
 */
public class SerialPort {
    /** The frames the board received, as upper-case hex, oldest first. */
    public static final List<String> boardFrames = new CopyOnWriteArrayList<>();
    /** The status byte the board answers open frames with: "00" opened, else an error code. */
    public static volatile String boardStatus = "00";
    /** While true, neither device can be opened, as when the board or reader is unplugged. */
    public static volatile boolean unplugged;
    private static volatile Line reader;

    private final Line in = new Line();
    private final OutputStream out;

    public SerialPort(File device, int baudrate) throws IOException {
        if (unplugged) {
            throw new IOException("no such device: " + device);
        }
        if ("/dev/ttyS0".equals(device.getPath())) {
            reader = in;
            out = new OutputStream() {
                @Override
                public void write(int b) {
                }
            };
        } else if ("/dev/ttyS3".equals(device.getPath())) {
            out = new OutputStream() {
                @Override
                public void write(int b) {
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    String frame = ChangeTool.bytesToHexString(Arrays.copyOfRange(b, off, off + len), len);
                    boardFrames.add(frame);
                    // A board takes a moment to answer; the sender starts its 10 s wait meanwhile.
                    in.put(ChangeTool.hexStringToBytes(answer(frame)), 50);
                }
            };
        } else {
            throw new IOException("no such device: " + device);
        }
    }

    /**
     * A card passing the reader: the number as the reader sends it, between STX and CR LF ETX.
     */
    public static void feedCard(String cardNo) {
        Line line = reader;
        if (line != null) {
            line.put(("\u0002" + cardNo + "\r\n\u0003").getBytes(StandardCharsets.US_ASCII), 0);
        }
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        if (reader == in) {
            reader = null;
        }
    }

    /**
     * The board's reply. FF frames (FF, length, address, command, data, check, FE) get FF, length,
     * address, command, status, the frame's data (board info: "V10"), check, FE; a wrong check
     * gets status A1. A55A frames (A5 5A, address, 00 01, command, data, AB CD) get A5 5A,
     * address, 00 01, command, status, the frame's data, AB CD.
     */
    private static String answer(String frame) {
        StringBuilder r = new StringBuilder();
        int n;
        if (frame.startsWith("A55A")) {
            String cmd = frame.substring(10, 12);
            n = "AF".equals(cmd) || "A0".equals(cmd) && frame.startsWith("01", 14) ? 12 : 15;
            r.append(frame, 0, 12).append("A0".equals(cmd) ? boardStatus : "00").append(frame.substring(12, frame.length() - 4));
            pad(r, n - 2).append("ABCD");
        } else {
            String cmd = frame.substring(6, 8);
            n = "A3".equals(cmd) ? 14 : "C2".equals(cmd) || "B7".equals(cmd) ? 10 : "C0".equals(cmd) ? 8 : 11;
            String body = frame.substring(0, frame.length() - 6);
            String status = !ChangeTool.getCrc(body).equals(frame.substring(body.length(), body.length() + 4)) ? "A1"
                    : "A2".equals(cmd) ? boardStatus : "00";
            r.append("FF").append(String.format("%02X", n)).append(frame, 4, 8).append(status)
                    .append("B8".equals(cmd) ? "563130" : body.substring(8));
            pad(r, n - 3);
            r.append(ChangeTool.getCrc(r.toString())).append("FE");
        }
        return r.toString();
    }

    /** Pads with 00 or cuts the hex to the given number of bytes. */
    private static StringBuilder pad(StringBuilder r, int bytes) {
        while (r.length() < bytes * 2) {
            r.append("00");
        }
        r.setLength(bytes * 2);
        return r;
    }

    /** One direction of a port: bytes that the reading side can take once they are due. */
    private static class Line extends InputStream {
        private byte[] data = new byte[0];
        private long dueAt;

        synchronized void put(byte[] bytes, long delayMs) {
            byte[] all = Arrays.copyOf(data, data.length + bytes.length);
            System.arraycopy(bytes, 0, all, data.length, bytes.length);
            data = all;
            dueAt = System.currentTimeMillis() + delayMs;
            notifyAll();
        }

        /** Waits a few ms when nothing is due, so the callers' polling loops do not spin. */
        @Override
        public synchronized int available() {
            if (data.length == 0 || System.currentTimeMillis() < dueAt) {
                try {
                    wait(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return System.currentTimeMillis() < dueAt ? 0 : data.length;
        }

        @Override
        public synchronized int read(byte[] b, int off, int len) {
            int n = Math.min(len, available());
            System.arraycopy(data, 0, b, off, n);
            data = Arrays.copyOfRange(data, n, data.length);
            return n == 0 ? -1 : n;
        }

        @Override
        public int read() {
            byte[] one = new byte[1];
            return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
        }
    }
}
