/*
 * Writes a barcode whose alphabet is the twenty characters in ALPHABET, each drawn as a row of
 * seven element widths of 1 or 2 taken from PATTERNS at the same index. buildSymbolArray lays out
 * one start character, the data characters and one stop character back to back by chaining
 * writeSymbols, whose return value is the next free cell. The start and stop characters are
 * limited to 'A' to 'D', while isValidChar admits only data characters, and the same test filters
 * the human-readable text built by buildRenderElements. The static state does for this class's
 * loops and setters what BarcodeFactory.flag does in the base class.
 */
package com.a.a.a.barcode.codabar;

import com.a.a.a.barcode.BarcodeWriter;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.layout.CellStyle;
import com.syderix.layout.Symbol;

public class CodabarWriter extends BarcodeWriter {
    private static int NARROW_BAR = 1;
    private static int NARROW_SPACE = 1;
    private static int WIDE_BAR = 2;
    private static int WIDE_SPACE = 2;
    private static int ELEMENTS_PER_CHAR = 7;
    /**
     * Starts at 0; the constructor sets it to its previous value plus one, and only when
     * BarcodeWriter.instanceCount is nonzero.
     */
    public static int state;
    private static char[] ALPHABET = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '$', ':', '/', '.', '+', 'A', 'B', 'C', 'D'};
    private static int[] START_PATTERN = new int[]{1, 1, 2, 2, 1, 2, 1};
    private static int[] STOP_PATTERN = new int[]{1, 1, 2, 2, 1, 2, 1};
    private static int[][] PATTERNS = new int[][]{new int[]{1, 1, 1, 1, 1, 2, 2}, new int[]{1, 1, 1, 1, 2, 2, 1}, new int[]{1, 1, 1, 2, 1, 1, 2}, new int[]{2, 2, 1, 1, 1, 1, 1}, new int[]{1, 1, 2, 1, 1, 2, 1}, new int[]{2, 1, 1, 1, 1, 2, 1}, new int[]{1, 2, 1, 1, 1, 1, 2}, new int[]{1, 2, 1, 1, 2, 1, 1}, new int[]{1, 2, 2, 1, 1, 1, 1}, new int[]{2, 1, 1, 2, 1, 1, 1}, new int[]{1, 1, 1, 2, 2, 1, 1}, new int[]{1, 1, 2, 2, 1, 1, 1}, new int[]{2, 1, 1, 1, 2, 1, 2}, new int[]{2, 1, 2, 1, 1, 1, 2}, new int[]{2, 1, 2, 1, 2, 1, 1}, new int[]{1, 1, 2, 1, 2, 1, 2}, new int[]{1, 1, 2, 2, 1, 2, 1}, new int[]{1, 2, 1, 2, 1, 1, 2}, new int[]{1, 1, 1, 2, 1, 2, 2}, new int[]{1, 1, 1, 2, 2, 2, 1}};
    private char startChar;
    private char stopChar;

    /**
     * Linear search that returns the ALPHABET position or -1; for example, 'C' gives 18. While
     * state is 0 the do-while scans all twenty entries; otherwise only entry 0 is compared before
     * -1 is returned.
     */
    private int indexInAlphabet(int code) {
        int flag = state;
        int index = 0;
        do {
            if (index >= ALPHABET.length) {
                return -1;
            }
            if (code == ALPHABET[index]) {
                return index;
            }
            index++;
        } while (flag == 0);
        return -1;
    }

    /**
     * Anything outside 'A' to 'D' falls back to 'A', so setStopChar('E') stores 'A'.
     */
    public void setStopChar(char c) {
        if (c >= 'A' && c <= 'D') {
            this.stopChar = c;
            if (state == 0) {
                return;
            }
        }
        this.stopChar = 'A';
    }

    @Override
    public int[] encodeSource(ArrayMarkers arrayMarkers) {
        return arrayMarkers.toArray(true);
    }

    /**
     * The two extra characters are the start and stop characters, so three data codes give (3 + 2)
     * * 7 = 35 cells.
     */
    private int getElementCount(int[] codes) {
        return (codes.length + 2) * ELEMENTS_PER_CHAR;
    }

    /**
     * Counts first and then copies, so the result is exactly as long as the number of accepted
     * codes; {49, 99, 50} gives {49, 50} because 99 is outside the accepted set.
     */
    private int[] filterValidChars(int[] codes) {
        int flag = state;
        int copyIndex = 0;
        int i = 0;
        int count = 0;
        while (i < codes.length) {
            if (isValidChar(codes[i])) {
                count++;
            }
            i++;
            if (flag != 0) {
                break;
            }
        }
        int[] valid = new int[count];
        int next = 0;
        while (copyIndex < codes.length) {
            if (isValidChar(codes[copyIndex])) {
                valid[next] = codes[copyIndex];
                next++;
            }
            copyIndex++;
            if (flag != 0) {
                break;
            }
        }
        return valid;
    }

    @Override
    public final int[] encodeSequence(int[] codes) {
        return codes;
    }

    /**
     * Writes one character's widths starting at index, alternating offset 0 and 1 beginning with
     * 0. Returns the next free index so calls can chain.
     */
    private int writeSymbols(CellStyle[] cells, int index, int[] widths, boolean closing) {
        int flag = state;
        int element = 0;
        while (element < widths.length) {
            boolean visible = true;
            if (element % 2 == 0) {
                cells[index].setOffset(0);
                if (flag != 0) {
                    cells[index].setOffset(1);
                }
            } else {
                cells[index].setOffset(1);
            }
            cells[index].setScale(widths[element]);
            // The last element of each character but the closing one is marked visible.
            if (element != widths.length - 1 || closing) {
                visible = false;
            }
            cells[index].setVisible(visible);
            // With index 7 and seven widths, cells 7 to 13 are written and 14 is returned.
            index++;
            element++;
            if (flag != 0) {
                break;
            }
        }
        return index;
    }

    @Override
    public final CellStyle[] buildSymbolArray(int[] codes) {
        int flag = state;
        int elementCount = getElementCount(codes);
        CellStyle[] cells = new CellStyle[elementCount];
        int i = 0;
        // Every slot needs a CellStyle before writeSymbols sets offsets on it, and this loop fills
        // all of them only while state is 0.
        while (i < elementCount) {
            cells[i] = new CellStyle();
            i++;
            if (flag != 0) {
                BarcodeWriter.instanceCount++;
                break;
            }
        }
        // The start character goes first at cell 0. startChar is always one of 'A' to 'D', so
        // while state is 0 the lookup yields 16 to 19 and never -1.
        int next = writeSymbols(cells, 0, PATTERNS[indexInAlphabet(this.startChar)], false);
        int position = 0;
        while (position < codes.length) {
            int index = indexInAlphabet(codes[position]);
            if (index >= 0 && index < 20) {
                next = writeSymbols(cells, next, PATTERNS[index], false);
            }
            position++;
            if (flag != 0) {
                break;
            }
        }
        // The stop character is written with closing set, so none of its seven cells is marked
        // visible.
        writeSymbols(cells, next, PATTERNS[indexInAlphabet(this.stopChar)], true);
        return cells;
    }

    public void setStartChar(char c) {
        if (c >= 'A' && c <= 'D') {
            this.startChar = c;
            if (state == 0) {
                return;
            }
        }
        this.startChar = 'A';
    }

    @Override
    protected boolean isValidChar(int code) {
        // Accepts 48 to 57 plus six single values, sixteen codes in all; both checkContent and
        // filterValidChars rely on this set.
        if ((code < 48 || code > 57) && code != 45 && code != 36 && code != 58 && code != 47 && code != 46 && code != 43) {
            return false;
        }
        return true;
    }

    @Override
    public final int[] encodeBits(int[] codes) {
        return ArrayMarkers.filter(codes);
    }

    @Override
    public Symbol[] buildRenderElements(int[] codes, boolean withCheckDigit) {
        // Always one Symbol, carrying the accepted data characters as its text and symbolGap as
        // its gap; the start and stop characters are not part of the text.
        Symbol[] symbols = new Symbol[1];
        symbols[0] = new Symbol();
        symbols[0].text = DigitConverter.toText(filterValidChars(codes));
        symbols[0].gap = this.symbolGap;
        return symbols;
    }

    public CodabarWriter() {
        super();
        int flag = state;
        // Overrides the base defaults: symbologyId 0, left text OFF, left and right padding AUTO,
        // right text AUTO and a left margin of 2. So resolveLeftPadding(-1) gives 2 and
        // resolveLeftText(true) gives false.
        this.symbologyId = 0;
        this.leftTextMode = MODE_OFF;
        this.leftPadMode = MODE_AUTO;
        this.rightPadMode = MODE_AUTO;
        this.rightTextMode = MODE_AUTO;
        this.leftPadding = 2;
        this.rightPadding = 0;
        this.startChar = 'A';
        this.stopChar = 'A';
        if (BarcodeWriter.instanceCount != 0) {
            flag++;
            state = flag;
        }
    }
}
