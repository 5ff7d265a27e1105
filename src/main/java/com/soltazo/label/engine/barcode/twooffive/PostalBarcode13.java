package com.soltazo.label.engine.barcode.twooffive;

import com.a.a.a.barcode.BarcodeWriter;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.layout.Symbol;

/**
 * Accepts exactly 13 digits and adds a check digit weighted 4 and 9, then shows the text grouped.
 */
public class PostalBarcode13 extends Interleaved2of5Barcode {

    private static int expectedLength = 13;  // expected length of input sequence

    public PostalBarcode13() {
        super();
        symbologyId = 21;
        wideRatio = 3.0F;
        leftTextMode = BarcodeWriter.MODE_ON;
    }

    @Override
    public int[] encodeSequence(int[] s) {
        boolean single = enforceOnce;
        int p = s.length;
        int checksum = 0;        // weighted sum of the digits
        int cs = 0;
        int factor;

        int pos = 0;
        while (pos < p) {
            cs = s[p - 1 - pos];
            factor = 9;
            // Example with "12": 2*4 + 1*9 = 17, and (10 - 7) % 10 = 3.
            if (((pos % 2) == 0)) factor = 4; // 4 for even, 9 for odd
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
        int[] b = ArrayMarkers.filter(s);
        int[] r = null;
        // accepted only if the length of the input b[] == expected length,
        // otherwise null is returned
        if (b.length == expectedLength) {
            r = new int[expectedLength];
            System.arraycopy(b, 0, r, 0, expectedLength);
        }
        return r;
    }

    // text with the check digit, in the grouped postal format
    @Override
    public Symbol[] buildRenderElements(int[] s, boolean v) {
        boolean single = enforceOnce;

        String r;
        // The text has 13 digits plus the check digit, 14 characters in all. The substrings below
        // need at least 14, otherwise substring throws.
        r = DigitConverter.toText(encodeSequence(s));

        // reformat text according to the postal barcode format
        Symbol[] o = new Symbol[1];
        o[0] = new Symbol();
        // "12345678901234" is shown as "12345.678 901.23 4".
        o[0].text = r.substring(0, 5) + ".";
        o[0].text += r.substring(5, 8) + " ";
        o[0].text += r.substring(8, 11) + ".";
        o[0].text += r.substring(11, 13) + " ";
        o[0].text += r.substring(13, 14);
        o[0].spacing = spacing;

        if (instanceCount != 0) enforceOnce = !single;
        return o;
    }
}
