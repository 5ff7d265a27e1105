package com.syderix.layout;

/**
 * 定义条码元素的样式、偏移、间距
 */
public class CellStyle {

	public static final int ALIGN_START = 0;
	public static final int ALIGN_END = 1;

	public static final int SIZE_AUTO = 0;
	public static final int SIZE_FIXED = 1;
	public static final int SIZE_SCALED = 2;
	public static final int SIZE_FILL = 3;
	public static final int SIZE_WRAP = 4;

	public static int updateCount = 0;

	private int offset = 0;
	private int mode = 0; // one of the SIZE_ constants
	private float scale = 1f;
	private float size = 1f;
	private boolean visible = false;
	private float margin = 0f;

	public int getOffset() {
		return offset;
	}

	public int getMode() {
		return mode;
	}

	public float getScale() {
		return scale;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float s) {
		size = s;
	}

	public float getMargin() {
		return margin;
	}

	/**
	 * Sets the size and switches to SIZE_FILL mode.
	 * 
	 * @param size
	 *            the size
	 */
	public void setFillSize(float size) {
		mode = SIZE_FILL;
		this.size = size;
	}

	/**
	 * Sets the size and switches to SIZE_FIXED mode.
	 * 
	 * @param size
	 *            the size
	 */
	public void setFixedSize(float size) {
		mode = SIZE_FIXED;
		this.size = size;
	}

	/**
	 * Sets the size and switches to SIZE_SCALED mode.
	 * 
	 * @param size
	 *            the size
	 */
	public void setScaledSize(float size) {
		mode = SIZE_SCALED;
		this.size = size;
	}

	/**
	 * Sets the scale factor.
	 * 
	 * @param scale
	 *            the scale factor
	 */
	public void setScale(float scale) {
		this.scale = scale;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setMargin(float margin) {
		this.margin = margin;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
