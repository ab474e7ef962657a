package unnamed;

import javax.microedition.lcdui.Graphics;

import mobi.ixrelia.midlet.AbstractIxreliaMIDlet;

/**
 * Screen that fills with white and draws a red caption centered horizontally near the bottom.
 */
public final class CaptionScreen extends NavigableScreen
{
    private String caption;
    private AbstractIxreliaMIDlet midlet;
    private ActionListener listener;
    
    public CaptionScreen() {
        this.listener = null;
    }
    
    public final void fireListener() {
        if (this.listener != null) {
            this.listener.onAction();
        }
    }
    
    public final void setMidlet(final AbstractIxreliaMIDlet midlet) {
        this.midlet = midlet;
    }
    
    public final void setCaption(final String caption) {
        this.caption = caption;
    }
    
    public final void setListener(final ActionListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void paint(final Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(this.x, this.y, this.width, this.height);
        if (this.caption != null && this.getFont() != null) {
            // Centering uses the whole canvas width, not this widget's width; a caption wider than
            // the canvas starts at x 0.
            int left = (this.midlet.getCanvas().getWidth() - this.getFont().stringWidth(this.caption)) / 2;
            if (left < 0) {
                left = 0;
            }
            // The text top sits two font heights above the canvas bottom, so with a 16 pixel font
            // on a 320 high canvas it is y 288.
            final int top = this.midlet.getCanvas().getHeight() - (this.getFont().getHeight() << 1);
            graphics.setFont(this.font);
            graphics.setColor(255, 0, 0);
            // The anchor is TOP with LEFT, so left and top are the text's top-left corner.
            graphics.drawString(this.caption, left, top, Graphics.TOP | Graphics.LEFT);
        }
    }
}
