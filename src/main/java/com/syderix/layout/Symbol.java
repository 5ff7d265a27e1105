package com.syderix.layout;

/**
 * One piece of human-readable text of a barcode. start and end index the boxes the text belongs
 * to (end exclusive; end not above start means all of them); level 0 puts it under the bars,
 * level 1 above them. A prefix is drawn left of its boxes, a suffix right of them.
 */
public class Symbol extends ColoredBox {
    public static final int TYPE_PREFIX = 1;
    public static final int TYPE_SUFFIX = 2;
    public static final int TYPE_CHECK = 3;

    public String text;
    public int start;
    public int end;
    public int align;
    public int type;
    public int level;
    public int gap;
    public float spacing;
    StyledBox[] box;
}
