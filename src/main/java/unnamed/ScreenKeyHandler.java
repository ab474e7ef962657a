/*
 * Implements FlagListener for one NavigableScreen. Each callback returns whether the key was
 * consumed, and the canvas repaints only on true. The left soft key runs the stored Component when
 * one is set and enabled. Repeats are refused, so holding the key fires it only once.
 */
package unnamed;

/**
 * Default handler where every key but the left soft key is unhandled; subclasses override
 * what they need.
 */
public class ScreenKeyHandler implements FlagListener
{
    /**
     * Protected so subclasses can reach the screen they serve.
     */
    protected NavigableScreen screen;
    private Component action;
    
    public ScreenKeyHandler(final NavigableScreen screen) {
        this.screen = screen;
    }
    
    /**
     * May be null, which leaves the left soft key unhandled.
     */
    public void setAction(final Component action) {
        this.action = action;
    }
    
    public boolean onUpKey(final boolean repeated) {
        return false;
    }
    
    public boolean onDownKey(final boolean repeated) {
        return false;
    }
    
    public boolean onLeftKey(final boolean repeated) {
        return false;
    }
    
    public boolean onRightKey(final boolean repeated) {
        return false;
    }
    
    public boolean onLeftSoftKey(final boolean repeated) {
        if (repeated) {
            return false;
        }
        // A disabled action is skipped, and false is returned, so no repaint follows.
        if (this.action != null && this.action.isEnabled()) {
            this.action.activate();
            return true;
        }
        return false;
    }
    
    public boolean onRightSoftKey(final boolean repeated) {
        if (repeated) {
            return false;
        }
        return false;
    }
    
    public boolean onCenterKey(final boolean repeated) {
        if (repeated) {
            return false;
        }
        return false;
    }
    
    public boolean onKey(final int keyCode, final boolean repeated) {
        return false;
    }
}
