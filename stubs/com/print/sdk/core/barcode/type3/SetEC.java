package com.print.sdk.core.barcode.type3;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 5, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class SetEC extends RejectingWriter {
    public SetEC() {
        super(5);
    }
}
