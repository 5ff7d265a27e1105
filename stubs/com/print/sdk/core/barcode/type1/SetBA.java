package com.print.sdk.core.barcode.type1;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 1, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class SetBA extends RejectingWriter {
    public SetBA() {
        super(1);
    }
}
