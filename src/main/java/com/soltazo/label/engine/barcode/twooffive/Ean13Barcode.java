/*
 * Builds a 13-digit symbol on the inherited interleaved two-of-five encoder. encodeSequence
 * appends a mod-10 check digit, weighted 3,1,3,... from the rightmost digit. encodeBits returns
 * null unless the input holds exactly 13 digits. Cells and text come from the inherited methods,
 * using the paddings and text modes set in the constructor.
 */
package com.soltazo.label.engine.barcode.twooffive;

import com.a.a.a.barcode.BarcodeWriter;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.engine.core.util.ArrayMarkers;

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
    public final int[] encodeSequence(int[] codes) {
        boolean single = enforceOnce;

        int length = codes.length;
        int checksum = 0;        // weighted sum of the digits
        int digit = 0;
        int factor;

        int pos = 0;
        while (pos < length) {
            digit = codes[length - 1 - pos];
            factor = ((pos % 2) == 0) ? 3 : 1; // 3 for even, 1 for odd

            if ((digit >= '0') & (digit <= '9')) {
                digit -= '0';
                checksum = checksum + (digit * factor);
            }
            pos++;
            if (single) break; // only once requested
        }

        // For codes "12", '2' adds 2×3=6 and '1' adds 1×1=1, for a sum of 7, so the check digit is
        // (10-7)%10=3. The outer %10 maps a sum ending in 0 to digit 0, not 10.
        checksum = ((10 - (checksum % 10)) % 10);

        return DigitConverter.append(codes, checksum + '0');
    }

    @Override
    public int[] encodeBits(int[] codes) {
        int[] digits = ArrayMarkers.filter(codes);
        int[] result = null;
        if (digits.length == expectedLength) {
            result = new int[expectedLength];
            System.arraycopy(digits, 0, result, 0, expectedLength);
        }
        return result;
    }
}
