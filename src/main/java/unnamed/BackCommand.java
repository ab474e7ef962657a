/*
 * Action that sends its canvas back to the previous screen, or does nothing without a canvas.
 */
package unnamed;

public final class BackCommand extends BaseAction {
    public BackCommand() {
    }

    public BackCommand(String title) {
        super(title);
    }

    protected final void onActivate() {
        if (this.canvas != null) {
            this.canvas.restorePrevious();
        }
    }
}
