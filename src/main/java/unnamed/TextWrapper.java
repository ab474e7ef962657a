package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Breaks text into lines no wider than a given width, at line feeds, at spaces or between any two
 * characters, and paints them from x, y - scrollY. The first line starts at the indent.
 */
public final class TextWrapper extends Widget {
    private Vector lines = new Vector();
    private int indent;
    private int textWidth;
    private int endX;
    private boolean fillBackground;
    private boolean softWrap = true;

    public TextWrapper(final Font font) {
        this.font = font;
    }

    /**
     * A height of -1 keeps the height of the whole text; otherwise only the lines that fit in the
     * given height are painted.
     */
    public final void wrap(final String text, final int width, final int height) {
        final String s = (text == null) ? "" : text;
        this.lines.removeAllElements();
        this.textWidth = 0;
        int start = 0;
        int space = -1;
        for (int i = 0; i < s.length(); ++i) {
            final char c = s.charAt(i);
            if (c == '\n') {
                this.addLine(s, start, i);
                start = i + 1;
                continue;
            }
            if (i > start && this.getLineStart() + this.font.substringWidth(s, start, i + 1 - start) > width) {
                // Soft wrapping breaks after the last space of the line, when there is one.
                final int end = (this.softWrap && space >= start) ? space + 1 : i;
                this.addLine(s, start, end);
                start = end;
            }
            if (c == ' ') {
                space = i;
            }
        }
        this.addLine(s, start, s.length());
        this.height = (height < 0) ? this.getTextHeight() : height;
    }

    private int getLineStart() {
        return this.lines.isEmpty() ? this.indent : 0;
    }

    private void addLine(final String s, final int start, final int end) {
        this.endX = this.getLineStart() + this.font.substringWidth(s, start, end - start);
        this.lines.addElement(s.substring(start, end));
        if (this.endX > this.textWidth) {
            this.textWidth = this.endX;
        }
    }

    public final int getTextWidth() {
        return this.textWidth;
    }

    public final int getTextHeight() {
        return this.lines.size() * this.font.getHeight();
    }

    /**
     * The x where the last line ends.
     */
    public final int getRight() {
        return this.x + this.endX;
    }

    public final void setIndent(final int indent) {
        this.indent = indent;
    }

    public final void setColor(final int color) {
        this.foregroundColor = color;
    }

    /**
     * When set, the background behind each line is filled.
     */
    public final void setFillBackground(final boolean fillBackground) {
        this.fillBackground = fillBackground;
    }

    public final void setSoftWrap(final boolean softWrap) {
        this.softWrap = softWrap;
    }

    public final void paint(final Graphics g) {
        final int lineHeight = this.font.getHeight();
        g.setFont(this.font);
        for (int i = 0; i < this.lines.size() && i * lineHeight < this.height; ++i) {
            final String line = (String) this.lines.elementAt(i);
            final int left = this.x + ((i == 0) ? this.indent : 0);
            final int top = this.y - this.scrollY + i * lineHeight;
            if (this.fillBackground) {
                g.setColor(this.backgroundColor);
                g.fillRect(left, top, this.font.stringWidth(line), lineHeight);
            }
            g.setColor(this.foregroundColor);
            g.drawString(line, left, top, Graphics.TOP | Graphics.LEFT);
        }
    }
}
