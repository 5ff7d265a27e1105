/*
 * Checks the twelve-digit layout with a two-digit add-on and hands the digit text to the inherited
 * toBarPatternsTwoDigitAddOn; truncate gives back just the main digits.
 */
package com.a.a.a.e.barcode;

import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.layout.CellStyle;

/**
 * Holds twelve main digits, then marker 2752513, then a two-digit add-on.
 */
public class PrefixedCodeA extends CodeSymbology {
	private static int addOnLength = 2;
	private static int mainLength = 12;

	public PrefixedCodeA(){
		this.symbologyId = 11;
		this.hasAddOn = true;
	}

	@Override
	public final int[] validate(int[] data) {
		int[] arr = ArrayMarkers.cleanKeepingMarker(data, 2752513);
		int[] result = null;
		// Fifteen entries are needed after cleaning; any other count returns null.
		if (arr.length == addOnLength + mainLength + 1) {
			// the marker must follow the main digits directly
			if( arr[mainLength] == 2752513) {
				int len = mainLength + 1 + addOnLength;
				result = new int[len];
				System.arraycopy(arr, 0, result, 0, len);
			}
		}
		return result;
	}
	
	@Override
	public CellStyle[] toBarPatterns(int[] code, int level) {
		return toBarPatternsTwoDigitAddOn(DigitConverter.toText(code));
	}
	
	/**
	 * Keeps the first twelve characters, dropping the marker and add-on. encoding is ignored, and
	 * a shorter text makes substring throw StringIndexOutOfBoundsException.
	 */
	public String truncate(String text, int encoding){
		return text.substring(0, mainLength);
	}
}
