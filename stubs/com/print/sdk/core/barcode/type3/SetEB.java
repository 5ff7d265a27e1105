package com.print.sdk.core.barcode.type3;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 4, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class SetEB extends RejectingWriter {
    public SetEB() {
        super(4);
    }
}
