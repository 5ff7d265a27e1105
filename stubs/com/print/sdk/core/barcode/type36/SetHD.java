package com.print.sdk.core.barcode.type36;

import com.print.sdk.core.barcode.RejectingWriter;

/**
 * Stands in for the writer of BarcodeFactory id 39, a symbology nothing in the project describes:
 * it rejects all content (see RejectingWriter).
 */
public class SetHD extends RejectingWriter {
    public SetHD() {
        super(39);
    }
}
