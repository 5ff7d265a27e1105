/*
 * Adds marker 2752514 and a five-digit add-on to the seven-digit code; the layout is checked here
 * and drawn through toBarPatternsFiveDigitAddOn from the digit text.
 */
package com.a.a.a.e.barcode;

import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.layout.CellStyle;

/**
 * Holds seven digits, marker 2752514 and a five-digit add-on.
 */
public class PrefixedShortCodeB extends ShortCodeA {
	private static int addOnLength = 5;
	private static int mainLength = 7;
	
	public PrefixedShortCodeB(){
		this.symbologyId = 9;
		this.hasAddOn = true;
	}

	@Override
	public final int[] validate(int[] data) {
		int[] arr = ArrayMarkers.cleanKeepingMarker(data, 2752514);
		int[] result = null;
		// Thirteen entries are needed: 7 digits, the marker at index 7 and 5 add-on digits;
		// otherwise the result is null.
		if (arr.length == addOnLength + mainLength + 1) {
			if( arr[mainLength] == 2752514) {
				int len = mainLength + 1 + addOnLength;
				result = new int[len];
				System.arraycopy(arr, 0, result, 0, len);
			}
		}
		return result;
	}
	
	@Override
	public CellStyle[] toBarPatterns(int[] code, int level) {
		return toBarPatternsFiveDigitAddOn(DigitConverter.toText(code));
	}
}
