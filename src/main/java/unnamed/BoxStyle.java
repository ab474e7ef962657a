package unnamed;

/**
 * Plain mutable box style; the copy constructor copies every field, so a copy can be changed
 * without touching the source.
 */
public final class BoxStyle {
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int width;
	public int height;
	public int paddingLeft;
	public int paddingTop;
	public int backColor;
	public int textColor;
	public int fontSize;
	public int alignment;
	/**
	 * Colours, font size and alignment start at 0; the other ints keep Java's default of 0.
	 */
	public BoxStyle() {
		this.alignment = 0;
		this.fontSize = 0;
		this.textColor = 0;
		this.backColor = 0;
	}

	public BoxStyle(BoxStyle other) {
		this.left = other.left;
		this.top = other.top;
		this.right = other.right;
		this.bottom = other.bottom;
		this.width = other.width;
		this.height = other.height;
		this.paddingLeft = other.paddingLeft;
		this.paddingTop = other.paddingTop;
		this.backColor = other.backColor;
		this.textColor = other.textColor;
		this.fontSize = other.fontSize;
		this.alignment = other.alignment;
	}
}
