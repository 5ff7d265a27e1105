package com.a.a.a.e.barcode;

import com.a.a.a.barcode.BarcodeWriter;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.layout.CellStyle;
import com.syderix.layout.Symbol;

/**
 * EAN/UPC writers: the guard and digit patterns, the add-on (two or five digits after marker
 * 2752513 or 2752514), and the BarcodeWriter steps built on the subclasses' validate, check
 * digit, bar and text methods. Patterns are element widths in modules; one cell is made per
 * module, offset 0 for a bar and 1 for a space.
 */
public abstract class BaseSymbology extends BarcodeWriter {
	public static boolean flag;

	static int digitModules = 7;
	static int[] guardPattern = {1, 1, 1};
	static int[] middlePattern = {1, 1, 1, 1, 1};
	// set A (odd parity), space first; set C (right half) has the same widths, bar first
	static int[][] leftPatterns = {{3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
			{1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}};
	static int[][] rightPatterns = leftPatterns;
	// set B (even parity), space first: set A's widths reversed
	static int[][] evenPatterns = {{1, 1, 2, 3}, {1, 2, 2, 2}, {2, 2, 1, 2}, {1, 1, 4, 1}, {2, 3, 1, 1},
			{1, 3, 2, 1}, {4, 1, 1, 1}, {2, 1, 3, 1}, {3, 1, 2, 1}, {2, 1, 1, 3}};
	private static int[] addOnGuard = {1, 1, 2};
	private static int[] addOnSeparator = {1, 1};
	// parity of the two-digit add-on by its value modulo 4, and of the five-digit one by its check
	private static String[] addOn2Parity = {"AA", "AB", "BA", "BB"};
	private static String[] addOn5Parity = {"BBAAA", "BABAA", "BAABA", "BAAAB", "ABBAA",
			"AABBA", "AAABB", "ABABA", "ABAAB", "AABAB"};
	// add-on bars are this share of the height, from the bottom, leaving room for their text
	private static float addOnHeight = 0.8f;

	// height share of the digit bars, the guard bars taking the whole height
	protected float digitBarHeight;
	// set by the writers that carry an add-on
	protected boolean hasAddOn;

	public abstract int[] validate(int[] data);

	public abstract Symbol[] toSymbols(int[] code, boolean withCheckDigit);

	public abstract int[] appendCheckDigit(int[] code);

	public abstract CellStyle[] buildBarPatterns(int[] code);

	public CellStyle[] toBarPatterns(int[] code, int level) {
		return null;
	}

	// index of the add-on marker, or -1
	private static int markerIndex(int[] code) {
		for (int i = 0; i < code.length; i++) {
			if (code[i] >= 2752512) {
				return i;
			}
		}
		return -1;
	}

	private static int[] mainPart(int[] code) {
		int marker = markerIndex(code);
		return marker < 0 ? code : java.util.Arrays.copyOf(code, marker);
	}

	private static int[] addOnPart(int[] code) {
		int marker = markerIndex(code);
		return marker < 0 ? null : java.util.Arrays.copyOfRange(code, marker + 1, code.length);
	}

	/**
	 * Writes the widths of pattern from index on, one cell per module, starting with a bar when
	 * barFirst is set; returns the next free index.
	 */
	protected int appendPattern(CellStyle[] cells, int index, int[] pattern, boolean last, boolean barFirst) {
		boolean bar = barFirst;
		for (int width : pattern) {
			for (int m = 0; m < width; m++) {
				cells[index++].setOffset(bar ? 0 : 1);
			}
			bar = !bar;
		}
		return index;
	}

	protected void fillRange(CellStyle[] cells, int from, int to, int mode, float size) {
		for (int i = from; i < to; i++) {
			cells[i].setMode(mode);
			cells[i].setSize(size);
		}
	}

	private CellStyle[] addOnPatterns(String text, String parity) {
		// guard of 4 modules, the digits and a separator of 2 modules between each two
		CellStyle[] cells = new CellStyle[4 + text.length() * digitModules + (text.length() - 1) * 2];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new CellStyle();
		}
		int index = appendPattern(cells, 0, addOnGuard, false, true);
		for (int i = 0; i < text.length(); i++) {
			if (i > 0) {
				index = appendPattern(cells, index, addOnSeparator, false, false);
			}
			int digit = text.charAt(i) - '0';
			index = appendPattern(cells, index,
					parity.charAt(i) == 'A' ? leftPatterns[digit] : evenPatterns[digit], i == text.length() - 1, false);
		}
		fillRange(cells, 0, cells.length, CellStyle.SIZE_SCALED, addOnHeight);
		return cells;
	}

	protected CellStyle[] toBarPatternsTwoDigitAddOn(String text) {
		return addOnPatterns(text, addOn2Parity[Integer.parseInt(text) % 4]);
	}

	protected CellStyle[] toBarPatternsFiveDigitAddOn(String text) {
		int sum = 0;
		for (int i = 0; i < text.length(); i++) {
			sum += (text.charAt(i) - '0') * (i % 2 == 0 ? 3 : 9);
		}
		return addOnPatterns(text, addOn5Parity[sum % 10]);
	}

	@Override
	protected boolean isValidChar(int c) {
		return c >= '0' && c <= '9';
	}

	@Override
	public int[] encodeBits(int[] data) {
		return validate(data);
	}

	@Override
	public int[] encodeSource(ArrayMarkers markers) {
		return markers.getCodes();
	}

	// the main digits with their check digit, then the marker and add-on as they were
	@Override
	public int[] encodeSequence(int[] code) {
		int[] main = mainPart(code);
		int[] checked = appendCheckDigit(main);
		int[] result = java.util.Arrays.copyOf(checked, checked.length + code.length - main.length);
		System.arraycopy(code, main.length, result, checked.length, code.length - main.length);
		return result;
	}

	@Override
	public CellStyle[] buildSymbolArray(int[] code) {
		return buildBarPatterns(mainPart(code));
	}

	@Override
	public Symbol[] buildRenderElements(int[] code, boolean withCheckDigit) {
		return toSymbols(mainPart(code), withCheckDigit);
	}

	@Override
	public CellStyle[] buildSymbols(int[] code, int level) {
		int[] addOn = addOnPart(code);
		return addOn == null ? null : toBarPatterns(addOn, level);
	}

	// the add-on's digits, above its bars
	@Override
	public Symbol[] buildElements(int[] code, boolean withCheckDigit, int level) {
		int[] addOn = addOnPart(code);
		if (addOn == null) {
			return null;
		}
		Symbol[] symbols = {new Symbol()};
		symbols[0].text = DigitConverter.toText(addOn);
		symbols[0].level = level;
		symbols[0].spacing = this.spacing;
		return symbols;
	}
}
