package com.syderix.layout;

import com.onbarcode.barcode.android.AndroidColor;

/**
 * Quiet zones around the cells: left and top widen the box (left and right side), right and
 * bottom heighten it (top and bottom side).
 */
class Margins extends ColoredBox
{
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;

    public void scale(int x, int y)
    {
        left *= x;
        top *= x;
        right *= y;
        bottom *= y;
    }

    public Margins()
    {
        super(AndroidColor.white);
    }
}
