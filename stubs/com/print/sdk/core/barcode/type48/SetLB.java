package com.print.sdk.core.barcode.type48;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 49, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class SetLB extends RejectingWriter {
    public SetLB() {
        super(49);
    }
}
