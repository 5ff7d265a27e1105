package com.print.sdk.core.barcode.type3;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 3, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class SetEA extends RejectingWriter {
    public SetEA() {
        super(3);
    }
}
