package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextInputItem extends Box {

    /**
     * Field initializers run after super(), so this relies on Box's constructor having set
     * borderStyle.
     */
    protected TextWrapper editor = new TextWrapper(this.borderStyle.getFont());
    private int freeWidth;

    public TextInputItem(FormContainer eventHandler, String name, String label, String value, int width, int x, int y, int indent, int height, TextStyle style) {
        super(eventHandler, name, label, width, x, y, height, style, false);
        this.editor.setPosition(x, y);
        this.editor.setBackgroundColor(this.borderStyle.getColor());
        this.editor.setForegroundColor(this.borderStyle.getOffsetX());
        this.editor.setReadOnly(!style.enabled);
        this.editor.setIndent(indent);
        // Size is cleared before wrapping and rebuilt from the wrapped text plus border margins.
        // For example, text 80 wide with margins 2 and 3 gives width 85.
        this.width = this.height = 0;
        this.editor.wrap(value, this.availableWidth, -1);
        this.width = this.editor.getTextWidth() + this.borderStyle.marginTop + this.borderStyle.marginLeft;
        this.height = this.editor.getTextHeight() + this.borderStyle.marginRight + this.borderStyle.marginBottom;
    }

    public final void setWidth(int width) {
        this.width = width;
        this.editor.setWidth(width);
    }

    public final int getRight() {
        return this.editor.getRight();
    }

    public final int getContentWidth() {
        return this.editor.getTextWidth();
    }

    public final void setFreeWidth(int freeWidth) {
        this.freeWidth = freeWidth;
    }

    public final void setBackgroundColor(int bg) {
        this.backgroundColor = bg;
        this.editor.setBackgroundColor(bg);
    }

    public final void setForegroundColor(int fg) {
        this.foregroundColor = fg;
        this.editor.setForegroundColor(fg);
    }

    public void paint(Graphics g) {
        this.editor.setScrollOffset(this.scrollX, this.scrollY);
        // Position and scroll are pushed to the editor on every paint. super.paint runs last, so
        // the box draws over the text.
        this.editor.setPosition(this.x + this.borderStyle.marginTop, this.y + this.borderStyle.marginRight);
        this.editor.paint(g);
        super.paint(g);
    }
}
