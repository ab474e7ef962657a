package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The text of a link: selectable, framed in the link focus colour while selected, and opened
 * through the page's container when activated.
 */
public final class LinkTextBlock extends TextInputItem {
    private final String href;
    private final int focusColor;

    public LinkTextBlock(FormContainer owner, String id, String name, String href, String text, int width, int x, int y,
            int indent, int blockIndex, LinkStyle style) {
        super(owner, id, name, text, width, x, y, indent, blockIndex, style);
        this.href = href;
        // Read once here, so a later setBorderColor on the style does not change this block.
        this.focusColor = style.getBorderColor();
        // Enabled from the start, so the link can be selected and activated.
        this.enabled = true;
    }

    public final void activate() {
        this.owner.onMessage(this.href);
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (this.selected) {
            g.setColor(this.focusColor);
            // drawRect spans width + 1 pixels, so this frame lies one pixel outside the block on
            // every side.
            g.drawRect(this.x - 1, this.y - 1 - this.scrollY, this.width + 1, this.height + 1);
        }
    }
}
