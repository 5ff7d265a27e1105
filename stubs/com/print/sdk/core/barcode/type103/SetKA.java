package com.print.sdk.core.barcode.type103;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 103, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class SetKA extends RejectingWriter {
    public SetKA() {
        super(103);
    }
}
