package com.norriria.helpers;

import android.content.Context;

/** Device facts the IMPS and payment calls send. */
public class HelperIMPS {
    private final Context context;

    public HelperIMPS(Context context) {
        this.context = context;
    }

    /** The id the bank knows this device by (the same as HelperFunctions.getUUID()). */
    public String getMacID() {
        return new HelperFunctions(context).getUUID();
    }
}
