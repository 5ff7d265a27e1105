/*
 * Turns eleven digits into a twelve-digit bar symbol. validate accepts exactly eleven filtered
 * entries, and appendCheckDigit adds a weighted modulo-10 check digit. buildBarPatterns lays out
 * guard, six left digits, middle pattern, six right digits and guard, and toSymbols places the
 * printed digits under and beside those bars. toSymbols appends the check digit itself, while
 * buildBarPatterns reads positions 0 to 11 and so needs a code that already carries it.
 */
package com.a.a.a.e.barcode;

import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.layout.CellStyle;
import com.syderix.layout.Symbol;
import com.a.a.a.barcode.BarcodeWriter;

public class LongCodeA extends BaseSymbology {
	private static int codeLength = 11;
	
	/**
	 * Cell count is both guards plus the middle pattern plus twelve digit slots, eleven data
	 * digits and the check digit; the code argument is not read.
	 */
	private int countModules(int[] code) {
		return BaseSymbology.guardPattern.length + BaseSymbology.middlePattern.length + BaseSymbology.guardPattern.length + ((codeLength + 1) * BaseSymbology.digitModules);
	}

	public LongCodeA(){
		this.symbologyId = 40;
		this.digitBarHeight = 0.932653f;
		
		this.leftPadMode = this.leftTextMode = BarcodeWriter.MODE_ON;
		this.rightPadMode = this.rightTextMode = BarcodeWriter.MODE_DEFAULT;
		
		this.leftPadding = 2;
		this.rightPadding  = 0;
	}

	@Override
	public int[] validate(int[] data) {
		int[] arr = ArrayMarkers.filter(data);
		int[] result = null;
		// Any length other than eleven after filtering returns null; otherwise the result is a
		// fresh eleven-entry copy.
		if (arr.length == codeLength) {
			result = new int[codeLength];
			System.arraycopy(arr, 0, result, 0, codeLength);
		}
		return result;
	}
	
	@Override
	public Symbol[] toSymbols(int[] code, boolean withCheckDigit) {
		boolean savedFlag = BaseSymbology.flag;
		String text = DigitConverter.toText(appendCheckDigit(code));
		Symbol[] symbols = new Symbol[4];
		int prefixWidth, index = 0;
		
		// text position
		symbols[index] = new Symbol();
		// The text is twelve characters long. Its first digit is drawn as a prefix outside the
		// bars, so only positions 1 to 5 sit under the left half, spread across its six digit
		// widths.
		symbols[index].text = text.substring(1, 6);
		prefixWidth = BaseSymbology.guardPattern.length;
		symbols[index].start = prefixWidth;
		symbols[index].end   = prefixWidth + BaseSymbology.digitModules*6;
		symbols[index].align = 0;
		symbols[index].spacing = this.spacing;
		index++;

		symbols[index] = new Symbol();
		symbols[index].text = text.substring(6, 11);
		prefixWidth = BaseSymbology.guardPattern.length
			+ BaseSymbology.digitModules*6 + BaseSymbology.middlePattern.length;
		symbols[index].start = prefixWidth;
		symbols[index].end   = prefixWidth + BaseSymbology.digitModules*6;
		symbols[index].align = 0;
		symbols[index].spacing = this.spacing;
		index++;
		
		symbols[index] = new Symbol();
		symbols[index].text = text.substring(0, 1);
		symbols[index].start = 0;
		symbols[index].end = BaseSymbology.guardPattern.length;
		symbols[index].type = Symbol.TYPE_PREFIX;
		symbols[index].align = 2;
		symbols[index].spacing = this.spacing;
		index++;
		
		symbols[index] = new Symbol();
		// The check digit at position 11 is a suffix right of the bars, starting one module before
		// the right half ends.
		symbols[index].text = text.substring(11, 12);
		prefixWidth = BaseSymbology.guardPattern.length
			+ BaseSymbology.digitModules*12 + BaseSymbology.middlePattern.length;
		symbols[index].start = prefixWidth - 1;
		symbols[index].end = prefixWidth - 1 + BaseSymbology.guardPattern.length;
		symbols[index].type = Symbol.TYPE_SUFFIX;
		symbols[index].align = 2;
		symbols[index].spacing = this.spacing;
		
		if (savedFlag) {
			BarcodeWriter.instanceCount++;
		}
		return symbols;
	}
	
	// generate the check digit
	@Override
	public final int[] appendCheckDigit(int[] code){
		boolean savedFlag = BaseSymbology.flag;
		int result;
		
		int val = 0;
		int length = code.length;
		// Weights run from the rightmost entry as 3, 1, 3 and so on; a non-digit entry adds
		// nothing but still uses up a weight. Example: 03600029145 sums to 58, so the check is (10
		// - 8) % 10 = 2.
		for(int i = 0; i < length; i++) {
			int digit = code[length-1 - i];
			int weight = 1;
			if ((i % 2) == 0) {
				weight = 3;
			}
			if ((digit >= '0') && (digit <= '9')) {
				val += (digit - '0') * weight;
			}
			if(savedFlag) break;
		}
		
		// The outer % 10 turns a zero remainder into check 0 rather than 10.
		val = (10 - (val % 10)) % 10;
		result = '0' + val;
		val = code.length;
		int[] codeWithCheck = new int[val+1];
		
		codeWithCheck[val] = result;
		System.arraycopy(code, 0, codeWithCheck, 0, code.length);
		return codeWithCheck;
	}
	
	@Override
	public final CellStyle[] buildBarPatterns(int[] code) {
		boolean savedFlag = BaseSymbology.flag;
		int i = countModules(code);
		CellStyle[] cells = new CellStyle[i];
		i = 0;
		while (i < cells.length) {
			cells[i] = new CellStyle();
			i++;
			if(savedFlag) break;
		}

		// appendPattern returns the index after the cells it wrote, which chains each section onto
		// the one before.
		int index = appendPattern(cells, 0, BaseSymbology.guardPattern, false, true);
		int firstIndex = index;
		int position = 0;
		while (position < 6) {
			int digit = code[position] - '0';
			if ((digit >= 0) && (digit <= 9)) {
				index = appendPattern(cells, index, BaseSymbology.leftPatterns[digit], false, false);
			}
			position++;
			if(savedFlag) break;
		}

		// Only the left-digit cells get SIZE_FILL and digitBarHeight; the guard and middle cells
		// lie outside this range.
		fillRange(cells, firstIndex, index, CellStyle.SIZE_FILL, digitBarHeight);

		index = appendPattern(cells, index, BaseSymbology.middlePattern, false, false);
		firstIndex = index;
		position = 6;
		while (position < 12) {
			int digit = code[position] - '0';
			if ((digit >= 0) && (digit <= 9)) {
				// A non-digit entry appends no pattern, so the cells at the end stay unwritten.
				index = appendPattern(cells, index, BaseSymbology.rightPatterns[digit], false, true);
			}
			position++;
			if(savedFlag) break;
		}

		fillRange(cells, firstIndex, index, CellStyle.SIZE_FILL, digitBarHeight);

		appendPattern(cells, index, BaseSymbology.guardPattern, true, true);
		return cells;
	}
}
