/*
 * Turns seven digits into an eight-digit bar symbol. validate accepts exactly seven filtered
 * entries, and appendCheckDigit adds a weighted modulo-10 check digit. buildBarPatterns emits
 * guard, four left digits, middle pattern, four right digits and guard, and toSymbols prints the
 * digits in two groups of four under the halves. toSymbols appends the check itself, while
 * buildBarPatterns reads positions 0 to 7 and so needs it already present.
 */
package com.a.a.a.e.barcode;

import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.layout.CellStyle;
import com.syderix.layout.Symbol;
import com.a.a.a.barcode.BarcodeWriter;

public class ShortCodeA extends BaseSymbology {
	private static int codeLength = 7;

	/**
	 * Cell count is both guards, the middle pattern and eight digit slots; the argument is not
	 * read.
	 */
	private int countModules(int[] code) {
		return BaseSymbology.guardPattern.length + BaseSymbology.middlePattern.length + BaseSymbology.guardPattern.length + ((codeLength + 1) * BaseSymbology.digitModules);
	}
	
	public ShortCodeA(){
		this.symbologyId = 7;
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
		if (arr.length == codeLength) {
			result = new int[codeLength];
			System.arraycopy(arr, 0, result, 0, codeLength);
		}
		return result;
	}
	
	@Override
	public Symbol[] toSymbols(int[] code, boolean withCheckDigit) {
		String text = DigitConverter.toText(appendCheckDigit(code));
		Symbol[] symbols = new Symbol[2];
		int prefixWidth, index = 0;
		
		// text position
		symbols[index] = new Symbol();
		// There is no prefix or suffix text here: all eight characters, check digit included, sit
		// under the bars, four per half.
		symbols[index].text = text.substring(0, 4);
		prefixWidth = BaseSymbology.guardPattern.length;
		symbols[index].start = prefixWidth;
		symbols[index].end   = prefixWidth + BaseSymbology.digitModules*4;
		symbols[index].align = 0;
		symbols[index].spacing = this.spacing;
		index++;

		symbols[index] = new Symbol();
		symbols[index].text = text.substring(4, 8);
		prefixWidth = BaseSymbology.guardPattern.length
			+ BaseSymbology.digitModules*4 + BaseSymbology.middlePattern.length;
		symbols[index].start = prefixWidth;
		symbols[index].end   = prefixWidth + BaseSymbology.digitModules*4;
		symbols[index].align = 0;
		symbols[index].spacing = this.spacing;
		
		return symbols;
	}
	
	// generate the check digit
	@Override
	public final int[] appendCheckDigit(int[] code){
		boolean savedFlag = BaseSymbology.flag;
		int result;
		
		int checkSum = 0;
		int length = code.length;
		// Weights 3, 1, 3 and so on start at the rightmost entry. Example: 9638507 sums to 86,
		// giving (10 - 6) % 10 = 4 and the result 96385074.
		for (int step = 0; step < length; step++) {
			int digit = code[length-1 - step];
			int multiple = 1;
			if ((step % 2) == 0) {
				multiple = 3;
			}
			if ((digit >= '0') && (digit <= '9')) {
				checkSum += (digit - '0') * multiple;
			}
			if(savedFlag) break;
		}
		
		checkSum = (10 - (checkSum % 10)) % 10;
		result = checkSum+'0';
		checkSum = code.length;
		int[] codeWithCheck = new int[checkSum+1];
		
		// The new array is one longer than code; the check fills the last slot and the original
		// entries are copied in front of it.
		codeWithCheck[checkSum] = result;
		System.arraycopy(code, 0, codeWithCheck, 0, code.length);
		return codeWithCheck;
	}
	
	@Override
	public final CellStyle[] buildBarPatterns(int[] code) {
		boolean savedFlag = BaseSymbology.flag;
		int i = countModules(code);
		CellStyle[] cells = new CellStyle[i];
		int digit;
		int position;
		i = 0;
		while (i < cells.length) {
			cells[i] = new CellStyle();
			i++;
			if(savedFlag) break;
		}

		int index = appendPattern(cells, 0, BaseSymbology.guardPattern, false, true);
		int rangeStart = index;
		// Positions 0 to 3 use leftPatterns and positions 4 to 7 use rightPatterns; a non-digit
		// entry appends no cells.
		for(i = 0; i < 4; i++) {
			digit = code[i]-'0';
			if((digit >= 0) && (digit <= 9)) {
				index = appendPattern(cells, index, BaseSymbology.leftPatterns[digit], false, false);
			}
			if(savedFlag) break;
		}
		
		// Only the left-digit cells get SIZE_FILL and digitBarHeight; the guard and middle cells
		// lie outside the range.
		fillRange(cells, rangeStart, index, CellStyle.SIZE_FILL, digitBarHeight);

		index = appendPattern(cells, index, BaseSymbology.middlePattern, false, false);
		rangeStart = index;
		for(position = 4; position < 8; position++) {
			digit = code[position]-'0';
			if((digit >= 0) && (digit <= 9)) {
				index = appendPattern(cells, index, BaseSymbology.rightPatterns[digit], false, true);
			}
			if(savedFlag) break;
		}

		fillRange(cells, rangeStart, index, CellStyle.SIZE_FILL, digitBarHeight);
		appendPattern(cells, index, BaseSymbology.guardPattern, true, true);
		return cells;
	}
}
