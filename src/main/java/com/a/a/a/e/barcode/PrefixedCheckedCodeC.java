/*
 * Accepts nine main digits, marker 2752513 and a two-digit add-on, then puts 977 in front so that
 * CheckedCodeB's text and check handling see a twelve-digit main part; the bars come from
 * toBarPatternsTwoDigitAddOn.
 */
package com.a.a.a.e.barcode;

import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.layout.CellStyle;

public class PrefixedCheckedCodeC extends CheckedCodeB {
	private static int addOnLength = 2;
	private static int mainLength = 9;
	
	public PrefixedCheckedCodeC(){
		this.symbologyId = 16;
		this.hasAddOn = true;
	}

	@Override
	public final int[] validate(int[] data) {
		int[] arr = ArrayMarkers.cleanKeepingMarker(data, 2752513);
		int[] barcode = null;
		if (arr.length == addOnLength + mainLength + 1) {
			if( arr[mainLength] == 2752513) {
				int len = addOnLength + mainLength;
				barcode = new int[len + 1];
				System.arraycopy(arr, 0, barcode, 0, len + 1);
			}
		}

		int[] result = null;
		if(barcode != null) {
			// Example: nine digits, the marker and two add-on digits make 12 entries, and the
			// three prefix digits raise this to 15, with the marker now at index 12.
			result = new int[barcode.length + 3];
			result[0] = '9';
			result[1] = '7';
			result[2] = '7';
			System.arraycopy(barcode, 0, result, 3, barcode.length);
		}
		return result;
	}

	@Override
	public CellStyle[] toBarPatterns(int[] code, int level) {
		return toBarPatternsTwoDigitAddOn(DigitConverter.toText(code));
	}
}
