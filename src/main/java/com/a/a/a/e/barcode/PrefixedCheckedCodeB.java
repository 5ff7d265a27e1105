/*
 * Accepts twelve main digits beginning 978 or 979, then marker 2752514 and a five-digit add-on,
 * and renders them through toBarPatternsFiveDigitAddOn; text symbols come from CheckedCodeA.
 */
package com.a.a.a.e.barcode;

import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.layout.CellStyle;

public class PrefixedCheckedCodeB extends CheckedCodeA {
	private static int addOnLength = 5;
	private static int mainLength = 12;

	public PrefixedCheckedCodeB(){
		this.symbologyId = 14;
		this.hasAddOn = true;
	}

	@Override
	public final int[] validate(int[] data) {
		int[] arr = ArrayMarkers.cleanKeepingMarker(data, 2752514);
		int[] result = null;
		// Exactly eighteen entries are needed: 12 main digits, the marker at index 12 and 5 add-on
		// digits; anything else returns null.
		if (arr.length == addOnLength + mainLength + 1) {
			if( arr[mainLength] == 2752514 &&
				arr[0] == '9' && arr[1] == '7' &&
				(arr[2] == '8' || arr[2] == '9')) {

				int len = addOnLength + mainLength;
				result = new int[len + 1];
				System.arraycopy(arr, 0, result, 0, len + 1);
			}
		}
		return result;
	}

	@Override
	public CellStyle[] toBarPatterns(int[] code, int level) {
		return toBarPatternsFiveDigitAddOn(DigitConverter.toText(code));
	}
}
