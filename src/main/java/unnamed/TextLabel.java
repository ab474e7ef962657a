/*
 * Single-line label that draws its text in a small bold system font; when opaque, it also draws a
 * grey background with a black line along its bottom edge.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Widget {

	public TextLabel(String text) {
		this.text = text;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		backgroundColor = 0xc0c0c0;
		foregroundColor = 0;
		padding = 0;
	}

	private String text;

	private int padding;

	public final void setText(String text) {
		this.text = text;
	}

	public final void setSize(int width, int height) {
		this.width = width;
		// The requested height is ignored: the label is exactly one font line tall.
		this.height = font.getHeight();
	}

	public final void paint(Graphics g) {
		if (opaque) {
			g.setColor(backgroundColor);
			g.fillRect(x, y, width, height);

			g.setColor(0x000000);
			g.setStrokeStyle(Graphics.SOLID);
			// The separator runs along the bottom edge of the label.
			g.drawLine(x, y + height - 1, x + width, y + height - 1);
		}

		if (text != null) {
			g.setColor(foregroundColor);
			g.setFont(font);
			g.drawString(text, x + insetX, y, Graphics.LEFT | Graphics.TOP);
		}
	}
}
