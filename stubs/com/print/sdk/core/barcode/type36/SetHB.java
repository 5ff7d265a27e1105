package com.print.sdk.core.barcode.type36;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 37, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class SetHB extends RejectingWriter {
    public SetHB() {
        super(37);
    }
}
