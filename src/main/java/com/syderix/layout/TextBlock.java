package com.syderix.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.onbarcode.barcode.android.AndroidColor;
import com.onbarcode.barcode.android.AndroidFont;

/**
 * The human-readable text of a LayoutCell: level 0 symbols in font and lineColor under their
 * boxes, higher levels in labelFont and labelColor above them. bounds holds all the text.
 */
class TextBlock
{
    public AndroidFont font;
    public AndroidFont labelFont;
    public AndroidColor backgroundColor;
    public AndroidColor lineColor;
    public AndroidColor labelColor;
    public Symbol symbols[];
    public RectF bounds;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // sets the paint up for the symbol's level and returns it
    private Paint paintFor(Symbol symbol, Paint p)
    {
        (symbol.level > 0 ? labelFont : font).updatePaint(p);
        (symbol.level > 0 ? labelColor : lineColor).updatePaint(p);
        return p;
    }

    /**
     * Sizes each symbol to its text.
     */
    public void describe()
    {
        if(symbols == null)
            return;
        for(Symbol symbol : symbols)
        {
            if(symbol.text == null)
                continue;
            Paint.FontMetrics metrics = paintFor(symbol, paint).getFontMetrics();
            symbol.setWidth((int) Math.ceil(paint.measureText(symbol.text)));
            symbol.setHeight((int) Math.ceil(metrics.descent - metrics.ascent));
        }
    }

    /**
     * Places each symbol by its boxes, which must be laid out.
     */
    public void measure()
    {
        bounds = null;
        if(symbols == null)
            return;
        for(Symbol symbol : symbols)
        {
            StyledBox box[] = symbol.box;
            if(symbol.text == null || box == null || box.length == 0)
                continue;
            int from = symbol.start;
            int to = Math.min(symbol.end, box.length);
            if(to <= from)
            {
                from = 0;
                to = box.length;
            }
            boolean outside = symbol.type == Symbol.TYPE_PREFIX || symbol.type == Symbol.TYPE_SUFFIX;
            int top = Integer.MAX_VALUE;
            int bottom = Integer.MAX_VALUE;
            for(int i = outside ? 0 : from; i < (outside ? box.length : to); i++)
            {
                top = Math.min(top, box[i].getTop());
                bottom = Math.min(bottom, box[i].getTop() + box[i].getHeight());
            }
            int gap = symbol.gap + (int) (symbol.spacing * symbol.getHeight() / 2);
            if(symbol.type == Symbol.TYPE_PREFIX)
                symbol.setLeft(box[from].getLeft() - gap - symbol.getWidth());
            else if(symbol.type == Symbol.TYPE_SUFFIX)
            {
                StyledBox last = box[Math.min(to, box.length - 1)];
                symbol.setLeft(last.getLeft() + last.getWidth() + gap);
            }
            else
                symbol.setLeft((box[from].getLeft() + box[to - 1].getLeft() + box[to - 1].getWidth()
                        - symbol.getWidth()) / 2);
            symbol.setTop(symbol.level > 0 ? top - gap - symbol.getHeight() : bottom + gap);
            if(bounds == null)
                bounds = new RectF(symbol.getBounds());
            else
                bounds.union(symbol.getBounds());
        }
    }

    public void drawText(Canvas canvas, Paint p, int originLeft, int originTop)
    {
        if(symbols == null)
            return;
        for(Symbol symbol : symbols)
        {
            if(symbol.text == null || symbol.box == null)
                continue;
            paintFor(symbol, p);
            canvas.drawText(symbol.text, originLeft + symbol.getLeft(),
                    originTop + symbol.getTop() - p.getFontMetrics().ascent, p);
        }
    }
}
