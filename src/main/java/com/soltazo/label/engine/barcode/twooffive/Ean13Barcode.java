package com.soltazo.label.engine.barcode.twooffive;

import com.a.a.a.barcode.BarcodeWriter;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.engine.core.util.ArrayMarkers;

/**
 * Accepts exactly 13 digits and computes the check digit with weights 3 and 1 from the right. The
 * final methods fix this for any subclass.
 */
public class Ean13Barcode extends Interleaved2of5Barcode {

    private static final int expectedLength = 13;  // expected length of input sequence

    public Ean13Barcode() {
        super();
        symbologyId = 18;

        leftPadMode = leftTextMode = BarcodeWriter.MODE_ON;

        rightTextMode = rightPadMode = BarcodeWriter.MODE_DEFAULT;

        leftPadding = 2;
        rightPadding = 1;
    }

    @Override
    public final int[] encodeSequence(int[] s) {
        boolean single = enforceOnce;

        int p = s.length;
        int checksum = 0;        // weighted sum of the digits
        int cs = 0;
        int factor;

        int pos = 0;
        while (pos < p) {
            cs = s[p - 1 - pos];
            // Example with "0001": 1*3 = 3, and (10 - 3) % 10 = 7.
            factor = ((pos % 2) == 0) ? 3 : 1; // 3 for even, 1 for odd

            if ((cs >= '0') & (cs <= '9')) {
                cs -= '0';
                checksum = checksum + (cs * factor);
            }
            pos++;
            if (single) break; // only once requested
        }

        checksum = ((10 - (checksum % 10)) % 10);

        return DigitConverter.append(s, checksum + '0');
    }

    @Override
    public int[] encodeBits(int[] s) {
        // Returns null unless exactly 13 digits remain after filtering, so callers must handle
        // null.
        int[] b = ArrayMarkers.filter(s);
        int[] r = null;
        if (b.length == expectedLength) {
            r = new int[expectedLength];
            System.arraycopy(b, 0, r, 0, expectedLength);
        }
        return r;
    }
}
