package com.print.sdk.core.barcode.type101;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 101, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class SetIA extends RejectingWriter {
    public SetIA() {
        super(101);
    }
}
