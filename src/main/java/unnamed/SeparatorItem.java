/*
 * Draws a horizontal two-tone rule across the item's width, half a font line tall, as a divider
 * within a scrolled layout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SeparatorItem extends Box
{
	public SeparatorItem(String id, String name, int width, int x, int y, int blockIndex, TextStyle renderState)
	{
		super(null, id, name, width, x, y, blockIndex, renderState, false);
		this.width = width;
		this.height = (this.borderStyle.getFontHeight() / 2);
	}
	
	public final void paint(Graphics g)
	{
		g.setColor(8421504);
		// The dark line is one pixel above the vertical middle and the light line sits on it, both
		// shifted up by scrollY. Example: height 6 and scrollY 0 put them at y+2 and y+3.
		g.drawLine(this.x, this.y + this.height / 2 - this.scrollY - 1, this.x + this.width, this.y + this.height / 2
				- this.scrollY - 1);

		g.setColor(12632256);
		g.drawLine(this.x, this.y + this.height / 2 - this.scrollY, this.x + this.width, this.y + this.height / 2
				- this.scrollY);
	}
}
