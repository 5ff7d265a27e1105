package com.soltazo.label.engine.barcode.twooffive;

import com.a.a.a.barcode.BarcodeWriter;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.layout.CellStyle;
import com.syderix.layout.Symbol;

/**
 * Writes a start pattern, five elements per digit and a stop pattern, with no check digit, so the
 * cell count depends only on the input length.
 */
public class PostnetBarcode extends BarcodeWriter {

    private static int narrowWidth = 1;    // width of a narrow bar, in element widths
    private static int wideWidth = 2;    // width of a wide bar, in element widths
    private static int elementsPerDigit = 5;  // quantity of elements per digit
    private static char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private static int[] startPattern = {2, 2, 1};    // start pattern
    private static int[] stopPattern = {2, 1, 2};     //stop pattern
    private static int[][] digitPatterns =
            {
                    {1, 1, 2, 2, 1}, // 0
                    {2, 1, 1, 1, 2}, // 1
                    {1, 2, 1, 1, 2}, // 2
                    {2, 2, 1, 1, 1}, // 3
                    {1, 1, 2, 1, 2}, // 4
                    {2, 1, 2, 1, 1}, // 5
                    {1, 2, 2, 1, 1}, // 6
                    {1, 1, 1, 2, 2}, // 7
                    {2, 1, 1, 2, 1}, // 8
                    {1, 2, 1, 2, 1}  // 9
            };

    // no check digit is added, returns sequence as is
    @Override
    public final int[] encodeSequence(int[] s) {
        return s;
    }

    @Override
    public final int[] encodeBits(int[] s) {
        return ArrayMarkers.filter(s);
    }

    @Override
    public int[] encodeSource(ArrayMarkers s) {
        return s.toArray(true);
    }

    // validate char
    @Override
    protected boolean isValidChar(int c) {
        return ((c >= '0') & (c <= '9'));
    }

    // to calculate number of cells for this symbol
    private int countElements(int[] s) {
        // For 5 digits this is 3 + 3 + 5 * 5 = 31 cells. It must equal the total written by the
        // writeElements calls in buildSymbolArray, or the array index runs past the end.
        return startPattern.length + stopPattern.length + (s.length * elementsPerDigit);
    }

    /**
     * Writes one cell per pattern entry from pos on and returns the next free index. Callers must
     * pass that value to the next call so patterns follow each other.
     */
    private int writeElements(CellStyle[] s, int pos, int[] p, boolean last) {
        boolean single = Interleaved2of5Barcode.enforceOnce;
        int e = 0;

        while (e < p.length) {
            s[pos].setOffset(0);
            s[pos].setScale(p[e]);
            // Only the final entry of the pattern passed with last set is hidden, which is the
            // closing stop element.
            s[pos].setVisible(!((e >= (p.length - 1)) & last));

            pos++;
            e++;
            if (single) break; // only once requested
        }
        return pos;
    }

    @Override
    public CellStyle[] buildSymbolArray(int[] s) {
        boolean single = Interleaved2of5Barcode.enforceOnce;

        int digit;
        int q = countElements(s);

        CellStyle[] symbolArray = new CellStyle[q];

        int e = 0;
        while (e < symbolArray.length) {
            symbolArray[e] = new CellStyle();
            e++;
            if (single) break; // only once requested
        }

        int sym = 0;
        sym = writeElements(symbolArray, sym, startPattern, false);

        // build code sequence
        e = 0;
        while (e < s.length) {
            // Input holds character codes, so subtracting '0' gives the digit value used as the
            // pattern row.
            digit = s[e] - '0';
            if ((digit >= 0) && (digit <= 9)) {
                sym = writeElements(symbolArray, sym, digitPatterns[digit], false);
            }
            e++;
            if (single) break; // only once requested
        }
        sym = writeElements(symbolArray, sym, stopPattern, true);

        return symbolArray;
    }

    @Override
    public Symbol[] buildRenderElements(int[] s, boolean v) {
        Symbol[] o = new Symbol[1];
        o[0] = new Symbol();
        // The text is the sequence as given, since encodeSequence adds no check digit.
        o[0].text = DigitConverter.toText(s);       // actually converts sequence to string, for the Symbol.text attribute
        o[0].spacing = spacing;

        return o;
    }

    public PostnetBarcode() {
        super();
        symbologyId = 2;
        wideRatio = 3.0F;
        leftTextMode = BarcodeWriter.MODE_OFF;
        int defaultMode = BarcodeWriter.MODE_DEFAULT;
        leftPadMode = defaultMode;
        rightPadMode = defaultMode;
        rightTextMode = defaultMode;
        leftPadding = 2;
        rightPadding = 0;
    }
}
