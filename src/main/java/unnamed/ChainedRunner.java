package unnamed;

/**
 * Moves a directory picker into the selected directory, or up for "..".
 */
final class ChainedRunner implements Runnable {
    private final FolderPicker browser;

    ChainedRunner(final FolderPicker browser) {
        this.browser = browser;
    }

    public final void run() {
        // Reads the name stored when the open command arrived, not the list's current selection.
        FolderPicker.changeDirectory(this.browser, FolderPicker.getSelectedName(this.browser));
    }
}
