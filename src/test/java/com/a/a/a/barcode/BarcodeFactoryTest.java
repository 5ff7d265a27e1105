/*
 * Checks the writers from BarcodeFactory at the level of encoded digits and bar patterns. encode
 * runs checkContent and encode, which must both return 0, and then returns encodeSequence of
 * encodeSource. That result is passed to buildSymbolArray, buildSymbols or buildRenderElements,
 * and modules or widths turns the CellStyle arrays into comparable strings. The checksum
 * assertions can be traced by hand with the usual weighted-sum rules.
 */
package com.a.a.a.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syderix.engine.core.symbology.text.DigitConverter;
import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.layout.CellStyle;

import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeFactoryTest {

    /** Encodes through the factory's writer, as LayoutCell does; returns the source with its check. */
    static int[] encode(BarcodeWriter writer, int... codes) {
        ArrayMarkers content = new ArrayMarkers(codes);
        assertEquals(0, writer.checkContent(content));
        assertEquals(0, writer.encode(content));
        return writer.encodeSequence(writer.encodeSource(content));
    }

    static int[] codes(String text) {
        // Uses the UTF-16 char values of the text as the content codes, so "5" becomes 53, not 5.
        return text.chars().toArray();
    }

    /** Bars as 1 and spaces as 0, one character per cell. */
    static String modules(CellStyle[] cells) {
        StringBuilder s = new StringBuilder();
        // A cell with offset 0 counts as a bar ('1'); any other offset counts as a space ('0').
        for (CellStyle c : cells) s.append(c.getOffset() == 0 ? '1' : '0');
        return s.toString();
    }

    /** Element widths, a gap after a visible element shown as '_'. */
    static String widths(CellStyle[] cells) {
        StringBuilder s = new StringBuilder();
        // The scale is truncated to an int, so a fractional width would show only its whole part.
        for (CellStyle c : cells) s.append((int) c.getScale()).append(c.isVisible() ? "_" : "");
        return s.toString();
    }

    @Test
    public void eanUpcBarsCheckDigitsAndAddOn() {
        BarcodeWriter ean13 = BarcodeFactory.createWriter(10);
        int[] source = encode(ean13, codes("590123412345"));
        // Check digit 7: the digits in odd positions from the left, 5+0+2+4+2+4, give 17, and the
        // even ones, 9+1+3+1+3+5=22, count three times for 66. The total is 83, and 7 brings it to
        // 90.
        assertEquals("5901234123457", DigitConverter.toText(source));
        assertEquals("10100010110100111011001100100110111101001110101010110011011011001000010101110010011101000100101",
                modules(ean13.buildSymbolArray(source)));
        BarcodeWriter ean8 = BarcodeFactory.createWriter(7);
        source = encode(ean8, codes("9638507"));
        assertEquals("1010001011010111101111010110111010101001110111001010001001011100101",
                modules(ean8.buildSymbolArray(source)));
        BarcodeWriter upcA = BarcodeFactory.createWriter(41);
        source = encode(upcA, IntStream.concat(IntStream.concat("03600029145".chars(), IntStream.of(2752513)),
                "12".chars()).toArray());
        // Index 11 holds the UPC check digit: the odd positions, 0+6+0+2+1+5=14, times three give
        // 42, plus the even positions 3+0+0+9+4=16 makes 58, so the check is 2.
        assertEquals('2', source[11]);
        // buildSymbols with 1 builds only the part after the main symbol, here the two trailing
        // digits "12".
        assertEquals("10110011001010010011", modules(upcA.buildSymbols(source, 1)));
        BarcodeWriter isbn = BarcodeFactory.createWriter(13);
        // Element 3's text ends with the hyphenated number and its check 7: 9+8+3+6+0+1=27, plus
        // 3×(7+0+0+4+6+5)=66, gives 93.
        assertTrue(isbn.buildRenderElements(encode(isbn, codes("978030640615")), true)[3].text.endsWith("978-0-306406-15-7"));
        assertEquals(3, isbn.encode(new ArrayMarkers("977030640615")));
        BarcodeWriter issn = BarcodeFactory.createWriter(15);
        // Check 1 comes from the first seven digits with weights 8 down to 2:
        // 0+21+6+35+32+12+14=120, and 11−(120 mod 11)=1.
        assertTrue(issn.buildRenderElements(encode(issn, codes("031784700")), true)[3].text.endsWith("0317-8471"));
        assertEquals(2, ean13.checkContent(new ArrayMarkers("")));
        assertEquals(1, ean13.checkContent(new ArrayMarkers("59012341234A")));
    }

    /** encode keeps any character code; the bars skip a code that is no digit instead of indexing past their tables. */
    @Test
    public void nonDigitCodesDrawNoBars() {
        BarcodeWriter ean8 = BarcodeFactory.createWriter(7);
        ArrayMarkers content = new ArrayMarkers("9A3850B");
        assertEquals(0, ean8.encode(content));
        // The 'A' and the 'B' add no 7-module group, so only three groups stand before the middle
        // "01010" and three before the end guard.
        assertTrue(modules(ean8.buildSymbolArray(ean8.encodeSequence(ean8.encodeSource(content)))).startsWith(
                "101" + "0001011" + "0111101" + "0110111" + "01010" + "1001110" + "1110010" + "1100110" + "101"));
        BarcodeWriter ean13 = BarcodeFactory.createWriter(10);
        content = new ArrayMarkers("5901A341234B");
        assertEquals(0, ean13.encode(content));
        assertTrue(modules(ean13.buildSymbolArray(ean13.encodeSequence(ean13.encodeSource(content)))).startsWith(
                "101" + "0001011" + "0100111" + "0110011" + "0111101" + "0011101" + "01010"));
        // The pair holding 'A' adds no widths: the result begins exactly like the full pattern for
        // "12" asserted in twoOfFiveBarsAndCheckDigits.
        assertTrue(widths(BarcodeFactory.createWriter(19).buildSymbolArray(codes("12A4"))).startsWith("1111" + "3113111133" + "311"));
    }

    @Test
    public void codabarStartDataStop() {
        com.a.a.a.barcode.codabar.CodabarWriter codabar = (com.a.a.a.barcode.codabar.CodabarWriter) BarcodeFactory.createWriter(0);
        codabar.setStartChar('A');
        codabar.setStopChar('B');
        int[] source = encode(codabar, codes("1-"));
        // Four groups joined by gaps: the start character, '1', '-' and the stop character.
        assertEquals("1122121_1111221_1112211_1212112", widths(codabar.buildSymbolArray(source)));
        // The human-readable text holds only the data, without the start and stop characters.
        assertEquals("1-", codabar.buildRenderElements(source, true)[0].text);
        assertEquals(1, codabar.checkContent(new ArrayMarkers("1A")));
    }

    @Test
    public void twoOfFiveBarsAndCheckDigits() {
        BarcodeWriter interleaved = BarcodeFactory.createWriter(19);
        int[] source = encode(interleaved, codes("1234567"));
        // Eight digits after the check 0: weighting 3,1,3,… from the rightmost digit,
        // 7·3+6+5·3+4+3·3+2+1·3=60, already a multiple of 10.
        assertEquals("12345670", DigitConverter.toText(source));
        assertEquals("1111" + "3113111133" + "311", widths(interleaved.buildSymbolArray(codes("12"))));
        // Check 1: weights 3,1,… from the left over 13 digits sum to 109, and 1 brings it to 110.
        assertEquals("12345678901231", DigitConverter.toText(encode(BarcodeFactory.createWriter(18), codes("1234567890123"))));
        BarcodeWriter identcode = BarcodeFactory.createWriter(20);
        // Check 6: weights 4 and 9 alternating from the left sum to 284, and 6 reaches 290. The
        // text groups the digits with dots and spaces.
        assertEquals("12.345 678.901 6", identcode.buildRenderElements(encode(identcode, codes("12345678901")), true)[0].text);
        BarcodeWriter industrial = BarcodeFactory.createWriter(2);
        assertEquals("2_2_1_2_1_1_1_2_2_1_2", widths(industrial.buildSymbolArray(encode(industrial, codes("1")))));
        assertEquals(1, industrial.checkContent(new ArrayMarkers("1x")));
        assertEquals(1, BarcodeFactory.createWriter(1).checkContent(new ArrayMarkers("1")));
    }
}
