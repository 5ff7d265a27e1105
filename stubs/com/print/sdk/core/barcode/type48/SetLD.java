package com.print.sdk.core.barcode.type48;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 52, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class SetLD extends RejectingWriter {
    public SetLD() {
        super(52);
    }
}
