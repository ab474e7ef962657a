/*
 * Draws an image, or a red placeholder text when the image is missing, as a box sized to that
 * content; when built with an href, the box is enabled and activating it passes the href to its
 * owner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Képet tartalmazó box
public final class ImageBox extends Box {
	private Image image;    // 图片
	private String altText; // 描述文本
	private String href;

	public ImageBox(final FormContainer container, final String id, final String name, final int width, final int x, int y, int blockIndex,
			final TextStyle style, final Image image, final String src, final String href, final String alt) {
		super(container, id, name, width, x, y, blockIndex, style, false);
		if (href != null) {
			enabled = true;
		}
		this.href = href;
		altText = alt;
		this.image = image;
		if (this.image != null) {
			this.width = this.image.getWidth();
			this.height = this.image.getHeight();
		}
		else {
			// With no image, this text overrides the given alt and sizes the box from the
			// style font.
			altText = "[Missing picture]";
			this.width = borderStyle.getFont().stringWidth(altText);
			this.height = borderStyle.getFont().getHeight();
		}
	}

	public final void activate() {
		owner.onMessage(href);
	}

	public final void paint(final Graphics g) {
		if (image != null) {
			if (selected) {
				g.setColor(0x00005bae);
				// The focus frame sits one pixel outside the image on every side.
				g.drawRect(x - 1, y - 1 - scrollY, width + 2, height + 2);
			}
			// Anchoring the bottom-left corner at y + height - 1 puts the image's last row on the
			// box's last row, shifted up by scrollY.
			g.drawImage(image, x, y - scrollY + height - 1, Graphics.BOTTOM | Graphics.LEFT);
		}
		else if (altText != null) {
			g.setColor(0x00ff0000);
			g.drawString(altText, x, y - scrollY, Graphics.TOP | Graphics.LEFT);
		}
		super.paint(g);
	}

}
