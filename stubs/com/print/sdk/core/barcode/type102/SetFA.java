package com.print.sdk.core.barcode.type102;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 102, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class SetFA extends RejectingWriter {
    public SetFA() {
        super(102);
    }
}
