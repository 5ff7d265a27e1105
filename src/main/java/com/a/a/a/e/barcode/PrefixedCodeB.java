/*
 * Checks twelve main digits, marker 2752514 and five add-on digits, then passes the digit text to
 * the inherited toBarPatternsFiveDigitAddOn; the level argument is not used.
 */
package com.a.a.a.e.barcode;

import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.layout.CellStyle;

/**
 * Holds twelve main digits, then marker 2752514, then a five-digit add-on.
 */
public class PrefixedCodeB extends CodeSymbology {
	private static int addOnLength = 5;
	private static int mainLength = 12;

	public PrefixedCodeB(){
		this.symbologyId = 12;
		this.hasAddOn = true;
	}

	@Override
	public final int[] validate(int[] data) {
		int[] arr = ArrayMarkers.cleanKeepingMarker(data, 2752514);
		int[] result = null;
		// Eighteen entries are needed after cleaning (12 + marker + 5); any other count returns
		// null.
		if (arr.length == addOnLength + mainLength + 1) {
			// the marker must follow the main digits directly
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
