package unnamed;

/**
 * Moves a directory picker into the selected directory, or up for "..".
 */
final class ChainedRunner implements Runnable {
    private final FileBrowser2 browser;

    ChainedRunner(final FileBrowser2 browser) {
        this.browser = browser;
    }

    public final void run() {
        FileBrowser2.changeDirectory(this.browser, FileBrowser2.getSelectedName(this.browser));
    }
}
