/*
 * Extends TextStyle with the colour of a link's focus border, 0x5BAE unless the four-argument
 * constructor or setBorderColor gives another.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Text style of a link, with the colour of its focus highlight.
 */
public class LinkStyle extends TextStyle {
    private int borderColor = 0x5BAE;

    public LinkStyle(TextStyle style) {
        // The copy keeps the default border colour, not one from the copied style.
        super(style);
    }

    public LinkStyle(int fg, int bg, int focusColor, Font font) {
        super(fg, bg, font);
        this.borderColor = focusColor;
    }

    public final void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public final int getBorderColor() {
        return borderColor;
    }

    public final void setBackgroundColor(int color) {
        // Forwards to TextStyle's setColor and leaves the border colour unchanged.
        setColor(color);
    }
}
