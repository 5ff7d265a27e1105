/*
 * Turns a digit sequence into a row of cell widths. buildSymbolArray sizes the array with
 * countElements and fills it with fresh CellStyle objects. writeElements then lays down the start
 * pattern, five cells per digit from digitPatterns, and the stop pattern, each call returning the
 * next free index. No check digit is added, and the text shown is the input codes unchanged. The
 * constructor sets symbologyId, wideRatio, and the text and pad modes.
 */
package com.soltazo.label.engine.barcode.twooffive;

import com.a.a.a.barcode.BarcodeWriter;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.layout.CellStyle;
import com.syderix.layout.Symbol;

public class PostnetBarcode extends BarcodeWriter {

    private static int narrowWidth = 1;    // width of a narrow bar, in element widths
    private static int wideWidth = 2;    // width of a wide bar, in element widths
    private static int elementsPerDigit = 5;  // quantity of elements per digit
    private static char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private static int[] startPattern = {2, 2, 1};    // start pattern
    private static int[] stopPattern = {2, 1, 2};     //stop pattern
    /**
     * Row n holds the five widths for digit n. Every row has exactly two widths of 2 among three
     * of 1, and no two rows are equal.
     */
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
    public final int[] encodeSequence(int[] codes) {
        return codes;
    }

    @Override
    public final int[] encodeBits(int[] codes) {
        return ArrayMarkers.filter(codes);
    }

    @Override
    public int[] encodeSource(ArrayMarkers markers) {
        return markers.toArray(true);
    }

    // validate char
    @Override
    protected boolean isValidChar(int c) {
        return ((c >= '0') & (c <= '9'));
    }

    // to calculate number of cells for this symbol
    private int countElements(int[] codes) {
        // For five digits this gives 3 + 3 + 5×5 = 31 cells.
        return startPattern.length + stopPattern.length + (codes.length * elementsPerDigit);
    }

    private int writeElements(CellStyle[] cells, int pos, int[] pattern, boolean last) {
        boolean single = Interleaved2of5Barcode.enforceOnce;
        int element = 0;

        while (element < pattern.length) {
            cells[pos].setOffset(0);
            cells[pos].setScale(pattern[element]);
            // Only the final element of a pattern written with last true is hidden. With
            // stopPattern {2,1,2} that is the trailing 2, while the start and digit patterns pass
            // false and stay fully visible.
            cells[pos].setVisible(!((element >= (pattern.length - 1)) & last));

            pos++;
            element++;
            if (single) break; // only once requested
        }
        // Returning the advanced index lets calls chain: the start pattern fills cells 0 to 2 and
        // returns 3, where the first digit begins.
        return pos;
    }

    @Override
    public CellStyle[] buildSymbolArray(int[] codes) {
        boolean single = Interleaved2of5Barcode.enforceOnce;

        int digit;
        int cellCount = countElements(codes);

        CellStyle[] symbolArray = new CellStyle[cellCount];

        int index = 0;
        // A new array holds only nulls, so each slot gets a CellStyle before writeElements sets
        // it.
        while (index < symbolArray.length) {
            symbolArray[index] = new CellStyle();
            index++;
            if (single) break; // only once requested
        }

        int next = 0;
        next = writeElements(symbolArray, next, startPattern, false);

        // build code sequence
        index = 0;
        while (index < codes.length) {
            // Codes are character values, so '7' minus '0' gives 7. Any other character falls
            // outside 0 to 9 and writes no cells.
            digit = codes[index] - '0';
            if ((digit >= 0) && (digit <= 9)) {
                next = writeElements(symbolArray, next, digitPatterns[digit], false);
            }
            index++;
            if (single) break; // only once requested
        }
        next = writeElements(symbolArray, next, stopPattern, true);

        return symbolArray;
    }

    @Override
    public Symbol[] buildRenderElements(int[] codes, boolean withCheckDigit) {
        Symbol[] symbols = new Symbol[1];
        symbols[0] = new Symbol();
        symbols[0].text = DigitConverter.toText(codes);       // actually converts sequence to string, for the Symbol.text attribute
        symbols[0].spacing = spacing;

        return symbols;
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
