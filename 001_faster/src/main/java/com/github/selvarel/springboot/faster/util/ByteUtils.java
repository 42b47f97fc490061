package com.github.selvarel.springboot.faster.util;

public class ByteUtils {

    /**
     * Indexed by a 4-bit value, so every index from 0 to 15 is in range.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Two lower-case hex digits per byte; null gives null.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // A byte is signed and the shift extends its sign, so the mask keeps only the high
            // four bits. For example, byte 0xAB (-85) gives -6 after the shift, then 10 after the
            // mask, which is 'a'.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /**
     * Reads hex digits of either case in pairs; null gives null, an odd length or a non-hex digit
     * throws IllegalArgumentException.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Hex string of odd length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex string: " + hex);
            }
            // The cast keeps the low 8 bits, so "ff" gives 255, which is stored as -1.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
