/*
 * Gives the layout's boxes a float rectangle plus a fill color, with int getters that truncate
 * each edge or size. The position setters move the whole rectangle and keep its width or height.
 * The size setters move only the right or bottom edge. Position and size can therefore be set in
 * either order. Subclasses use it for cells, padding, margins and bar boxes.
 */
package com.syderix.layout;

import android.graphics.RectF;

import com.onbarcode.barcode.android.AndroidColor;

/**
 * Bounding rectangle with solid background color
 */
class ColoredBox
{
    /**
     * Holds edges rather than a size, so width and height are always derived as right minus left
     * and bottom minus top.
     */
    private RectF bounds;
    public AndroidColor fillColor;

    public int getLeft()
    {
        return (int) bounds.left;
    }

    public int getTop()
    {
        return (int) bounds.top;
    }

    public int getWidth()
    {
        return (int) bounds.width();
    }

    public int getHeight()
    {
        return (int) bounds.height();
    }

    /**
     * For example, (10, 20, 30, 5) stores left 10, top 20, right 40 and bottom 25.
     */
    public ColoredBox(int l, int t, int w, int h)
    {
        bounds = new RectF(l, t, l + w, t + h);
        this.fillColor = AndroidColor.white;
    }

    /**
     * The float and int overloads behave the same, but the float form keeps fractional positions
     * until a getter truncates them.
     */
    public void setLeft(float value)
    {
        float width = bounds.width();
        bounds.left = value;
        bounds.right = value + width;
    }

    public void setTop(float value)
    {
        float height = bounds.height();
        bounds.top = value;
        bounds.bottom = value + height;
    }

    public void setWidth(float value)
    {
        bounds.right = bounds.left + value;
    }

    public void setHeight(float value)
    {
        bounds.bottom = bounds.top + value;
    }

    public ColoredBox(AndroidColor c)
    {
        bounds = new RectF(0, 0, 0, 0);
        this.fillColor = c;
    }

    public void setLeft(int value)
    {
        float width = bounds.width();
        bounds.left = value;
        bounds.right = value + width;
    }

    public void setTop(int value)
    {
        float height = bounds.height();
        bounds.top = value;
        bounds.bottom = value + height;
    }

    public void setWidth(int value)
    {
        bounds.right = bounds.left + value;
    }

    public void setHeight(int value)
    {
        bounds.bottom = bounds.top + value;
    }

    /**
     * Returns the rectangle object itself, so a caller that edits it moves or resizes this box.
     */
    public RectF getBounds()
    {
        return bounds;
    }

    public ColoredBox()
    {
        bounds = new RectF(0, 0, 0, 0);
        this.fillColor = AndroidColor.white;
    }
}
