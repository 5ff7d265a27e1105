package com.print.sdk.core.barcode.type31;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 31, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class SetJA extends RejectingWriter {
    public SetJA() {
        super(31);
    }
}
