/*
 * Converts strings to numbers without throwing, returning a fixed fallback on failure, and packs
 * an int into two bytes.
 */
package com.dev.lei.utils;

public class NumberParser {
    /**
     * Surrounding whitespace is trimmed. Null or unparsable text gives 0, so 0 cannot be told
     * apart from a failure.
     */
    public static int parseInt(String intStr){
        int value = 0;
        try {
            value = Integer.parseInt(intStr.trim());
        }catch (Exception e){
            e.printStackTrace();
            value = 0;
        }
        return value;
    }
    /**
     * Unlike the other parsers, failure gives -1, not 0.
     */
    public static float parseFloat(String numberStr){
        float value = 0;
        try {
            value = Float.parseFloat(numberStr.trim());
        }catch (Exception e){
            e.printStackTrace();
            value = -1;
        }
        return value;
    }

    public static double parseDouble(String value){
        double v = 0;
        try {
            v = Double.parseDouble(value.trim());
        }catch (Exception e){
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Big-endian low 16 bits; higher bits are dropped. For example, 0x1234 gives {0x12, 0x34} and
     * 65537 (0x10001) gives {0x00, 0x01}.
     */
    public static byte[] intToBytes(int value){
        byte[] b = new byte[2];
        b[0] = (byte)(value >> 8);
        b[1] = (byte) value;
        return b;
    }

}
