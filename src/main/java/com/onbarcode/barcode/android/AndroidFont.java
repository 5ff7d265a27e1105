package com.onbarcode.barcode.android;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A font for the human-readable text: family name (empty for the default), Typeface style and
 * size in pixels.
 */
public class AndroidFont {
    private final Typeface typeface;
    private final int size;

    public AndroidFont(String family, int style, int size) {
        this.typeface = Typeface.create(family.isEmpty() ? null : family, style);
        this.size = size;
    }

    public void updatePaint(Paint paint) {
        paint.setTypeface(typeface);
        paint.setTextSize(size);
    }
}
