/*
 * Base for screens linked in a parent chain. Each screen gets its own ScreenKeyHandler at
 * construction. goBack climbs to the topmost parent and activates a RefreshItem there. showError
 * builds an error panel with a back command only when no ErrorHandler was given.
 */
package unnamed;

public abstract class NavigableScreen extends Widget
{
    protected ScreenKeyHandler keyHandler;
    private NavigableScreen parent;
    protected String title;
    private NavigableScreen previousScreen;
    private ErrorHandler errorHandler;
    
    public NavigableScreen() {
        // Each screen gets a handler bound to itself; subclasses may replace this protected field.
        this.keyHandler = new ScreenKeyHandler(this);
    }
    
    public NavigableScreen(final ErrorHandler errorHandler) {
        this();
        this.errorHandler = errorHandler;
    }
    
    public void setTitle(final String title) {
        this.title = title;
    }
    
    public final ScreenKeyHandler getKeyHandler() {
        return this.keyHandler;
    }
    
    public final void setPreviousScreen(final NavigableScreen previousScreen) {
        this.previousScreen = previousScreen;
    }
    
    public final NavigableScreen getPreviousScreen() {
        return this.previousScreen;
    }
    
    public final void setParent(final NavigableScreen parent) {
        this.parent = parent;
    }
    
    public final NavigableScreen getParent() {
        return this.parent;
    }
    
    /**
     * Recursive, so going back from any screen ends at the root of its parent chain.
     */
    public final void goBack() {
        if (this.parent != null) {
            this.parent.goBack();
        }
        else {
            new RefreshItem().activate();
        }
    }
    
    public final void showError(final AppException appException) {
        // When an ErrorHandler is set, this method does nothing.
        if (this.errorHandler == null) {
            final String message = appException.toString();
            final Panel panel = new Panel("Error:");
            final TextPanel body = new TextPanel();
            panel.setRightCommand(new BackCommand("后退"));
            panel.setBody(body);
            new ImageWidget(panel).activate();
            body.setText(message);
            // After the error panel is activated, the screen's chain is still walked back to its
            // root.
            this.goBack();
        }
    }
}
