/*
 * Box that shows wrapped text through a TextWrapper built with the box's font. The constructor
 * wraps the text to availableWidth and sizes the box to the wrapped text plus its margins. The
 * colour setters update both the box fields and the wrapper, so the two stay in step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextInputItem extends Box {

    /**
     * Field initialisers run after Box's constructor, so borderStyle is already set when the
     * wrapper takes its font.
     */
    protected TextWrapper wrapper = new TextWrapper(this.borderStyle.getFont());
    private int freeWidth;

    public TextInputItem(FormContainer eventHandler, String id, String name, String text, int width, int x, int y, int indent, int blockIndex, TextStyle style) {
        super(eventHandler, id, name, width, x, y, blockIndex, style, false);
        this.wrapper.setPosition(x, y);
        this.wrapper.setBackgroundColor(this.borderStyle.getBackgroundColor());
        this.wrapper.setForegroundColor(this.borderStyle.getTextColor());
        // Background fill follows the style's transparent flag.
        this.wrapper.setFillBackground(!style.transparent);
        this.wrapper.setIndent(indent);
        // Width and height are zeroed, then set from the wrapped text plus margins; text 80 wide
        // with left and right margins of 2 gives a width of 84.
        this.width = this.height = 0;
        this.wrapper.wrap(text, this.availableWidth, -1);
        this.width = this.wrapper.getTextWidth() + this.borderStyle.marginLeft + this.borderStyle.marginRight;
        this.height = this.wrapper.getTextHeight() + this.borderStyle.marginTop + this.borderStyle.marginBottom;
    }

    public final void setWidth(int width) {
        // Keeps the wrapper's width in step with the box.
        this.width = width;
        this.wrapper.setWidth(width);
    }

    public final int getRight() {
        return this.wrapper.getRight();
    }

    public final int getContentWidth() {
        return this.wrapper.getTextWidth();
    }

    public final void setFreeWidth(int freeWidth) {
        this.freeWidth = freeWidth;
    }

    public final void setBackgroundColor(int bg) {
        this.backgroundColor = bg;
        this.wrapper.setBackgroundColor(bg);
    }

    public final void setForegroundColor(int fg) {
        this.foregroundColor = fg;
        this.wrapper.setForegroundColor(fg);
    }

    public void paint(Graphics g) {
        this.wrapper.setScrollOffset(this.scrollX, this.scrollY);
        // Position and scroll are pushed to the wrapper on every paint. super.paint runs last, so
        // the box draws over the text.
        this.wrapper.setPosition(this.x + this.borderStyle.marginLeft, this.y + this.borderStyle.marginTop);
        this.wrapper.paint(g);
        super.paint(g);
    }
}
