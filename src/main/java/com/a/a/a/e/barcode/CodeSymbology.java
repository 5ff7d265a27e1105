/*
 * Produces the EAN-13 layout from twelve data digits by adding the check digit, drawing 95 modules
 * of bars and placing the digit text around them. validate accepts the input, appendCheckDigit
 * adds the thirteenth digit, buildBarPatterns turns the thirteen digits into cells and toSymbols
 * places the text. The first digit has no bars of its own; it only picks, through leftParity,
 * which pattern set each left digit uses.
 */
package com.a.a.a.e.barcode;

import com.a.a.a.barcode.BarcodeWriter;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.layout.CellStyle;
import com.syderix.layout.Symbol;

/**
 * EAN-13: twelve data digits plus a check digit. The first digit is not drawn as bars; it picks
 * the parity of the six left-hand digits.
 */
public class CodeSymbology extends BaseSymbology {
	/**
	 * validate accepts an input only when it has exactly this many codes once markers are filtered
	 * out, and returns null for any other count.
	 */
	private static int codeLength = 12;
	/**
	 * Indexed by the first digit; letter i gives the set for left digit i+1, so a first digit of 4
	 * gives "ABAABB" and digits 1, 3 and 4 use set A.
	 */
	private static String[] leftParity = {"AAAAAA", "AABABB", "AABBAB", "AABBBA", "ABAABB",
			"ABBAAB", "ABBBAA", "ABABAB", "ABABBA", "ABBABA"};

	public CodeSymbology() {
		this.symbologyId = 10;
		this.digitBarHeight = 0.932653f;

		this.leftPadMode = this.leftTextMode = BarcodeWriter.MODE_ON;
		this.rightPadMode = this.rightTextMode = BarcodeWriter.MODE_DEFAULT;

		this.leftPadding = 2;
		this.rightPadding = 0;
	}

	@Override
	public int[] validate(int[] data) {
		int[] code = ArrayMarkers.filter(data);
		return code.length == codeLength ? code : null;
	}

	@Override
	public Symbol[] toSymbols(int[] code, boolean withCheckDigit) {
		String text = DigitConverter.toText(appendCheckDigit(code));
		Symbol[] symbols = new Symbol[3];
		// Each half holds six digits of 7 modules, 42 in all; the right text starts at 3 + 42 + 5
		// = 50 and ends at 92.
		int half = BaseSymbology.digitModules * 6;
		int rightStart = BaseSymbology.guardPattern.length + half + BaseSymbology.middlePattern.length;

		symbols[0] = new Symbol();
		symbols[0].text = text.substring(1, 7);
		symbols[0].start = BaseSymbology.guardPattern.length;
		symbols[0].end = symbols[0].start + half;

		symbols[1] = new Symbol();
		symbols[1].text = text.substring(7, 13);
		symbols[1].start = rightStart;
		symbols[1].end = rightStart + half;

		symbols[2] = new Symbol();
		// The first digit sits before the start guard, ending at module 3, and is flagged as a
		// prefix.
		symbols[2].text = text.substring(0, 1);
		symbols[2].end = BaseSymbology.guardPattern.length;
		symbols[2].type = Symbol.TYPE_PREFIX;
		symbols[2].align = 2;
		for (Symbol symbol : symbols) {
			symbol.spacing = this.spacing;
		}
		return symbols;
	}

	// modulo 10 check digit, weights 3 and 1 from the rightmost digit
	@Override
	public int[] appendCheckDigit(int[] code) {
		// For 400638133393 the weighted sum is 89, so the check digit is (10 - 9) % 10 = 1; the
		// outer % 10 turns a sum ending in 0 into 0, not 10.
		int sum = 0;
		for (int step = 0; step < code.length; step++) {
			int digit = code[code.length - 1 - step];
			// A code that is not a digit adds nothing, though it still takes a step and so shifts
			// the weights of the digits before it.
			if (digit >= '0' && digit <= '9') {
				sum += (digit - '0') * (step % 2 == 0 ? 3 : 1);
			}
		}
		return DigitConverter.append(code, (10 - sum % 10) % 10 + '0');
	}

	// code holds the thirteen digits, check digit included
	@Override
	public CellStyle[] buildBarPatterns(int[] code) {
		int half = BaseSymbology.digitModules * 6;
		// 3 + 3 + 5 + 84 = 95 cells.
		CellStyle[] cells = new CellStyle[2 * BaseSymbology.guardPattern.length
				+ BaseSymbology.middlePattern.length + 2 * half];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new CellStyle();
		}
		// a code outside '0'..'9' is drawn as no bars and, first, picks the parity of 0
		String parity = leftParity[(code[0] >= '0' && code[0] <= '9') ? code[0] - '0' : 0];
		int index = appendPattern(cells, 0, BaseSymbology.guardPattern, false, true);
		int rangeStart = index;
		for (int i = 1; i <= 6; i++) {
			int digit = code[i] - '0';
			if ((digit >= 0) && (digit <= 9)) {
				index = appendPattern(cells, index, parity.charAt(i - 1) == 'A'
						? BaseSymbology.leftPatterns[digit] : BaseSymbology.evenPatterns[digit], false, false);
			}
		}
		// Only the digit modules get the shorter height; the guards keep the full height.
		fillRange(cells, rangeStart, index, CellStyle.SIZE_FILL, digitBarHeight);
		index = appendPattern(cells, index, BaseSymbology.middlePattern, false, false);
		rangeStart = index;
		for (int i = 7; i <= 12; i++) {
			int digit = code[i] - '0';
			if ((digit >= 0) && (digit <= 9)) {
				// The right-hand digits reuse the set A widths, started with a bar rather than a
				// space.
				index = appendPattern(cells, index, BaseSymbology.rightPatterns[digit], false, true);
			}
		}
		fillRange(cells, rangeStart, index, CellStyle.SIZE_FILL, digitBarHeight);
		appendPattern(cells, index, BaseSymbology.guardPattern, true, true);
		return cells;
	}
}
