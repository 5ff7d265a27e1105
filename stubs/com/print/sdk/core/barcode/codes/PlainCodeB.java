package com.print.sdk.core.barcode.codes;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 42, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class PlainCodeB extends RejectingWriter {
    public PlainCodeB() {
        super(42);
    }
}
