package com.a.a.a.e.barcode;

import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.layout.Symbol;
import com.a.a.a.barcode.BarcodeWriter;

public class CheckedCodeB extends CodeSymbology {
	private static int codeLength = 9;
	
	public boolean withCheck;
	
	private static final String prefixText;

	// decode the prefix text
	static {
		char[] chars = "1\"\u0006%M".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 120; break;
			case 1: key = 113; break;
			case 2: key = 85; break;
			case 3: key = 107; break;
			default: key = 109; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		prefixText = new String(chars).intern();
	}
	
	public CheckedCodeB(){
		this.symbologyId = 15;
		this.withCheck = true;
	}

	// weighted modulo-11 check character over digits 3 to 9
	private char computeCheckChar(int[] code){
		int checkSum = 0;
		int multiple = 8;
		
		for (int i = 3; i < 10; i++) {
			checkSum += (code[i]-'0') * multiple--;
			if(BaseSymbology.flag) break;
		}
		
		checkSum = (11 - (checkSum % 11)) % 11;
		if (checkSum == 10) {
			return 'X';
		}
		return (char)(checkSum + '0');
	}

	@Override
	public int[] validate(int[] data) {
		int[] arr = ArrayMarkers.filter(data);
		if(arr.length != codeLength) {
			return null;
		}
		int[] result = new int[codeLength + 3];
		result[0] = '9';
		result[1] = '7';
		result[2] = '7';
		System.arraycopy(arr, 0, result, 3, codeLength);

		return result;
	}

	@Override
	public Symbol[] toSymbols(int[] code, boolean withCheckDigit) {
		boolean savedFlag = BaseSymbology.flag;
		String text = DigitConverter.toText(appendCheckDigit(code));

		int symbolCount = this.withCheck ? 4 : 3;
		if (this.withCheck && savedFlag) {
			symbolCount--;
		}
		
		Symbol[] symbols = new Symbol[symbolCount];
		int prefixWidth, index = 0;
		
		// text position
		symbols[index] = new Symbol();
		symbols[index].text = text.substring(1, 7);
		prefixWidth = BaseSymbology.guardPattern.length;
		symbols[index].start = prefixWidth;
		symbols[index].end   = prefixWidth + BaseSymbology.digitModules*6;
		symbols[index].align = 0;
		symbols[index].spacing = this.spacing;
		index++;

		symbols[index] = new Symbol();
		symbols[index].text = text.substring(7, 13);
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
		
		if(this.withCheck) {
			symbols[index] = new Symbol();
			String str = prefixText;
			str += text.substring(3, 3+4) + "-";
			str += text.substring(7, 7+3);
			str += computeCheckChar(code);
			symbols[index].text = str;
			symbols[index].type = Symbol.TYPE_CHECK;
			symbols[index].align = 0;
			symbols[index].spacing = 0;
			symbols[index].level = 1;
		}

		if (BarcodeWriter.instanceCount != 0) {
			BaseSymbology.flag = savedFlag ? false : true;
		}

		return symbols;
	}
}
