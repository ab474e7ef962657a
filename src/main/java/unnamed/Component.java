package unnamed;

/**
 * Base of every menu entry and action: a title and an enabled flag; activating it runs onActivate,
 * and an ImtException from there is passed on.
 */
public abstract class Component implements Clickable {
    private String title;
    private boolean enabled = true;

    public Component() {
    }

    public Component(final String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setLabel(final String title) {
        this.title = title;
    }

    /**
     * Used as the text colour of the menu row.
     */
    public int getColor() {
        // 0 draws the row in black unless a subclass overrides this.
        return 0;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Does nothing while disabled.
     */
    public final void activate() {
        // A disabled component ignores activation without any exception or feedback.
        if (this.enabled) {
            this.onActivate();
        }
    }

    /**
     * Another name for activate, so the enabled check applies here too.
     */
    public final void show() {
        this.activate();
    }

    protected abstract void onActivate();
}
