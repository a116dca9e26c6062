/*
 * Static helpers that turn hex strings into bytes and back, compute the FF frames' additive check,
 * strip card reader input, test phone numbers and format fen prices. None of them keep state, so
 * any thread may call them.
 */
package android_serialport_api;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/**
 * Conversions for the serial frames, the card reader and the pages' input and prices.
 */
public class ChangeTool {

    /**
     * The 2-byte check that the FF frames carry before FE: the sum of the frame's bytes so far,
     * kept to 16 bits, as 4 upper-case hex digits. Spaces in the hex are skipped.
     */
    public static String getCrc(String hex) {
        int sum = 0;
        // Each byte is masked with 0xFF so bytes above 7F add as 128 to 255, not as negatives;
        // e.g. FF 0A sums to 255 + 10 = 0x0109, giving "0109".
        for (byte b : hexStringToBytes(hex.replace(" ", ""))) {
            sum += b & 0xFF;
        }
        // Keeping only the low 16 bits makes a sum past 65535 wrap, so the result is always
        // exactly four digits.
        return String.format("%04X", sum & 0xFFFF);
    }

    public static byte[] hexStringToBytes(String hex) {
        // An odd-length string loses its last digit because the byte count rounds down, and a pair
        // that is not hex makes parseInt throw NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * The first len bytes as upper-case hex without spaces.
     */
    public static String bytesToHexString(byte[] bytes, int len) {
        StringBuilder sb = new StringBuilder();
        // len must not exceed bytes.length, or the loop throws ArrayIndexOutOfBoundsException; a
        // len of 0 gives an empty string.
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Hex to text, one character per byte.
     */
    public static String fromHexString(String hex) {
        // ISO-8859-1 maps every byte from 00 to FF to exactly one character, so no byte is dropped
        // or replaced.
        return new String(hexStringToBytes(hex), StandardCharsets.ISO_8859_1);
    }

    /**
     * The reader sends the card number between control characters (STX, CR LF, ETX): only the
     * letters and digits are kept.
     */
    public static String getStringIn(String raw) {
        return raw.replaceAll("[^0-9A-Za-z]", "");
    }

    /**
     * A mainland mobile number: 11 digits starting 13 to 19.
     */
    public static boolean matchPhone(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }

    /**
     * A price in fen as yuan with two decimals, e.g. 8000 gives "80.00".
     */
    public static String price2String(int price) {
        return BigDecimal.valueOf(price, 2).toPlainString();
    }
}
