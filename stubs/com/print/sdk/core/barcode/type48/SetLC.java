package com.print.sdk.core.barcode.type48;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 50, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class SetLC extends RejectingWriter {
    public SetLC() {
        super(50);
    }
}
