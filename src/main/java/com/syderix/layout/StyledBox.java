/*
 * A colored box that carries the writer's CellStyle; drawBox fills it at its own position plus the
 * given origin, so its coordinates are relative to its parent.
 */
package com.syderix.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

class StyledBox extends ColoredBox
{
    public CellStyle style;

    public StyledBox()
    {
        style = null;
    }

    public void drawBox(Canvas canvas, Paint paint, int originLeft, int originTop)
    {
        fillColor.updatePaint(paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new RectF(this.getLeft() + originLeft, this.getTop() + originTop, originLeft + this.getLeft()
                + this.getWidth(), originTop + this.getTop() + this.getHeight()), paint);
    }
}
