package com.syderix.engine.core.util;

/**
 * The content handed to a writer: character codes, with function codes (0x1A0000..0x1AFFFF) and
 * command codes (0x2A0000 and above, such as the add-on markers 0x2A0001 and 0x2A0002) among them.
 */
public class ArrayMarkers {
    private static final int FUNCTION_CODE = 0x1A0000;

    private int[] codes;

    public ArrayMarkers(int[] codes) {
        this.codes = codes;
    }

    public ArrayMarkers(String text) {
        this(text.chars().toArray());
    }

    public int[] getCodes() {
        return codes;
    }

    public void setCodes(int[] codes) {
        this.codes = codes;
    }

    /**
     * A copy of the codes; with dataOnly the function and command codes are left out.
     */
    public int[] toArray(boolean dataOnly) {
        return dataOnly ? filter(codes) : codes.clone();
    }

    /**
     * The character codes alone, in their order, without function and command codes.
     */
    public static int[] filter(int[] data) {
        return cleanKeepingMarker(data, -1);
    }

    /**
     * The character codes and the given marker, without any other function or command code.
     */
    public static int[] cleanKeepingMarker(int[] data, int marker) {
        int[] kept = new int[data.length];
        int n = 0;
        for (int code : data) {
            if (code < FUNCTION_CODE || code == marker) {
                kept[n++] = code;
            }
        }
        return java.util.Arrays.copyOf(kept, n);
    }
}
