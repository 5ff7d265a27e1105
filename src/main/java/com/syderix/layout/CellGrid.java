package com.syderix.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.onbarcode.barcode.android.AndroidColor;

/**
 * Lays the bar cells out in a row: the symbol's cells, then after the quiet zone the add-on's
 * cells (no writer here gives the rows of a matrix symbol). A cell of offset 0 is a bar in the
 * frame colour, of offset 1 a space; scale 1 is one unit wide, a wider scale is wideRatio units;
 * a visible cell is followed by a one-unit space. SIZE_FILL cells take size of the height from
 * the top, SIZE_SCALED cells size of the height from the bottom, others the whole height.
 */
class CellGrid extends ColoredBox
{
    public StyledBox linearBoxes[];
    public StyledBox gridBoxes[][];
    public StyledBox addOnBoxes[];
    private int unitSize = 1;
    private int cellHeight = 80;
    private boolean checkDigit;
    private float wideRatio = 2.0F;
    private float scale = 1.0F;
    private int quietZone;
    private int indent;
    private AndroidColor frameColor = AndroidColor.black;
    private AndroidColor backgroundColor = AndroidColor.white;

    public void setUnitSize(int unitSize)
    {
        this.unitSize = unitSize;
    }

    public void setCellHeight(int cellHeight)
    {
        this.cellHeight = cellHeight;
    }

    public void setCheckDigit(boolean checkDigit)
    {
        this.checkDigit = checkDigit;
    }

    public void setWideRatio(float wideRatio)
    {
        this.wideRatio = wideRatio;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }

    public void setQuietZone(int quietZone)
    {
        this.quietZone = quietZone;
    }

    public void setIndent(int indent)
    {
        this.indent = indent;
    }

    public void setFrameColor(AndroidColor color)
    {
        frameColor = color;
    }

    public void setBackgroundColor(AndroidColor color)
    {
        backgroundColor = color;
    }

    // positions the boxes from their styles; returns the x after the last one
    private int place(StyledBox boxes[], int x, int top, int unit, int height)
    {
        for(StyledBox box : boxes)
        {
            CellStyle style = box.style;
            int w = style.getScale() > 1.0F ? Math.round(unit * wideRatio) : unit;
            int h = height;
            int y = top;
            if(style.getMode() == CellStyle.SIZE_FILL)
                h = (int) (height * style.getSize());
            else if(style.getMode() == CellStyle.SIZE_SCALED)
            {
                h = (int) (height * style.getSize());
                y = top + height - h;
            }
            box.setLeft(x);
            box.setTop(y);
            box.setWidth(w);
            box.setHeight(h);
            box.fillColor = style.getOffset() == 0 ? frameColor : backgroundColor;
            x += w;
            if(style.isVisible())
                x += unit;
        }
        return x;
    }

    public void describe()
    {
        int unit = Math.max(1, Math.round(unitSize * scale));
        int x = getLeft() + indent;
        if(linearBoxes != null)
            x = place(linearBoxes, x, getTop(), unit, cellHeight);
        if(addOnBoxes != null)
            x = place(addOnBoxes, x + quietZone, getTop(), unit, cellHeight);
        setWidth(x - getLeft());
        setHeight(cellHeight);
    }

    public void drawCells(Canvas canvas, Paint paint, int originLeft, int originTop)
    {
        draw(linearBoxes, canvas, paint, originLeft, originTop);
        draw(addOnBoxes, canvas, paint, originLeft, originTop);
    }

    private void draw(StyledBox boxes[], Canvas canvas, Paint paint, int originLeft, int originTop)
    {
        if(boxes != null)
            for(StyledBox box : boxes)
                box.drawBox(canvas, paint, originLeft, originTop);
    }
}
