package com.syderix.engine.core.symbology.text;

/**
 * Conversions between code sequences and text.
 */
public class DigitConverter {

    /**
     * The codes as the text they stand for, one character per code.
     */
    public static String toText(int[] codes) {
        StringBuilder text = new StringBuilder(codes.length);
        for (int code : codes) {
            text.append((char) code);
        }
        return text.toString();
    }

    /**
     * A new array holding the codes followed by one more code.
     */
    public static int[] append(int[] codes, int code) {
        int[] result = java.util.Arrays.copyOf(codes, codes.length + 1);
        result[codes.length] = code;
        return result;
    }
}
