package android_serialport_api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.zendelio.pc.AppTest;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import utils.Constant;

@RunWith(Enclosed.class)
public class SerialTest {
    /** Conversions and reply reading: no Android needed. */
    public static class Codes {
        @Test
        public void changeTool() {
            assertEquals("010A", ChangeTool.getCrc("FF 0A 01"));
            byte[] b = ChangeTool.hexStringToBytes("0aff7F");
            assertArrayEquals(new byte[]{0x0A, (byte) 0xFF, 0x7F}, b);
            assertEquals("0AFF7F", ChangeTool.bytesToHexString(b, 3));
            assertEquals("0AFF", ChangeTool.bytesToHexString(b, 2));
            assertEquals("0012345678", ChangeTool.getStringIn("\u00020012345678\r\n\u0003"));
            assertTrue(ChangeTool.matchPhone("13900139000"));
            assertFalse(ChangeTool.matchPhone("12900139000"));
            assertFalse(ChangeTool.matchPhone("1390013900"));
            assertEquals("80.00", ChangeTool.price2String(8000));
            assertEquals("0.05", ChangeTool.price2String(5));
        }

        @Test
        public void boardReplies() {
            ShipmentResult ok = SerialResultUtil.handleResult("FF0B01A2000B010501BEFE");
            assertTrue(ok.isSuccess());
            assertEquals("开门成功", ok.getResultMsg());
            ShipmentResult c2 = SerialResultUtil.handleResult("A55A010001A0C2000101ABCD");
            assertFalse(c2.isSuccess());
            assertEquals("电流过流、过载保护", c2.getResultMsg());
            ShipmentResult none = SerialResultUtil.handleResult(null); // the 10 s time-out
            assertFalse(none.isSuccess());
            assertEquals("驱动板无应答", none.getResultMsg());
        }
    }

    /** Frames and ports: Constant and LogCat need the app. */
    public static class Ports extends AppTest {
        @Test
        public void doorFramesAtBothBaudRates() {
            assertEquals("FF0A01A20B010501BDFE", Commands.getCommand("1,5"));
            assertEquals("FF0A01A20B010C01C4FE", Commands.getCommand("1,12"));
            assertEquals("FF0A01A20B011001C8FE", Commands.getCommand("1,16")); // one byte, not "010"
            Constant.baud_rate = BAUDRATE.getBaudrate(BAUDRATE.B19200);
            try {
                assertEquals("A55A010001A0000101000CABCD", Commands.getCommand("1,12"));
                assertEquals("A55A010001A00001010010ABCD", Commands.getCommand("1,16"));
            } finally {
                Constant.baud_rate = BAUDRATE.getBaudrate(BAUDRATE.B9600);
            }
        }

        @Test
        public void doorFrameAndCardReachTheirListeners() throws Exception {
            unplug(); // a failed open is not kept: the next call opens afresh
            assertNull(SerialPortUtils.getMachineInstance());
            assertNull(SerialPortUtils.getReadCardInstance());
            SerialPort.unplugged = false;
            SerialPortUtils board = SerialPortUtils.getMachineInstance();
            SerialPortUtils reader = SerialPortUtils.getReadCardInstance();
            AtomicReference<String> reply = new AtomicReference<>();
            AtomicReference<String> card = new AtomicReference<>();
            try {
                board.setOnMachineDataReceiveListener(reply::set).sendSerialPort(Commands.getCommand("1,5"));
                reader.setOnReadCardOnDataReceiveListener(card::set);
                SerialPortUtils.outTime = 0;
                SerialPort.feedCard("0012345678");
                waitFor(() -> reply.get() != null && card.get() != null);
            } finally {
                board.closeSpringMachineSerialPort();
                reader.closeReadCardSerialPort();
            }
            assertEquals(List.of("FF0A01A20B010501BDFE"), SerialPort.boardFrames);
            assertTrue(SerialResultUtil.handleResult(reply.get()).isSuccess());
            assertEquals("0012345678", card.get());
        }
    }
}
