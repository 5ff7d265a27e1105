package com.syderix.layout;

import com.onbarcode.barcode.android.AndroidColor;

/**
 * Quiet zones around the cells: left and right widen the box, top and bottom heighten it.
 */
class Margins extends ColoredBox
{
    public int left = 0;
    public int right = 0;
    public int top = 0;
    public int bottom = 0;

    public void scale(int x, int y)
    {
        left *= x;
        right *= x;
        top *= y;
        bottom *= y;
    }

    public Margins()
    {
        super(AndroidColor.white);
    }
}
