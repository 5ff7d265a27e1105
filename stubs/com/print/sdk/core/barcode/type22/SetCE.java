package com.print.sdk.core.barcode.type22;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 26, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class SetCE extends RejectingWriter {
    public SetCE() {
        super(26);
    }
}
