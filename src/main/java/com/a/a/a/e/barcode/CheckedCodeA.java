package com.a.a.a.e.barcode;

import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.layout.Symbol;

public class CheckedCodeA extends CodeSymbology {
	private static int codeLength = 12;
	 
	public boolean withCheck;
	
	private static final String prefixText;

	// decode the prefix text
	static {
		char[] chars = ":\r\u0002m%".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 115; break;
			case 1: key = 94; break;
			case 2: key = 64; break;
			case 3: key = 35; break;
			default: key = 5; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		prefixText = new String(chars).intern();
	}
	
	public CheckedCodeA(){
		this.symbologyId = 13;
		this.withCheck = true;
	}
	
	@Override
	public int[] validate(int[] data) {
		int[] code = ArrayMarkers.filter(data);
		if(code.length != codeLength) {
			return null;
		}

		if(code[0] != '9' || code[1] != '7' || !(code[2] == '8' || code[2] == '9')) {
			return null;
		}

		return code;
	}
	
	@Override
	public Symbol[] toSymbols(int[] code, boolean withCheckDigit) {
		String text = DigitConverter.toText(appendCheckDigit(code));
		
		int symbolCount = this.withCheck ? 4 : 3;
		if (this.withCheck && BaseSymbology.flag) {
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
			str += text.substring(0, 1+2) + "-";
			str += text.substring(3, 3+1) + "-";
			str += text.substring(4, 4+6) + "-";
			str += text.substring(10, 10+2) + "-";
			str += text.substring(12, 12+1);
			symbols[index].text = str;
			symbols[index].type = Symbol.TYPE_CHECK;
			symbols[index].align = 0;
			symbols[index].spacing = 0;
			symbols[index].level = 1;
		}
		
		return symbols;
	}
}
