package com.print.sdk.core.barcode;

import com.a.a.a.barcode.BarcodeWriter;
import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.layout.CellStyle;
import com.syderix.layout.Symbol;

/**
 * Stands in for the symbology writers that BarcodeFactory names by id alone (nothing in the
 * project describes their symbologies). No character is valid, so checkContent gives the
 * writer's status 1 for any content (2 for none) and encode gives 3.
 */
public abstract class RejectingWriter extends BarcodeWriter {

    protected RejectingWriter(int id) {
        this.symbologyId = id;
    }

    @Override
    protected boolean isValidChar(int c) {
        return false;
    }

    @Override
    public int[] encodeBits(int[] codes) {
        return null;
    }

    @Override
    public Symbol[] buildRenderElements(int[] codes, boolean withCheckDigit) {
        return null;
    }

    @Override
    public int[] encodeSequence(int[] codes) {
        return codes;
    }

    @Override
    public int[] encodeSource(ArrayMarkers markers) {
        return markers.getCodes();
    }

    @Override
    public CellStyle[] buildSymbolArray(int[] codes) {
        return null;
    }
}
