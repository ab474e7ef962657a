package unnamed;

import javax.microedition.lcdui.Image;

public class ListItem {
	String text;

	/**
	 * The row icon; getColor comes from the Clickable entry.
	 */
	Image image;

	Clickable item;

	/**
	 * Creates a list item with the given text and icon.
	 */
	public ListItem(String name, Image img) {
		text = name;
		image = img;
	}

	/**
	 * Creates a list item representing the given entry.
	 */
	public ListItem(Clickable entry, Image img) {
		item = entry;
		image = img;
	}

	/**
	 * Returns the text of the item.
	 */
	public String getText() {
		// Fixed text takes priority, then the entry's title, and "" when there is neither.
		if (text != null) {
			return text;
		}

		if (item != null) {
			return item.getTitle();
		}

		return "";
	}

	/**
	 * Returns the color of the item.
	 */
	public int getColor() {
		if (item != null) {
			return item.getColor();
		}

		// Items without an entry are painted in colour 0.
		return 0;
	}

	public Image getImage() {
		return image;
	}

	private ListItem() {

	}

	/**
	 * Parses "#rrggbb" into 0xRRGGBB, so "#102030" gives 0x102030; null, short or non-hex input
	 * gives -1.
	 */
	public static int parseColor(String colorStr) {
		int color = -1;
		try {
			String redStr = colorStr.substring(1, 3);
			String greenStr = colorStr.substring(3, 5);
			String blueStr = colorStr.substring(5, 7);

			int red = Integer.parseInt(redStr, 16);
			int green = Integer.parseInt(greenStr, 16);
			int blue = Integer.parseInt(blueStr, 16);

			if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255) {
				throw new IllegalArgumentException("Value out of range");
			}
			// Return an int value based on the form #rrggbb.
			color = (red << 16 | green << 8 | blue);
		}
		catch (Exception ex) {

		}

		return color;
	}
}
