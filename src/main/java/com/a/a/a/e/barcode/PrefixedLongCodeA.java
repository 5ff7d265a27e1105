/*
 * Adds marker 2752513 and a two-digit add-on to the eleven-digit code; the layout is checked here
 * and drawn through toBarPatternsTwoDigitAddOn from the digit text.
 */
package com.a.a.a.e.barcode;

import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.layout.CellStyle;

/**
 * Holds eleven digits, marker 2752513 and a two-digit add-on.
 */
public class PrefixedLongCodeA extends LongCodeA {
	private static int addOnLength = 2;
	private static int mainLength = 11;
	
	public PrefixedLongCodeA(){
		this.symbologyId = 41;
		this.hasAddOn = true;
	}

	@Override
	public final int[] validate(int[] data) {
		int[] arr = ArrayMarkers.cleanKeepingMarker(data, 2752513);
		int[] result = null;
		// Fourteen entries are needed: 11 digits, the marker at index 11 and 2 add-on digits;
		// otherwise the result is null.
		if (arr.length == addOnLength + mainLength + 1) {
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
}
