package com.print.sdk.core.barcode.type22;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 25, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class SetCD extends RejectingWriter {
    public SetCD() {
        super(25);
    }
}
