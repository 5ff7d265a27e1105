/*
 * Abstract base for barcode writers: it stores the layout settings shared by every symbology,
 * validates and encodes the marker codes held in an ArrayMarkers, and resolves per-side padding
 * and text choices against mode fields that subclasses set in their constructors. checkContent
 * asks the subclass's isValidChar about each code and also accepts the function and command code
 * ranges. encode replaces the markers' codes with the subclass's encodeBits result. Several
 * setters accept a value only inside a range and otherwise store a fixed default, and that
 * outcome, like the loop lengths, also depends on BarcodeFactory.flag.
 */
package com.a.a.a.barcode;

import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.layout.CellStyle;
import com.syderix.layout.Symbol;

public abstract class BarcodeWriter {
    /**
     * Counts constructions made while BarcodeFactory.flag is nonzero, and
     * CodabarWriter.buildSymbolArray also raises it; encode increments the flag only when this is
     * nonzero.
     */
    public static int instanceCount;
    protected static int MODE_DEFAULT = -1;
    /**
     * Left at the int default, so OFF is 0. The resolvers below test only for OFF and ON, so AUTO
     * and DEFAULT give identical results there.
     */
    protected static int MODE_OFF;
    protected static int MODE_AUTO = 1;
    protected static int MODE_ON = 2;
    protected int symbologyId;
    protected float angle;
    protected float wideRatio;
    protected float magnification;
    protected float spacing;
    protected float heightRatio;
    protected float weight;
    protected float fillFactor;
    protected boolean showText;
    protected boolean checkDigit;
    protected boolean paddingMode;
    protected boolean startStop;
    protected boolean xMode;
    protected boolean checkDigitInText;
    protected int symbolGap;
    protected boolean encodeMode;
    protected int leftTextMode;
    protected int leftPadMode;
    protected int rightPadMode;
    protected int rightTextMode;
    protected int leftPadding;
    protected int rightPadding;
    protected int minLength;
    protected int height;

    public int getMinLength() {
        return this.minLength;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Keeps the value only when it is strictly between 1.0 and 5.3 and only while
     * BarcodeFactory.flag is 0; anything else stores 1.0. So 2.5 is kept, while 1.0, 5.3 and 6.0
     * all end as 1.0.
     */
    public void setMagnification(float magnification) {
        if (magnification > 1.0F && magnification < 5.3F) {
            this.magnification = magnification;
            if (BarcodeFactory.flag == 0) {
                return;
            }
        }
        this.magnification = 1.0F;
    }

    /**
     * OFF always gives 0. ON treats both 0 and -1 as "use leftPadding". Other modes treat only -1
     * that way, so 0 passes through. With leftPadding 2, AUTO maps -1 to 2 and 0 to 0, while ON
     * maps both to 2. A request of 5 stays 5 in either mode.
     */
    public int resolveLeftPadding(int requested) {
        if (this.leftPadMode == MODE_OFF) {
            return 0;
        }
        if (this.leftPadMode != MODE_ON) {
            return requested == -1 ? this.leftPadding : requested;
        } else {
            if (!(requested == 0 || requested == -1)) {
                return requested;
            }
            return this.leftPadding;
        }
    }

    /**
     * Same rules as resolveLeftPadding, using rightPadMode and rightPadding.
     */
    public int resolveRightPadding(int requested) {
        if (this.rightPadMode == MODE_OFF) {
            return 0;
        }
        if (this.rightPadMode != MODE_ON) {
            return requested == -1 ? this.rightPadding : requested;
        } else {
            if (!(requested == 0 || requested == -1)) {
                return requested;
            }
            return this.rightPadding;
        }
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Accepts only values strictly between 0 and 1 and otherwise stores 0.8. The constructor
     * default of 1.0 lies outside that range, so setFillFactor(1.0F) yields 0.8 and the default
     * cannot be restored through this setter.
     */
    public void setFillFactor(float fillFactor) {
        if (fillFactor > 0.0F && fillFactor < 1.0F) {
            this.fillFactor = fillFactor;
            if (BarcodeFactory.flag == 0) {
                return;
            }
        }
        this.fillFactor = 0.8F;
    }

    /**
     * Returns 2 when there are no codes, returns 1 at the first code that is neither a valid
     * character for the subclass, a function code nor a command code, and returns 0 otherwise.
     * Every code is checked only while BarcodeFactory.flag is 0; otherwise just the first one is.
     */
    public int checkContent(ArrayMarkers arrayMarkers) {
        int flag = BarcodeFactory.flag;
        int[] codes = arrayMarkers.getCodes();
        if (codes.length == 0) {
            return 2;
        }
        int i = 0;
        while (i < codes.length) {
            if (!isValidChar(codes[i]) && !isFunctionCode(codes[i]) && !isCommandCode(codes[i])) {
                return 1;
            }
            i++;
            if (flag != 0) {
                break;
            }
        }
        return 0;
    }

    /**
     * Returns 3 and leaves the markers unchanged when encodeBits gives null or an empty array;
     * otherwise the markers hold the encoded array and the result is 0.
     */
    public int encode(ArrayMarkers arrayMarkers) {
        int flag = BarcodeFactory.flag;
        int[] encodeBits = encodeBits(arrayMarkers.getCodes());
        if (encodeBits == null || encodeBits.length == 0) {
            return 3;
        }
        arrayMarkers.setCodes(encodeBits);
        // Raising BarcodeFactory.flag makes the range-checked setters store their defaults from
        // then on.
        if (instanceCount != 0) {
            flag++;
            BarcodeFactory.flag = flag;
        }
        return 0;
    }

    public boolean isShowText() {
        return this.showText;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    /**
     * Accepts only the open range from 0 to 1, with a default of 0.4 that matches the
     * constructor's value; the value is read back through getQuietZoneRatio.
     */
    public void setHeightRatio(float heightRatio) {
        if (heightRatio > 0.0F && heightRatio < 1.0F) {
            this.heightRatio = heightRatio;
            if (BarcodeFactory.flag == 0) {
                return;
            }
        }
        this.heightRatio = 0.4F;
    }

    public void setSymbologyId(int symbologyId) {
        this.symbologyId = symbologyId;
    }

    public void setSymbolGap(int symbolGap) {
        this.symbolGap = symbolGap;
    }

    // Marker codes at or above 0x2A0000.
    private boolean isCommandCode(int code) {
        return code >= 2752512;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * Unlike the other checked setters this range is closed, so 2.0 and 3.0 are kept, while 1.5 or
     * 3.5 become 2.0.
     */
    public void setRatio(float ratio) {
        if (ratio >= 2.0F && ratio <= 3.0F) {
            this.wideRatio = ratio;
            if (BarcodeFactory.flag == 0) {
                return;
            }
        }
        this.wideRatio = 2.0F;
    }

    public void setEncodeMode(boolean encodeMode) {
        this.encodeMode = encodeMode;
    }

    public boolean isPaddingMode() {
        return this.paddingMode;
    }

    public boolean isStartStop() {
        return this.startStop;
    }

    public boolean isxMode() {
        return this.xMode;
    }

    // Marker codes in the range 0x1A0000..0x1AFFFF.
    private boolean isFunctionCode(int code) {
        return code >= 1703936 && code <= 1769471;
    }

    /**
     * Sets checkDigitInText, not showText, so isShowText is unaffected.
     */
    public void setHumanReadable(boolean checkDigitInText) {
        this.checkDigitInText = checkDigitInText;
    }

    /**
     * ON forces true and OFF forces false whatever is requested; any other mode returns the
     * request, so under AUTO resolveRightText(false) is false.
     */
    public boolean resolveRightText(boolean requested) {
        if (this.rightTextMode == MODE_ON) {
            return true;
        }
        return this.rightTextMode == MODE_OFF ? false : requested;
    }

    public boolean isCheckDigit() {
        return this.checkDigit;
    }

    /**
     * The base versions of buildSymbols, buildSymbolRows and buildElements return null.
     * Callers must handle null for writers that do not override them.
     */
    public CellStyle[] buildSymbols(int[] codes, int level) {
        return null;
    }

    public boolean resolveLeftText(boolean requested) {
        if (this.leftTextMode == MODE_ON) {
            return true;
        }
        return this.leftTextMode == MODE_OFF ? false : requested;
    }

    public CellStyle[][] buildSymbolRows(int[] codes) {
        return null;
    }

    public Symbol[] buildElements(int[] codes, boolean withCheckDigit, int level) {
        return null;
    }

    public BarcodeWriter() {
        int flag = BarcodeFactory.flag;
        // symbologyId starts at -1 by reusing MODE_DEFAULT. Subclasses such as CodabarWriter replace
        // it.
        this.symbologyId = MODE_DEFAULT;
        this.angle = 0.0F;
        this.wideRatio = 2.0F;
        this.magnification = 1.0F;
        this.spacing = 0.4F;
        this.heightRatio = 0.4F;
        this.weight = 1.0F;
        this.fillFactor = 1.0F;
        this.showText = true;
        this.checkDigit = true;
        this.paddingMode = false;
        this.startStop = true;
        this.xMode = false;
        this.checkDigitInText = true;
        this.symbolGap = 0;
        this.encodeMode = true;
        // All four modes start at DEFAULT, so padding and text follow the caller's request. The
        // exception is a padding request of -1, which maps to the paddings (0 here).
        this.leftTextMode = MODE_DEFAULT;
        this.leftPadMode = MODE_DEFAULT;
        this.rightPadMode = MODE_DEFAULT;
        this.rightTextMode = MODE_DEFAULT;
        this.leftPadding = 0;
        this.rightPadding = 0;
        this.minLength = 1;
        this.height = 60;
        if (flag != 0) {
            instanceCount++;
        }
    }

    /**
     * Decides which ordinary characters checkContent accepts; function and command codes are
     * accepted regardless of its answer.
     */
    protected abstract boolean isValidChar(int code);

    /**
     * A null or empty result makes encode report 3.
     */
    public abstract int[] encodeBits(int[] codes);

    public abstract Symbol[] buildRenderElements(int[] codes, boolean withCheckDigit);

    public abstract int[] encodeSequence(int[] codes);

    public abstract int[] encodeSource(ArrayMarkers arrayMarkers);

    public abstract CellStyle[] buildSymbolArray(int[] codes);

    public int getSymbologyId() {
        return this.symbologyId;
    }

    public float getAngle() {
        return this.angle;
    }

    public float getWideRatio() {
        return this.wideRatio;
    }

    public float getScale() {
        return this.magnification;
    }

    public float getSpacing() {
        return this.spacing;
    }

    public float getQuietZoneRatio() {
        return this.heightRatio;
    }

    public float getWeight() {
        return this.weight;
    }

    public float getFillFactor() {
        return this.fillFactor;
    }
}
