/*
 * Holds the text and background colors, font, offsets, shadow, margins and optional border used to
 * style text. The copy constructor and setBorder give each style its own BoxStyle copy. The font
 * setters derive a new Font from the current one.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class TextStyle {
	private int textColor = 0;

	private int backgroundColor = 0xFFFFFF;

	private Font font;

	public boolean transparent, absolute;

	public int offsetLeft, offsetTop;

	private int shadowX, shadowY;

	public int marginLeft, marginRight, marginTop, marginBottom;

	private BoxStyle border;

	public TextStyle() {
		this(Font.getDefaultFont());
	}

	/**
	 * Every constructor except the copy one starts transparent; the copy takes the source's flag.
	 */
	public TextStyle(Font font) {
		this.font = font;
		this.transparent = true;
	}

	public TextStyle(int textColor, int backgroundColor, Font font) {
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		this.font = font;
		this.transparent = true;
	}

	public TextStyle(TextStyle style) {
		this.textColor = style.textColor;
		this.backgroundColor = style.backgroundColor;
		this.font = style.font;
		this.absolute = style.absolute;
		this.offsetLeft = style.offsetLeft;
		this.offsetTop = style.offsetTop;
		this.shadowX = style.shadowX;
		this.shadowY = style.shadowY;
		this.marginLeft = style.marginLeft;
		this.marginRight = style.marginRight;
		this.marginTop = style.marginTop;
		this.marginBottom = style.marginBottom;
		this.transparent = style.transparent;
		this.setBorder(style.border);
	}
	
	/**
	 * copy & get
	 */
	public final void setBorder(BoxStyle border) {
		// A null border is ignored, so a border that is already set can't be cleared this way, and
		// a copy of a style without one keeps null.
		if (border != null) {
			this.border = new BoxStyle(border);
		}
	}
	
	public final BoxStyle getBorder() {
		return this.border;
	}

	public final void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * Sets the background color, not the text color.
	 */
	public final void setColor(int color) {
		this.backgroundColor = color;
	}

	public final void setFont(Font font) {
		this.font = font;
	}

	public final int getFontHeight() {
		return font.getHeight();
	}

	public final Font getFont() {
		return font;
	}

	public final void addStyle(int style) {
		// Style bits are ORed in and never removed, while face and size are kept: a plain font
		// given STYLE_BOLD and then STYLE_ITALIC ends up bold italic.
		font = Font.getFont(font.getFace(), font.getStyle() | style, font.getSize());
	}

	public final void setFontSize(int size) {
		font = Font.getFont(font.getFace(), font.getStyle(), size);
	}
	
	public final int getTextColor() {
		return textColor;
	}
	
	public final int getBackgroundColor() {
		return backgroundColor;
	}
}
