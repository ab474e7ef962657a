package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrolling list of ListItem rows; selected is -1 until the first item is added, and top is the
 * first row painted.
 */
public final class ListView extends Widget {
	private Vector items = new Vector();

	private int selected;

	private int top;

	private int visibleCount, lineHeight;

	private boolean wrap;

	private int highlightColor;

	/**
	 * Creates a list with the given wrap flag.
	 */
	public ListView(boolean wrap) {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		this.wrap = wrap;
		this.selected = -1;

		highlightColor = 0x5bae;
	}
	
	/**
	 * Sets the list size.
	 */
	public final void setSize(int w, int h) {
		lineHeight = font.getHeight();
		// How many whole rows fit; with a 12-pixel font and h = 50 this gives 4, and a partial
		// last row is not counted.
		visibleCount = h / lineHeight;

		// Updates the dimension and widget width / height
		height = items.size() * lineHeight + insetY;

		// An empty list still reserves one row of height so the widget never collapses to zero.
		if (height == 0) {
			height = lineHeight;
		}
		else if (height > h) {
			height = h;
		}

		width = 0;

		for (int i = 0; i < items.size(); i++) {
			ListItem item = (ListItem) items.elementAt(i);
			int textWidth = 0;

			if ((textWidth = font.stringWidth(item.getText())) > width) {
				width = textWidth;
			}
		}

		// Adds the text inset on both sides, matching the x + insetX offset used when painting
		// rows without an icon.
		width += insetX * 2;

		// Ten pixels is the fallback width when there are no items and no inset.
		if (width == 0) {
			width = 10;
		}
		else if (width > w) {
			width = w;
		}
	}
	
	/**
	 * Adds an item to the list, specifying it's label and an optional icon.
	 */
	public final void addItem(String name, Image img) {
		items.addElement(new ListItem(name, img));

		// The first item added becomes the selection; later additions keep the current selection.
		if (selected < 0) {
			selected = 0;
		}
	}
	
	/**
	 * Adds one item to the list.
	 */
	public final void addItem(Clickable entry, Image img) {
		// The entry supplies the label through its title, and the img argument is not stored.
		items.addElement(new ListItem(entry, null));

		if (selected < 0) {
			selected = 0;
		}
	}
	
	/**
	 * Selects the last item.
	 */
	public final void selectLast() {
		if (items.size() > 0) {
			selected = items.size() - 1;
		}
	}
	
	/**
	 * Returns the index of the selected.
	 */
	public final int getSelectedIndex() {
		return selected;
	}
	
	/**
	 * Returns the label of the selected item.
	 */
	public final String getSelectedText() {
		String ret = null;

		// Returns null when nothing is selected or the index is out of range.
		if (selected >= 0 && selected < items.size()) {
			ListItem item = (ListItem) items.elementAt(selected);
			ret = item.getText();
		}

		return ret;
	}
	
	// EVENT HANDLER ======================================================================
	/**
	 * Selects the next item.
	 */
	public final void selectNext() {
		if (selected < items.size() - 1) {
			selected++;

			// Scrolls by one row once the selection moves past the last visible row.
			if (selected >= top + visibleCount) {
				top++;
			}
		}
		else if (wrap && items.size() > 0) {
			selected = 0;
			top = 0;
		}
	}
	
	/**
	 * Selects the previous item.
	 */
	public final void selectPrevious() {
		if (selected > 0) {
			selected--;

			if (selected < top) {
				top = selected;
			}
		}
		else if (wrap) {
			selected = items.size() - 1;
			// Scrolls so the last item sits on the bottom row, clamped to 0 when everything fits.
			top = items.size() - visibleCount;

			if (top < 0) {
				top = 0;
			}
		}
	}

	// PAINT =============================================================================
	/**
	 * Paints the list.
	 */
	public final void paint(Graphics g) {
		// Draws the background
		g.setColor(backgroundColor);
		g.fillRect(x, y, width, height);
		g.setFont(font);

		int i = top;
		int textX = x;

		int rowY = y;
		// Paints at most visibleCount rows, and never past the end of the list.
		int end = top + visibleCount;

		if (end > items.size()) {
			end = items.size();
		}

		for (i = top; i < end; i++) {
			ListItem entry = (ListItem) items.elementAt(i);

			if (i == selected) {
				g.setColor(highlightColor);
				g.fillRect(x, rowY, width, lineHeight);
				g.setColor(backgroundColor);
			}
			else {
				// Unselected rows use the item's own colour; the selected row draws its text in
				// the background colour over the highlight.
				g.setColor(entry.getColor());
			}

			// Draws the image, if it has one
			Image img = entry.getImage();

			if (img != null) {
				g.drawImage(img, x, rowY, Graphics.LEFT | Graphics.TOP);
				textX = x + img.getWidth();
				g.drawString(entry.getText(), textX, rowY, Graphics.LEFT | Graphics.TOP);
			}
			else {
				g.drawString(entry.getText(), x + insetX, rowY, Graphics.LEFT | Graphics.TOP);
			}

			rowY += lineHeight;

			// Stops once the next row would start below the widget's clipped height.
			if (rowY > y + height) {
				break;
			}
		}
	}
}
