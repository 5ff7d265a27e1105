package com.print.sdk.core.barcode.type36;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 38, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class SetHC extends RejectingWriter {
    public SetHC() {
        super(38);
    }
}
