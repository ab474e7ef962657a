/*
 * Holds the geometry and styling that drawn elements share and leaves painting to subclasses. A
 * canvas paints a widget and then flushes the area given by getX, getY, getWidth and getHeight.
 * Bounds are an origin plus a size. getRight and getBottom are derived from them, and move shifts
 * the origin by a delta.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base for drawn elements, holding bounds, colors, font, scroll offsets, insets and the opaque flag.
 */
public abstract class Widget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected boolean visible;
    protected Font font;
    /**
     * Set together by setScrollOffset and stored here for subclasses to read while painting.
     */
    protected int scrollX;
    protected int scrollY;
    protected boolean opaque;
    protected int insetY;
    protected int insetX;
    protected int backgroundColor;
    protected int foregroundColor;
    
    public Widget() {
        // Defaults: visible, opaque, white background (16777215 is 0xFFFFFF) and black
        // foreground.
        this.insetY = 2;
        this.visible = true;
        this.opaque = true;
        this.backgroundColor = 16777215;
        this.foregroundColor = 0;
    }
    
    /**
     * Subclasses draw themselves into the Graphics they are passed.
     */
    public abstract void paint(final Graphics g);
    
    public final void setOpaque(final boolean opaque) {
        this.opaque = opaque;
    }
    
    /**
     * Null throws here; before the first call the font is null.
     */
    public final void setFont(final Font font) {
        if (font == null) {
            throw new NullPointerException();
        }
        this.font = font;
    }
    
    /**
     * Places the widget at 0,0 with the given size; the x and y arguments are not used.
     */
    public final void setDimensions(final int x, final int y, final int width, final int height) {
        this.setBounds(0, 0, width, height, true);
    }
    
    /**
     * With applySize false the size becomes 0 by 0 whatever is passed, so setBounds(5, 5, 40, 20,
     * false) gives x 5, y 5, width 0 and height 0.
     */
    public void setBounds(final int x, final int y, final int width, final int height, final boolean applySize) {
        this.x = x;
        this.y = y;
        if (applySize) {
            this.width = width;
            this.height = height;
        }
        else {
            this.height = 0;
            this.width = 0;
        }
    }
    
    public void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
    
    public final void move(final int dx, final int dy) {
        this.x += dx;
        this.y += dy;
    }
    
    public final void setScrollOffset(final int scrollX, final int scrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }
    
    public final int getX() {
        return this.x;
    }
    
    public final int getY() {
        return this.y;
    }
    
    public final int getWidth() {
        return this.width;
    }
    
    public final int getHeight() {
        return this.height;
    }
    
    public final Font getFont() {
        return this.font;
    }
    
    /**
     * Right edge just past the widget: x 10 with width 30 gives 40.
     */
    public int getRight() {
        return this.x + this.width;
    }
    
    public final int getBottom() {
        return this.y + this.height;
    }
    
    public void setWidth(final int width) {
        this.width = width;
    }
    
    /**
     * Also sets insetY to 0; the second argument is not used.
     */
    public final void setInset(final int insetX, final int n) {
        this.insetX = insetX;
        this.insetY = 0;
    }
    
    public final boolean isVisible() {
        return this.visible;
    }
    
    public void setVisible(final boolean visible) {
        this.visible = visible;
    }
    
    public void setBackgroundColor(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
    
    public final int getBackgroundColor() {
        return this.backgroundColor;
    }
    
    public void setForegroundColor(final int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }
    
    /**
     * Both colors are set to fixed values, and the arguments are not used.
     */
    public final void resetColors(final int foreground, final int background) {
        this.foregroundColor = 16777215;
        this.backgroundColor = 12632256;
    }
    
    public void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
    
    /**
     * Does nothing here; subclasses may override it to react to the given time.
     */
    public void onTimer(final long time) {
    }
}
