/*
 * Lays out and paints one barcode cell: a bar grid nested inside margins, the margins inside
 * padding, and the padding inside the cell's own box, plus a text block for human-readable symbols
 * and an optional overlay text. setLayout must supply the writer first. configure resolves the
 * check digit, the margin and padding modes and text display through it. buildCells, buildColumns
 * and buildCellGrid turn encoded source into styled boxes and text symbols. applyInsets sets the
 * inset amounts, fitContent measures, scales and aligns the cell into its current size, and
 * applyColors pushes colors to the children. draw positions and rotates the canvas and paints
 * everything.
 */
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
    /**
     * Family name shared by the three default fonts created in the constructor.
     */
    private final static String fontFamily = decode("");
    private CellGrid cells;
    private Margins margins;
    private Padding padding;
    private TextBlock textBlock;
    private BarcodeWriter writer;
    private boolean addCheckDigit;
    /**
     * Passed to the grid by measure on every layout pass.
     */
    public int indent; // left indent
    private int paddingMode;
    private int marginMode;
    private boolean humanReadable;
    public AndroidFont font; // general font setting
    public AndroidColor lineColor; // general line color
    public AndroidFont labelFont; // general label font
    public AndroidColor labelColor; // general label color
    /**
     * Width unit of the bars, and the base of the margins in applyInsets (ten units per side);
     * fitting multiplies it by whole-number factors.
     */
    public int unitSize; // basic unit
    /**
     * Bar height used by measure, and also the base of the quiet zone, whatever the writer's
     * angle.
     */
    public int cellHeight; // base height
    /**
     * Added to the drawing area's left edge in draw; the fitting code adds spare width to it
     * according to alignment.
     */
    public int offsetX;
    /**
     * Receives the share of spare width that fitting does not add to offsetX.
     */
    public int spaceLeft;
    public int offsetY;
    public int spaceTop;
    public int borderWidth;
    public int minWidth;
    public int minHeight;
    /**
     * Padding used on the left and right in padding mode 1; gapY is used on the top and bottom in
     * modes 1 and 2.
     */
    public int gapX; // horizontal padding size
    public int gapY;
    public AndroidColor frameColor;
    public AndroidColor backgroundColor;
    private boolean hasText;
    private String text;
    private AndroidFont textFont;
    private AndroidColor textColor;
    /**
     * Kept at 1 or more by setBlinkInterval; 1 means the overlay text is drawn on every paint.
     */
    private int blinkInterval; // blink interval, 1-N
    private int rotation; 

    // XOR-decodes an embedded string
    private static String decode(String encoded)
    {
        // The key cycles with period five over the character position, so applying the same XOR
        // twice gives back the input.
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
        // Interning returns the canonical instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    /**
     * Asks the writer to encode the markers, optionally appends the check sequence, then wraps
     * each CellStyle from the writer's linear array and its row array in a new StyledBox in the
     * grid. Returns 0x1000 when no writer is set and 0 otherwise. Grid arrays are left as they
     * were when the writer returns null or an empty array.
     */
    public int buildCells(ArrayMarkers markers)
    {
    	boolean baseFlag = CellStyle.updateCount != 0;
        
        if(writer == null)
            return 0x1000;
        int source[] = writer.encodeSource(markers);

        if(addCheckDigit)
            source = writer.encodeSequence(source);
        CellStyle styles[] = writer.buildSymbolArray(source);

        if(styles != null && styles.length > 0)
        {
            cells.linearBoxes = new StyledBox[styles.length];
            for(int i = 0; i < styles.length; i++)
            {
                cells.linearBoxes[i] = new StyledBox();
                cells.linearBoxes[i].style = styles[i];
                if(baseFlag)
                    break;
            }

        }
        CellStyle rows[][] = writer.buildSymbolRows(source);
        if(rows != null && rows.length > 0)
        {
            // Every row is allocated with the first row's length, so the writer's rows must all be
            // that long.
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

    /**
     * Copies the sizes and ratios from this cell and the writer into the grid and the fonts into
     * the text block; it reads the writer without a null check, so setLayout must come first. With
     * a positive writer angle the bar height is unitSize times the angle, truncated (unitSize 2,
     * angle 40.5 gives 81). The quiet zone is cellHeight times the writer's ratio, truncated, for
     * example 80 × 0.1 = 8.
     */
    public void measure()
    {
        cells.setUnitSize(unitSize);
        float angle = writer.getAngle();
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
        cells.setCheckDigit(writer.isCheckDigit());
        float ratio = writer.getWideRatio();
        cells.setWideRatio(ratio);
        ratio = writer.getScale();
        cells.setScale(ratio);
        ratio = writer.getQuietZoneRatio();
        cells.setQuietZone((int) (cellHeight * ratio));
        cells.setIndent(indent);
        textBlock.font = font;
        textBlock.labelFont = labelFont;
    }

    /**
     * Places the children from the origin, then sizes them from the inside out and makes the cell
     * exactly as large as the padding. Inset amounts must already be set by applyInsets, since
     * both positioning and sizing read them.
     */
    public void arrange()
    {
    	int count = CellStyle.updateCount;

        positionChildren(0, 0);

        cells.describe();
        textBlock.describe();

        // For example, a grid 100 wide with margins of 10 and padding of 3 on each side gives a
        // margin width of 120 and a padding width of 126.
        margins.setWidth(margins.left + cells.getWidth() + margins.right);
        margins.setHeight(margins.top + cells.getHeight() + margins.bottom);

        padding.setWidth(padding.left + margins.getWidth() + padding.right);
        padding.setHeight(padding.top + margins.getHeight() + padding.bottom);

        textBlock.measure();
        setWidth(padding.getWidth());
        setHeight(padding.getHeight());

        // Text drawn above the top edge shows up as a negative top. The children are placed again,
        // moved down by that overhang, and the height grows by the same amount; a top of −7 moves
        // everything down 7.
        if(textBlock.bounds != null && textBlock.bounds.top < 0.0F)
        {
            int overhang = (int)(0.0F - textBlock.bounds.top);
            positionChildren(0, overhang);
            cells.describe();
            textBlock.measure();
            setHeight(padding.getHeight() + overhang);
        }
        int textBottom = 0;
        if(textBlock != null && humanReadable)
        {
            // Only the first text symbol's bottom is checked when the cell is grown to fit the
            // human-readable text.
            if(textBlock.symbols != null)
                textBottom = textBlock.symbols[0].getTop() + textBlock.symbols[0].getHeight();
            if(getHeight() < textBottom)
                setHeight(textBottom);
            boolean flag1 = BarcodeWriter.instanceCount != 0;
            if(flag1)
                CellStyle.updateCount = count + 1;
        }
    }

    public BarcodeWriter getLayout()
    {
        return writer;
    }

    /**
     * Wraps the writer's add-on styles for the source in new StyledBoxes in the grid's add-on
     * array. Returns 0x1000 when there is no writer, 256 when the writer gives no styles (leaving
     * the old array), and 0 on success.
     */
    public int buildColumns(int source[])
    {
    	boolean baseFlag = CellStyle.updateCount != 0;
        if(writer == null)
            return 0x1000;
        CellStyle styles[] = writer.buildSymbols(source, 1);

        if(styles != null && styles.length > 0)
        {
            cells.addOnBoxes = new StyledBox[styles.length];
            for(int i = 0; i < styles.length; i++)
            {
                cells.addOnBoxes[i] = new StyledBox();
                cells.addOnBoxes[i].style = styles[i];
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

    /**
     * Picks a random integer from 0 to 999 and shows the text when it divides by the interval.
     * With interval 3, 334 of the 1000 values pass, so the text appears on about one paint in
     * three.
     */
    private boolean shouldBlink()
    {
        boolean blink = true;
        int randValue = (int) (Math.random() * 1000D);
        if(blinkInterval < 2)
            blink = true;
        else
        if(randValue % blinkInterval == 0)
            blink = true;
        else
            blink = false;
        return blink;
    }

    /**
     * Colors set through the setters only take effect when this runs. The cell's fill is assigned
     * first so that the margins copy the background color; the padding and the grid frame both get
     * the frame color.
     */
    public void applyColors()
    {
        fillColor = backgroundColor;
        padding.fillColor = frameColor;
        margins.fillColor = fillColor;
        cells.setFrameColor(padding.fillColor);
        cells.setBackgroundColor(backgroundColor);
        textBlock.backgroundColor = backgroundColor;
        textBlock.lineColor = lineColor;
        textBlock.labelColor = labelColor;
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

    /**
     * Used when a two-dimensional grid exists. It lays out once to find the natural size. When
     * fitting, it takes whole-number factors, computed only when the available size is larger, so
     * it never shrinks: available width 250 over width 100 gives 2. It multiplies unitSize and the
     * horizontal insets by the width factor and cellHeight and the vertical insets by the height
     * factor, then lays out again and places the leftover space.
     */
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
        // Alignment 0 puts all spare width into spaceLeft, 2 puts it into offsetX, and any other
        // value splits it. offsetX gets half rounded down, so 51 spare gives offsetX 25 and
        // spaceLeft 26.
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
        // Vertical spare space is always split evenly, with the odd pixel going to spaceTop.
        aval = availableHeight - getHeight();
        if(aval > 0)
        {
            offsetY += aval / 2;
            spaceTop += aval - aval / 2;
        }
    }

    /**
     * Nests the children with coordinates relative to the cell, because paintCell adds the cell's
     * own left and top. With origin (0, 0), padding 3 and margins 10, the margins start at (3, 3)
     * and the grid at (13, 13).
     */
    private void positionChildren(int xOrigin, int yOrigin)
    {
        padding.setLeft(xOrigin);
        padding.setTop(yOrigin);
        margins.setLeft(padding.getLeft() + padding.left);
        margins.setTop(padding.getTop() + padding.top);
        cells.setLeft(margins.getLeft() + margins.left);
        cells.setTop(margins.getTop() + margins.top);
    }

    /**
     * Sets the margin and padding amounts from the modes that configure resolved. Margin mode 1
     * puts ten units on every side and mode 2 only on the left and right; any other mode gives
     * zero, so unitSize 2 in mode 1 gives 20 per side. Padding mode 1 uses gapX and gapY on all
     * sides, mode 2 uses gapY on the top and bottom only, and any other mode gives zero.
     */
    public void applyInsets(boolean attach, int hAlignment, int vAlignment, boolean expand)
    {
    	boolean baseFlag = CellStyle.updateCount != 0;

        int marginX = unitSize * 10;
        int marginY = unitSize * 10;
        switch(marginMode)
        {
        case 1: // '\001'
            margins.left = marginX;
            margins.right = marginX;
            margins.top = marginY;
            margins.bottom = marginY;
            if(!baseFlag)
                break;

        case 2: // '\002'
            margins.left = marginX;
            margins.right = marginX;
            margins.top = 0;
            margins.bottom = 0;
            if(!baseFlag)
                break;

        default:
            margins.left = 0;
            margins.right = 0;
            margins.top = 0;
            margins.bottom = 0;
            break;
        }
        switch(paddingMode)
        {
        case 1: // '\001'
            padding.left = gapX;
            padding.right = gapX;
            padding.top = gapY;
            padding.bottom = gapY;
            if(!baseFlag)
                break;

        case 2: // '\002'
            padding.left = 0;
            padding.right = 0;
            padding.top = gapY;
            padding.bottom = gapY;
            if(!baseFlag)
                break;

        default:
            padding.left = 0;
            padding.right = 0;
            padding.top = 0;
            padding.bottom = 0;
            break;
        }
    }

    /**
     * Paints from back to front: the whole cell in its fill, the padding in the frame color, the
     * margins in the background color, then the bars, the human-readable text and the overlay
     * text. Each child rectangle is offset by the cell's origin, and a child with zero width or
     * height is skipped.
     */
    private void paintCell(Canvas canvas, Paint paint)
    {
        fillColor.updatePaint(paint);
        final Paint.Style fill = Paint.Style.FILL;
        paint.setStyle(fill);
        canvas.drawRect(new RectF(getLeft(), getTop(), getLeft() + getWidth(), getTop() + getHeight()), paint);
        if(padding.getWidth() > 0 && padding.getHeight() > 0)
        {
            padding.fillColor.updatePaint(paint);
            paint.setStyle(fill);
            canvas.drawRect(new RectF(getLeft() + padding.getLeft(), getTop() + padding.getTop(),
                    getLeft() + padding.getLeft() + padding.getWidth(), getTop() + padding.getTop()
                            + padding.getHeight()), paint);
        }
        if(margins.getWidth() > 0 && margins.getHeight() > 0)
        {
            margins.fillColor.updatePaint(paint);
            paint.setStyle(fill);
            canvas.drawRect(new RectF(getLeft() + margins.getLeft(), getTop() + margins.getTop(), getLeft()
                    + margins.getLeft() + margins.getWidth(), getTop() + margins.getTop() + margins.getHeight()), paint);
        }
        cells.drawCells(canvas, paint, getLeft(), getTop());
        if(humanReadable)
        {
            font.updatePaint(paint);
            textBlock.drawText(canvas, paint, getLeft(), getTop());
        }
        if(hasText && shouldBlink())
        {
            textColor.updatePaint(paint);
            textFont.updatePaint(paint);
            // The overlay text starts at the grid's left edge with its baseline 12 pixels below
            // the grid's top.
            canvas.drawText(text, getLeft() + cells.getLeft(), 12 + (getTop() + cells.getTop()), paint);
        }
    }

    /**
     * Moves the cell to the area's origin plus offsetX and offsetY. It then rotates the canvas 90
     * degrees per quarter turn about the area's center; turns 1 to 3 rotate and any other value
     * draws unrotated. The save and restore pair keeps the rotation from reaching later drawing on
     * the same canvas.
     */
    public void draw(Canvas canvas, Paint paint, int quarterTurns, RectF area)
    {
    	boolean baseFlag = CellStyle.updateCount != 0;

        setLeft(area.left + offsetX);
        setTop(area.top + offsetY);
        float centerX = area.centerX();
        float centerY = area.centerY();
        canvas.save();
        if(quarterTurns == 1)
        {
            canvas.rotate(90F, centerX, centerY);
            if(baseFlag)
            {
                paintCell(canvas, paint);
                canvas.restore();
                return;
            }
        } else
        if(quarterTurns == 2)
        {
            canvas.rotate(180F, centerX, centerY);
            if(baseFlag)
            {
                paintCell(canvas, paint);
                canvas.restore();
                return;
            }
        } else
        if(quarterTurns == 3)
            canvas.rotate(270F, centerX, centerY);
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
        writer = engine;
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
     * @param textFont The font 
     */
    public void setTextFont(AndroidFont textFont)
    {
        this.textFont = textFont;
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

    /**
     * Uses the cell's current width and height as the target, so the caller must size the cell
     * before calling. Without a two-dimensional grid the linear path, expandCell, is taken;
     * otherwise scaleToFit.
     */
    public void fitContent(boolean shouldFit, int hAlignment)
    {
        int availableWidth = getWidth();
        int availableHeight = getHeight();
        StyledBox grid[][] = cells.gridBoxes;
        if(grid == null || grid.length == 0)
        {
            expandCell(shouldFit, hAlignment, availableWidth, availableHeight);
            if(CellStyle.updateCount == 0)
                return;
        }
        scaleToFit(shouldFit, hAlignment, availableWidth, availableHeight);
    }

    /**
     * Fits a linear code. Width grows by a whole-number factor applied to unitSize, to the
     * horizontal margins and to the padding on both axes: available 300 over width 140 gives 2.
     * Height grows by adding the exact spare height to cellHeight, so 120 available over height
     * 100 adds 20. Space left over after refitting is aligned as in scaleToFit.
     */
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

    /**
     * Each request is passed through the writer, whose answer replaces it. The writer must be set
     * before this call.
     */
    public void configure(boolean withCheckDigit, int marginRequest, int paddingRequest, boolean withText)
    {
        addCheckDigit = writer.resolveLeftText(withCheckDigit);
        marginMode = writer.resolveLeftPadding(marginRequest);
        paddingMode = writer.resolveRightPadding(paddingRequest);
        humanReadable = writer.resolveRightText(withText);
    }

    /**
     * Builds text symbols only when human-readable text is on. It links the main symbols to the
     * linear bar boxes and the add-on symbols, placed after them, to the add-on boxes. buildCells
     * and buildColumns should therefore run first so that those arrays exist. When the writer
     * yields no main symbols, the text block keeps its old symbols.
     */
    public void buildCellGrid(int source[], int addOnSource[])
    {
    	boolean baseFlag = CellStyle.updateCount != 0;

        if(!humanReadable)
            return;
        Symbol symbols[] = writer.buildRenderElements(source, addCheckDigit);
        Symbol addOnSymbols[] = writer.buildElements(addOnSource, addCheckDigit, 1);

        if(symbols == null || symbols.length <= 0)
            return;
        if(addOnSymbols != null && addOnSymbols.length > 0)
        {
            textBlock.symbols = new Symbol[symbols.length + addOnSymbols.length];
            for(int i = 0; i < symbols.length; i++)
            {
                textBlock.symbols[i] = symbols[i];
                textBlock.symbols[i].box = cells.linearBoxes;
                if(baseFlag)
                    break;
            }

            for(int i = symbols.length; i < textBlock.symbols.length; i++)
            {
                textBlock.symbols[i] = addOnSymbols[i - symbols.length];
                textBlock.symbols[i].box = cells.addOnBoxes;
                if(baseFlag)
                    break;
            }

            if(!baseFlag)
                return;
        }
        textBlock.symbols = new Symbol[symbols.length];
        for(int i = 0; i < textBlock.symbols.length; i++)
        {
            textBlock.symbols[i] = symbols[i];
            textBlock.symbols[i].box = cells.linearBoxes;
            if(baseFlag)
                break;
        }

    }

    /**
     * Starts with no writer, so setLayout is required before layout. Defaults are an 80-pixel bar
     * height, a unit of 1, size-9 fonts for the bars and labels, and a size-12 red overlay font.
     */
    public LayoutCell()
    {
        cells = new CellGrid();
        margins = new Margins();
        padding = new Padding();
        textBlock = new TextBlock();
        writer = null;
        addCheckDigit = false;
        paddingMode = 0;
        marginMode = 0;
        humanReadable = true;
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
        rotation = 0;
        if(CellStyle.updateCount != 0)
            BarcodeWriter.instanceCount++;
    }

    public void setRotation(int rotation)
    {
        this.rotation = rotation;
    }

}
