package com.syderix.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.a.a.a.barcode.BarcodeWriter;
import com.syderix.engine.core.util.ArrayMarkers;
import com.onbarcode.barcode.android.AndroidColor;
import com.onbarcode.barcode.android.AndroidFont;

/**
 * A LayoutCell holds the symbol, text and style data needed to render a
 * barcode. Its content is drawn by the LayoutCell.draw() method.
 */
public class LayoutCell
    extends ColoredBox
{
    private final static String fontFamily = decode("");
    private CellGrid cells;
    private Margins margins;
    private Padding padding;
    private TextBlock text2;
    private BarcodeWriter layout;
    private boolean vertical;
    public int indent; // left indent
    private int mode;
    private int layoutMode;
    private boolean autoWrap;
    public AndroidFont font; // general font setting
    public AndroidColor lineColor; // general line color
    public AndroidFont labelFont; // general label font
    public AndroidColor labelColor; // general label color
    public int unitSize; // basic unit
    public int cellHeight; // base height
    public int offsetX;
    public int spaceLeft;
    public int offsetY;
    public int spaceTop;
    public int borderWidth;
    public int minWidth;
    public int minHeight;
    public int gapX; // horizontal padding size
    public int gapY;
    public AndroidColor frameColor;
    public AndroidColor backgroundColor;
    private boolean hasText;
    private String text;
    private AndroidFont textFont;
    private AndroidColor textColor;
    private int blinkInterval; // blink interval, 1-N
    private int alignment; 

    // XOR-decodes an embedded string
    private static String decode(String encoded)
    {
        char chars[] = encoded.toCharArray();
        int index = 0;
        while(index < chars.length)
        {
            char key;
            switch(index % 5)
            {
            case 0:
                key = 123;
                break;

            case 1:
                key = 51;
                break;

            case 2:
                key = 42;
                break;

            case 3:
                key = 29;
                break;

            default:
                key = 20;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    public int buildCells(ArrayMarkers markers)
    {
    	boolean baseFlag = CellStyle.updateCount != 0;
        
        if(layout == null)
            return 0x1000;
        int source[] = layout.encodeSource(markers);

        if(vertical)
            source = layout.encodeSequence(source);
        CellStyle ad[] = layout.buildSymbolArray(source);

        if(ad != null && ad.length > 0)
        {
            cells.linearBoxes = new StyledBox[ad.length];
            for(int i = 0; i < ad.length; i++)
            {
                cells.linearBoxes[i] = new StyledBox();
                cells.linearBoxes[i].style = ad[i];
                if(baseFlag)
                    break;
            }

        }
        CellStyle rows[][] = layout.buildSymbolRows(source);
        if(rows != null && rows.length > 0)
        {
            cells.gridBoxes = new StyledBox[rows.length][rows[0].length];

            for(int i = 0; i < rows.length; i++)
            {
                for(int j = 0; j < rows[i].length; j++)
                {
                    cells.gridBoxes[i][j] = new StyledBox();
                    cells.gridBoxes[i][j].style = rows[i][j];
                    if(baseFlag)
                        break;
                }

                if(baseFlag)
                    break;
            }
        }

        return 0;
    }

    public void measure()
    {
        cells.setUnitSize(unitSize);
        float angle = layout.getAngle();
        if(angle > 0.0F)
        {
            cells.setCellHeight((int) (unitSize * angle));
            boolean baseFlag = CellStyle.updateCount != 0;
            if(baseFlag)
                cells.setCellHeight(cellHeight);
        } else
        {
            cells.setCellHeight(cellHeight);
        }
        cells.setCheckDigit(layout.isCheckDigit());
        float r = layout.getWideRatio();
        cells.setWideRatio(r);
        r = layout.getScale();
        cells.setScale(r);
        r = layout.getQuietZoneRatio();
        cells.setQuietZone((int) (cellHeight * r));
        cells.setIndent(indent);
        text2.font = font;
        text2.labelFont = labelFont;
    }

    public void arrange()
    {
    	int count = CellStyle.updateCount;

        positionChildren(0, 0);

        cells.describe();
        text2.describe();

        margins.setWidth(margins.left + cells.getWidth() + margins.top);
        margins.setHeight(margins.right + cells.getHeight() + margins.bottom);

        padding.setWidth(padding.offsetX + margins.getWidth() + padding.offsetY);
        padding.setHeight(padding.extraWidth + margins.getHeight() + padding.extraHeight);

        text2.measure();
        setWidth(padding.getWidth());
        setHeight(padding.getHeight());

        if(text2.bounds != null && text2.bounds.top < 0.0F)
        {
            int i = (int)(0.0F - text2.bounds.top);
            positionChildren(0, i);
            cells.describe();
            text2.measure();
            setHeight(padding.getHeight() + i);
        }
        int j = 0;
        if(text2 != null && autoWrap)
        {
            if(text2.symbols != null)
                j = text2.symbols[0].getTop() + text2.symbols[0].getHeight();
            if(getHeight() < j)
                setHeight(j);
            boolean flag1 = BarcodeWriter.instanceCount != 0;
            if(flag1)
                CellStyle.updateCount = count + 1;
        }
    }

    public BarcodeWriter getLayout()
    {
        return layout;
    }

    public int buildColumns(int source[])
    {
    	boolean baseFlag = CellStyle.updateCount != 0;
        if(layout == null)
            return 0x1000;
        CellStyle ad[] = layout.buildSymbols(source, 1);

        if(ad != null && ad.length > 0)
        {
            cells.columnBoxes = new StyledBox[ad.length];
            for(int i = 0; i < ad.length; i++)
            {
                cells.columnBoxes[i] = new StyledBox();
                cells.columnBoxes[i].style = ad[i];
                if(baseFlag)
                    break;
            }

        } else
        {
            return 256;
        }
        
        return 0;
    }

    /**
     * Change blinking interval of the cell text. With an interval of N the
     * text is drawn on about one in N paints; values below 2 mean always.
     * 
     * @param interval
     *            blink interval
     */
    public void setBlinkInterval(int interval)
    {
        blinkInterval = (interval >= 2) ? interval : 1;
    }

    private boolean shouldBlink()
    {
        boolean flag = true;
        int randValue = (int) (Math.random() * 1000D);
        if(blinkInterval < 2)
            flag = true;
        else
        if(randValue % blinkInterval == 0)
            flag = true;
        else
            flag = false;
        return flag;
    }

    public void applyColors()
    {
        fillColor = backgroundColor;
        padding.fillColor = frameColor;
        margins.fillColor = fillColor;
        cells.setFrameColor(padding.fillColor);
        cells.setBackgroundColor(backgroundColor);
        text2.backgroundColor = backgroundColor;
        text2.lineColor = lineColor;
        text2.labelColor = labelColor;
    }

    /**
     * Set background color.
     * 
     * @param color Background color.
     */
    public void setBackgroundColor(AndroidColor color)
    {
        backgroundColor = color;
    }

    /**
     * Set text color.
     *  
     * @param color Text color.
     */
    public void setTextColor(AndroidColor color)
    {
        textColor = color;
    }

    private void scaleToFit(boolean shouldFit, int hAlignment, int availableWidth, int availableHeight)
    {
    	boolean baseFlag = CellStyle.updateCount != 0;

        // manage content size expand or shrink
        measure();
        arrange();

        int scalefactorWidth = 1;
        int scalefactorHeight = 1;

        if(shouldFit)
        {
            if(availableWidth > getWidth())
                scalefactorWidth = availableWidth / getWidth();
            if(availableHeight > getHeight())
                scalefactorHeight = availableHeight / getHeight();
        }
        unitSize *= scalefactorWidth;
        cellHeight *= scalefactorHeight;
        margins.scale(scalefactorWidth, scalefactorHeight);
        padding.scale(scalefactorWidth, scalefactorHeight);
        measure();
        arrange();
        int aval = availableWidth - getWidth();
        horizontal:
        if(aval > 0)
        {
            if(hAlignment == 0)
            {
                spaceLeft += aval;
                if(!baseFlag)
                    break horizontal;
            }
            if(hAlignment == 2)
            {
                offsetX += aval;
                if(!baseFlag)
                    break horizontal;
            }
            offsetX += aval / 2;
            spaceLeft += (aval - aval / 2);
        }
        aval = availableHeight - getHeight();
        if(aval > 0)
        {
            offsetY += aval / 2;
            spaceTop += aval - aval / 2;
        }
    }

    private void positionChildren(int xOrigin, int yOrigin)
    {
        padding.setLeft(xOrigin);
        padding.setTop(yOrigin);
        margins.setLeft(padding.getLeft() + padding.offsetX);
        margins.setTop(padding.getTop() + padding.extraWidth);
        cells.setLeft(margins.getLeft() + margins.left);
        cells.setTop(margins.getTop() + margins.right);
    }

    public void applyInsets(boolean attach, int hAlignment, int vAlignment, boolean expand)
    {
    	boolean baseFlag = CellStyle.updateCount != 0;

        int j = unitSize * 10;
        int k = unitSize * 10;
        switch(layoutMode)
        {
        case 1: // '\001'
            margins.left = j;
            margins.top = j;
            margins.right = k;
            margins.bottom = k;
            if(!baseFlag)
                break;

        case 2: // '\002'
            margins.left = j;
            margins.top = j;
            margins.right = 0;
            margins.bottom = 0;
            if(!baseFlag)
                break;

        default:
            margins.left = 0;
            margins.top = 0;
            margins.right = 0;
            margins.bottom = 0;
            break;
        }
        switch(mode)
        {
        case 1: // '\001'
            padding.offsetX = gapX;
            padding.offsetY = gapX;
            padding.extraWidth = gapY;
            padding.extraHeight = gapY;
            if(!baseFlag)
                break;

        case 2: // '\002'
            padding.offsetX = 0;
            padding.offsetY = 0;
            padding.extraWidth = gapY;
            padding.extraHeight = gapY;
            if(!baseFlag)
                break;

        default:
            padding.offsetX = 0;
            padding.offsetY = 0;
            padding.extraWidth = 0;
            padding.extraHeight = 0;
            break;
        }
    }

    private void paintCell(Canvas canvas, Paint paint)
    {
        fillColor.updatePaint(paint);
        final Paint.Style mb_style = Paint.Style.FILL;
        paint.setStyle(mb_style);
        canvas.drawRect(new RectF(getLeft(), getTop(), getLeft() + getWidth(), getTop() + getHeight()), paint);
        if(padding.getWidth() > 0 && padding.getHeight() > 0)
        {
            padding.fillColor.updatePaint(paint);
            paint.setStyle(mb_style);
            canvas.drawRect(new RectF(getLeft() + padding.getLeft(), getTop() + padding.getTop(),
                    getLeft() + padding.getLeft() + padding.getWidth(), getTop() + padding.getTop()
                            + padding.getHeight()), paint);
        }
        if(margins.getWidth() > 0 && margins.getHeight() > 0)
        {
            margins.fillColor.updatePaint(paint);
            paint.setStyle(mb_style);
            canvas.drawRect(new RectF(getLeft() + margins.getLeft(), getTop() + margins.getTop(), getLeft()
                    + margins.getLeft() + margins.getWidth(), getTop() + margins.getTop() + margins.getHeight()), paint);
        }
        cells.drawCells(canvas, paint, getLeft(), getTop());
        if(autoWrap)
        {
            font.updatePaint(paint);
            text2.drawText(canvas, paint, getLeft(), getTop());
        }
        if(hasText && shouldBlink())
        {
            textColor.updatePaint(paint);
            textFont.updatePaint(paint);
            canvas.drawText(text, getLeft() + cells.getLeft(), 12 + (getTop() + cells.getTop()), paint);
        }
    }

    public void draw(Canvas canvas, Paint paint, int kind, RectF rectf)
    {
    	boolean baseFlag = CellStyle.updateCount != 0;

        setLeft(rectf.left + offsetX);
        setTop(rectf.top + offsetY);
        float f = rectf.centerX();
        float f1 = rectf.centerY();
        canvas.save();
        if(kind == 1)
        {
            canvas.rotate(90F, f, f1);
            if(baseFlag)
            {
                paintCell(canvas, paint);
                canvas.restore();
                return;
            }
        } else
        if(kind == 2)
        {
            canvas.rotate(180F, f, f1);
            if(baseFlag)
            {
                paintCell(canvas, paint);
                canvas.restore();
                return;
            }
        } else
        if(kind == 3)
            canvas.rotate(270F, f, f1);
        paintCell(canvas, paint);
        canvas.restore();
    }

    /**
     * Set symbol generation engine of this layout cell.
     * 
     * @param engine The engine
     */
    public void setLayout(BarcodeWriter engine)
    {
        layout = engine;
    }

    /**
     * Set frame color of the symbol.
     * 
     * @param color Frame color
     */
    public void setFrameColor(AndroidColor color)
    {
        frameColor = color;
    }

    /**
     * Set text font for the cell.
     * 
     * @param textFont2 The font 
     */
    public void setTextFont(AndroidFont textFont2)
    {
        textFont = textFont2;
    }

    /**
     * Set text information for the cell.
     * 
     * @param text The text
     */
    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * Set whether the cell has the text.
     * 
     * @param value Whether cell has text
     */
    public void setHasText(boolean value)
    {
        hasText = value;
    }

    public void fitContent(boolean shouldFit, int hAlignment)
    {
        int availableWidth = getWidth();
        int availableHeight = getHeight();
        StyledBox aobox[][] = cells.gridBoxes;
        if(aobox == null || aobox.length == 0)
        {
            expandCell(shouldFit, hAlignment, availableWidth, availableHeight);
            if(CellStyle.updateCount == 0)
                return;
        }
        scaleToFit(shouldFit, hAlignment, availableWidth, availableHeight);
    }

    private void expandCell(boolean shouldFit, int hAlignment, int availableWidth, int availableHeight)
    {
    	boolean baseFlag = CellStyle.updateCount != 0;

        // manage content size expand or shrink
        measure();
        arrange();

        int val = 0;
        horizontal:
        if(availableWidth > getWidth())
        {
            if(shouldFit)
            {
                val = availableWidth / getWidth();
                margins.scale(val, 1);
                padding.scale(val, val);
                unitSize *= val;
                measure();
                arrange();
            }
            val = availableWidth - getWidth();
            if(hAlignment == 0)
            {
                spaceLeft += val;
                if(!baseFlag)
                    break horizontal;
            }
            if(hAlignment == 2)
            {
                offsetX += val;
                if(!baseFlag)
                    break horizontal;
            }
            offsetX += val / 2;
            spaceLeft += val - val / 2;
        }
        if(availableHeight > getHeight())
        {
            if(shouldFit)
            {
                cellHeight += availableHeight - getHeight();
                measure();
                arrange();
            }
            val = availableHeight - getHeight();
            offsetY += val / 2;
            spaceTop += val - val / 2;
        }
    }

    public void configure(boolean isRotate, int l, int m, boolean isLtoR)
    {
        vertical = layout.resolveLeftText(isRotate);
        layoutMode = layout.resolveLeftPadding(l);
        mode = layout.resolveRightPadding(m);
        autoWrap = layout.resolveRightText(isLtoR);
    }

    public void buildCellGrid(int source[], int source_column[])
    {
    	boolean baseFlag = CellStyle.updateCount != 0;

        if(!autoWrap)
            return;
        Symbol bsymbol[] = layout.buildRenderElements(source, vertical);
        Symbol bsymbol1[] = layout.buildElements(source_column, vertical, 1);

        if(bsymbol == null || bsymbol.length <= 0)
            return;
        if(bsymbol1 != null && bsymbol1.length > 0)
        {
            text2.symbols = new Symbol[bsymbol.length + bsymbol1.length];
            for(int i = 0; i < bsymbol.length; i++)
            {
                text2.symbols[i] = bsymbol[i];
                text2.symbols[i].box = cells.linearBoxes;
                if(baseFlag)
                    break;
            }

            for(int i = bsymbol.length; i < text2.symbols.length; i++)
            {
                text2.symbols[i] = bsymbol1[i - bsymbol.length];
                text2.symbols[i].box = cells.columnBoxes;
                if(baseFlag)
                    break;
            }

            if(!baseFlag)
                return;
        }
        text2.symbols = new Symbol[bsymbol.length];
        for(int i = 0; i < text2.symbols.length; i++)
        {
            text2.symbols[i] = bsymbol[i];
            text2.symbols[i].box = cells.linearBoxes;
            if(baseFlag)
                break;
        }

    }

    public LayoutCell()
    {
        cells = new CellGrid();
        margins = new Margins();
        padding = new Padding();
        text2 = new TextBlock();
        layout = null;
        vertical = false;
        mode = 0;
        layoutMode = 0;
        autoWrap = true;
        font = new AndroidFont(fontFamily, 0, 9);
        lineColor = AndroidColor.black;
        labelFont = new AndroidFont(fontFamily, 0, 9);
        labelColor = AndroidColor.black;
        unitSize = 1;
        cellHeight = 80;
        offsetX = 0;
        spaceLeft = 0;
        offsetY = 0;
        spaceTop = 0;
        borderWidth = 0;
        minWidth = 32;
        minHeight = 80;
        gapX = 3;
        gapY = 3;
        frameColor = AndroidColor.black;
        backgroundColor = AndroidColor.white;
        hasText = false;
        text = "";
        textFont = new AndroidFont(fontFamily, 0, 12);
        textColor = AndroidColor.red;
        blinkInterval = 1;
        alignment = 0;
        if(CellStyle.updateCount != 0)
            BarcodeWriter.instanceCount++;
    }

    public void setRotation(int i)
    {
        alignment = i;
    }

}
