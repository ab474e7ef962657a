package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Manages font style (bold/italic) and size state for the display renderer.
 * Starts in plain style (Font.STYLE_PLAIN) at small size (Font.SIZE_SMALL).
 * Can be reloaded at any time to restore the default small plain face.
 */
public final class FontManager {

    // Current font instance
    private Font font;

    // Bitmask of active style flags: Font.STYLE_PLAIN / BOLD / ITALIC / UNDERLINED
    private int fontStyle;

    // Current font size constant (e.g. Font.SIZE_SMALL / MEDIUM / LARGE)
    private int fontSize;

    /**
     * Construct a FontManager and immediately initialise the default font.
     */
    public FontManager() {
        // The default style and size come from the returned Font, since a device may substitute
        // its own.
        this.reload();
    }

    /**
     * Reset style and size to the default small plain font and
     * reapply the current font from Font.getFont().
     */
    public void reload() {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.fontStyle = this.font.getStyle();
        this.fontSize  = this.font.getSize();
    }

    /**
     * Return the current active font.
     *
     * @return the current Font
     */
    public Font getFont() {
        return this.font;
    }

    /**
     * Override the active font directly.
     *
     * @param font the Font to apply
     */
    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * Return the Font for the given heading tag code.
     *
     * <ul>
     *   <li>10 — bold, large</li>
     *   <li>11 — italic, large</li>
     *   <li>12 — bold, medium</li>
     *   <li>13 — italic, medium</li>
     *   <li>default  — current font managed by {@code setBold} / {@code setItalic}</li>
     * </ul>
     *
     * @param tagType the heading tag code
     * @return the matching Font
     */
    public Font fontForCode(int tagType) {
        switch (tagType) {
            case 10:
                return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

            case 11:
                return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_LARGE);

            case 12:
                return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

            case 13:
                return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);

            default:
                return this.font;
        }
    }

    /**
     * Toggle the BOLD flag in the current style bitmask and return the
     * resulting Font at the current size.
     *
     * @param bold true to enable bold, false to disable it
     * @return the updated Font
     */
    public Font setBold(boolean bold) {
        if (bold) {
            // Style flags persist across calls, so bold and italic combine; the size stays fixed
            // until reload.
            this.fontStyle |= Font.STYLE_BOLD;
        } else {
            this.fontStyle &= ~Font.STYLE_BOLD;
        }
        this.font = Font.getFont(Font.FACE_SYSTEM, this.fontStyle, this.fontSize);
        return this.font;
    }

    /**
     * Toggle the ITALIC flag in the current style bitmask and return the
     * resulting Font at the current size.
     *
     * @param italic true to enable italic, false to disable it
     * @return the updated Font
     */
    public Font setItalic(boolean italic) {
        if (italic) {
            this.fontStyle |= Font.STYLE_ITALIC;
        } else {
            this.fontStyle &= ~Font.STYLE_ITALIC;
        }
        this.font = Font.getFont(Font.FACE_SYSTEM, this.fontStyle, this.fontSize);
        return this.font;
    }
}
