/*
 * Shows text wrapped by a TextWrapper in the default font, painting an optional background and
 * then the text at the panel's position, shifted by its scroll offsets.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPanel extends NavigableScreen
{
    private TextWrapper text;
    
    public TextPanel() {
        this.text = new TextWrapper(Font.getDefaultFont());
    }
    
    public final void setText(String content) {
        // Wraps to the width and height at the time of the call; a later size change does not
        // rewrap.
        this.text.wrap(content, this.width, this.height);
    }
    
    public final void paint(Graphics g) {
        if(this.opaque) {
            g.setColor(this.backgroundColor);
            g.fillRect(this.x, this.y, this.width, this.height);
        }
        
        this.text.setScrollOffset(this.scrollX, this.scrollY);
        this.text.setPosition(this.x, this.y);
        this.text.paint(g);
    }
}
