/*
 * Holds four integer inset amounts on a box filled black by default. LayoutCell sets the amounts
 * in applyInsets, multiplies them when fitting, and sizes this box to wrap the margins. describe
 * builds a text of the box's size, color and insets from label strings decoded once when the class
 * loads.
 */
package com.syderix.layout;

import com.onbarcode.barcode.android.AndroidColor;

/**
 * Padding around the margins of a LayoutCell
 */
class Padding extends ColoredBox
{
    public int left = 0; // padding left
    public int right = 0; // padding right
    public int top = 0; // padding top
    public int bottom = 0; // padding bottom

    protected String describe()
    {
        return labels[4] + getWidth() + labels[2] + getHeight() + labels[6] + fillColor.toString() + labels[3]
                + left + labels[1] + right + labels[0] + top + labels[5] + bottom;
    }

    /**
     * Multiplies by whole numbers, with x for the left and right and y for the top and bottom;
     * left 3 with x 2 becomes 6.
     */
    public void scale(int x, int y)
    {
        left *= x;
        right *= x;
        top *= y;
        bottom *= y;
    }

    public Padding()
    {
        super(AndroidColor.black);
    }

    private static final String[] labels;

    /**
     * describe reads indexes 0 to 6, so all seven labels must be filled here.
     */
    static
    {
        String[] asString = new String[7];
        asString[0] = decode("");
        asString[1] = decode("");
        asString[2] = decode("");
        asString[3] = decode("");
        asString[4] = decode("");
        asString[5] = decode("");
        asString[6] = decode("");
        labels = asString;
    }

    // XOR-decodes an embedded string
    private static String decode(String encoded)
    {
        // Uses the same five-position cycling XOR as LayoutCell's decoder, but with its own key
        // values.
        char achar[] = encoded.toCharArray();
        int j = 0;
        while (j < achar.length)
        {
            char c;
            switch (j % 5)
            {
            case 0:
                c = 59;
                break;

            case 1:
                c = 14;
                break;

            case 2:
                c = 29;
                break;

            case 3:
                c = 17;
                break;

            default:
                c = 106;
                break;
            }
            achar[j] = (char) (achar[j] ^ c);
            j++;
        }
        return (new String(achar)).intern();
    }
}
