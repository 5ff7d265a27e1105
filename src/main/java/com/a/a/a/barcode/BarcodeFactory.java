/*
 * Turns an integer symbology id into a fresh BarcodeWriter subclass instance, and holds the static
 * flag that BarcodeWriter reads to decide whether its range-checked setters keep a value and
 * whether its loops visit every element. createWriter only dispatches: each call builds a new
 * object, so callers never share writer state, and it does no configuration beyond the writer's
 * own constructor. Ids 6, 17, 27 to 30, 54 to 100, any id above 103 and every negative id have no
 * case and yield null.
 */
package com.a.a.a.barcode;

import com.a.a.a.barcode.codabar.CodabarWriter;
import com.a.a.a.e.barcode.CheckedCodeA;
import com.a.a.a.e.barcode.CheckedCodeB;
import com.a.a.a.e.barcode.LongCodeA;
import com.a.a.a.e.barcode.CodeSymbology;
import com.print.sdk.core.barcode.codes.PlainCodeB;
import com.print.sdk.core.barcode.codes.PlainCodeC;
import com.print.sdk.core.barcode.codes.PlainCodeD;
import com.print.sdk.core.barcode.codes.PlainCodeE;
import com.a.a.a.e.barcode.PrefixedCheckedCodeA;
import com.a.a.a.e.barcode.PrefixedCheckedCodeB;
import com.a.a.a.e.barcode.PrefixedCheckedCodeC;
import com.a.a.a.e.barcode.PrefixedCheckedCodeD;
import com.a.a.a.e.barcode.PrefixedCodeA;
import com.a.a.a.e.barcode.PrefixedCodeB;
import com.a.a.a.e.barcode.PrefixedLongCodeA;
import com.a.a.a.e.barcode.PrefixedShortCodeA;
import com.a.a.a.e.barcode.PrefixedShortCodeB;
import com.a.a.a.e.barcode.ShortCodeA;
import com.soltazo.label.engine.barcode.twooffive.Ean13Barcode;
import com.soltazo.label.engine.barcode.twooffive.Interleaved2of5Barcode;
import com.soltazo.label.engine.barcode.twooffive.PostalBarcode11;
import com.soltazo.label.engine.barcode.twooffive.PostalBarcode13;
import com.soltazo.label.engine.barcode.twooffive.PostnetBarcode;

public class BarcodeFactory {
    /**
     * Starts at 0 as a static int. BarcodeWriter's setters keep an in-range value only while it is
     * 0, and its scanning loops stop after one pass once it is nonzero. Nothing shown changes it
     * while both it and BarcodeWriter.instanceCount are 0, because encode raises it only when
     * instanceCount is nonzero and the constructor raises instanceCount only when this is nonzero.
     */
    public static int flag;

    /**
     * Callers must null-check the result, since an unknown id is not treated as an error here. The
     * id is not passed on to the writer; for example, createWriter(0) gives a CodabarWriter whose
     * own constructor sets its symbologyId to 0.
     */
    public static BarcodeWriter createWriter(int symbologyId) {
        switch (symbologyId) {
            case 0:
                return new CodabarWriter();
            case 1:
                return new com.print.sdk.core.barcode.type1.SetBA();
            case 2:
                return new PostnetBarcode();
            case 3:
                return new com.print.sdk.core.barcode.type3.SetEA();
            case 4:
                return new com.print.sdk.core.barcode.type3.SetEB();
            case 5:
                return new com.print.sdk.core.barcode.type3.SetEC();
            case 7:
                return new ShortCodeA();
            case 8:
                return new PrefixedShortCodeA();
            case 9:
                return new PrefixedShortCodeB();
            case 10:
                return new CodeSymbology();
            case 11:
                return new PrefixedCodeA();
            case 12:
                return new PrefixedCodeB();
            case 13:
                return new CheckedCodeA();
            case 14:
                return new PrefixedCheckedCodeB();
            case 15:
                return new CheckedCodeB();
            case 16:
                return new PrefixedCheckedCodeC();
            case 18:
                return new Ean13Barcode();
            case 19:
                return new Interleaved2of5Barcode();
            case 20:
                return new PostalBarcode11();
            case 21:
                return new PostalBarcode13();
            case 22:
                return new com.print.sdk.core.barcode.type22.SetCA();
            case 23:
                return new com.print.sdk.core.barcode.type22.SetCB();
            case 24:
                return new com.print.sdk.core.barcode.type22.SetCC();
            case 25:
                return new com.print.sdk.core.barcode.type22.SetCD();
            case 26:
                return new com.print.sdk.core.barcode.type22.SetCE();
            case 31:
                return new com.print.sdk.core.barcode.type31.SetJA();
            case 32:
                return new com.print.sdk.core.barcode.type31.SetJB();
            case 33:
                return new com.print.sdk.core.barcode.type31.SetJD();
            case 34:
                return new com.print.sdk.core.barcode.type31.SetJC();
            case 35:
                return new com.print.sdk.core.barcode.type31.SetJE();
            case 36:
                return new com.print.sdk.core.barcode.type36.SetHA();
            case 37:
                return new com.print.sdk.core.barcode.type36.SetHB();
            case 38:
                return new com.print.sdk.core.barcode.type36.SetHC();
            case 39:
                return new com.print.sdk.core.barcode.type36.SetHD();
            case 40:
                return new LongCodeA();
            case 41:
                return new PrefixedLongCodeA();
            case 42:
                return new PlainCodeB();
            case 43:
                return new PlainCodeC();
            case 44:
                return new PlainCodeD();
            case 45:
                return new PlainCodeE();
            case 46:
                return new PrefixedCheckedCodeA();
            case 47:
                return new PrefixedCheckedCodeD();
            case 48:
                return new com.print.sdk.core.barcode.type48.SetLA();
            case 49:
                return new com.print.sdk.core.barcode.type48.SetLB();
            case 50:
                return new com.print.sdk.core.barcode.type48.SetLC();
            case 51:
                return new com.print.sdk.core.barcode.type48.SetLF();
            case 52:
                return new com.print.sdk.core.barcode.type48.SetLD();
            case 53:
                return new com.print.sdk.core.barcode.type48.SetLE();
            // Ids 101 to 103 sit apart from the 0 to 53 block, and each comes from its own
            // package.
            case 101:
                return new com.print.sdk.core.barcode.type101.SetIA();
            case 102:
                return new com.print.sdk.core.barcode.type102.SetFA();
            case 103:
                return new com.print.sdk.core.barcode.type103.SetKA();
            // Reached by every unlisted id, including the gaps between the listed ranges;
            // returning null instead of throwing leaves the handling to the caller.
            default:
                return null;
        }
    }
}
