/*
 * Accepts twelve main digits beginning 978 or 979, then marker 2752513 and a two-digit add-on, and
 * renders them through toBarPatternsTwoDigitAddOn; text symbols come from CheckedCodeA.
 */
package com.a.a.a.e.barcode;

import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.layout.CellStyle;

public class PrefixedCheckedCodeA extends CheckedCodeA {
	private static int addOnLength = 2;
	private static int mainLength = 12;

	public PrefixedCheckedCodeA(){
		this.symbologyId = 46;
		this.hasAddOn = true;
	}

	@Override
	public final int[] validate(int[] data) {
		int[] arr = ArrayMarkers.cleanKeepingMarker(data, 2752513);
		int[] code = null;
		// Exactly fifteen entries are needed: 12 main digits, the marker at index 12 and 2 add-on
		// digits; any other shape returns null.
		if (arr.length == addOnLength + mainLength + 1) {
			if( arr[mainLength] == 2752513 &&
				arr[0] == '9' && arr[1] == '7' &&
				(arr[2] == '8' || arr[2] == '9')) {

				int len = addOnLength + mainLength;
				code = new int[len + 1];
				System.arraycopy(arr, 0, code, 0, len + 1);
			}
		}
		return code;
	}
	
	@Override
	public CellStyle[] toBarPatterns(int[] code, int level) {
		return toBarPatternsTwoDigitAddOn(DigitConverter.toText(code));
	}
}
