/*
 * Holds color, width and style values for each of a box's four edges in twelve public int fields.
 * The no-argument constructor leaves every field at 0, and the copy constructor takes all twelve
 * values from another instance.
 */
package unnamed;

public final class BoxStyle {
	public int topColor;
	public int leftColor;
	public int rightColor;
	public int bottomColor;
	public int topWidth;
	public int leftWidth;
	public int rightWidth;
	public int bottomWidth;
	public int topStyle;
	public int leftStyle;
	public int rightStyle;
	public int bottomStyle;
	/**
	 * The four edge styles start at 0; the other ints keep Java's default of 0.
	 */
	public BoxStyle() {
		this.bottomStyle = 0;
		this.rightStyle = 0;
		this.leftStyle = 0;
		this.topStyle = 0;
	}

	/**
	 * Copies every field one by one, so later edits to either instance do not affect the other.
	 */
	public BoxStyle(BoxStyle other) {
		this.topColor = other.topColor;
		this.leftColor = other.leftColor;
		this.rightColor = other.rightColor;
		this.bottomColor = other.bottomColor;
		this.topWidth = other.topWidth;
		this.leftWidth = other.leftWidth;
		this.rightWidth = other.rightWidth;
		this.bottomWidth = other.bottomWidth;
		this.topStyle = other.topStyle;
		this.leftStyle = other.leftStyle;
		this.rightStyle = other.rightStyle;
		this.bottomStyle = other.bottomStyle;
	}
}
