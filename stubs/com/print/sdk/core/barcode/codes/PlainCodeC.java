package com.print.sdk.core.barcode.codes;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 43, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class PlainCodeC extends RejectingWriter {
    public PlainCodeC() {
        super(43);
    }
}
