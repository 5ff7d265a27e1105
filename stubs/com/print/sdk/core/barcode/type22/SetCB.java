package com.print.sdk.core.barcode.type22;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 23, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class SetCB extends RejectingWriter {
    public SetCB() {
        super(23);
    }
}
