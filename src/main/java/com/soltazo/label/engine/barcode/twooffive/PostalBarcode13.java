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
    public int[] encodeSequence(int[] codes) {
        boolean single = enforceOnce;
        int length = codes.length;
        int checksum = 0;        // weighted sum of the digits
        int digit = 0;
        int factor;

        int pos = 0;
        while (pos < length) {
            digit = codes[length - 1 - pos];
            factor = 9;
            // Example with "12": 2*4 + 1*9 = 17, and (10 - 7) % 10 = 3.
            if (((pos % 2) == 0)) factor = 4; // 4 for even, 9 for odd
            if ((digit >= '0') & (digit <= '9')) {
                digit -= '0';
                checksum = checksum + (digit * factor);
            }
            pos++;
            if (single) break; // only once requested
        }

        checksum = ((10 - (checksum % 10)) % 10);

        return DigitConverter.append(codes, checksum + '0');
    }

    @Override
    public int[] encodeBits(int[] codes) {
        int[] digits = ArrayMarkers.filter(codes);
        int[] result = null;
        // accepted only if the length of the input digits[] == expected length,
        // otherwise null is returned
        if (digits.length == expectedLength) {
            result = new int[expectedLength];
            System.arraycopy(digits, 0, result, 0, expectedLength);
        }
        return result;
    }

    // text with the check digit, in the grouped postal format
    @Override
    public Symbol[] buildRenderElements(int[] codes, boolean withCheckDigit) {
        boolean single = enforceOnce;

        String text;
        // The text has 13 digits plus the check digit, 14 characters in all. The substrings below
        // need at least 14, otherwise substring throws.
        text = DigitConverter.toText(encodeSequence(codes));

        // reformat text according to the postal barcode format
        Symbol[] symbols = new Symbol[1];
        symbols[0] = new Symbol();
        // "12345678901234" is shown as "12345.678 901.23 4".
        symbols[0].text = text.substring(0, 5) + ".";
        symbols[0].text += text.substring(5, 8) + " ";
        symbols[0].text += text.substring(8, 11) + ".";
        symbols[0].text += text.substring(11, 13) + " ";
        symbols[0].text += text.substring(13, 14);
        symbols[0].spacing = spacing;

        if (instanceCount != 0) enforceOnce = !single;
        return symbols;
    }
}
