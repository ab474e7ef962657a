package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import com.zalsazo.richmedia.RichMedia;

/**
 * Lists a file browser's entries. A SecurityException shows an error alert for two seconds and
 * then returns to the browser.
 */
final class LoadEntriesTask implements Runnable {
    private final FileBrowser browser;
    private final FileBrowser source;

    LoadEntriesTask(final FileBrowser browser, final FileBrowser source) {
        this.browser = browser;
        this.source = source;
    }

    public final void run() {
        try {
            // Runs off the UI thread.
            FileBrowser.loadEntries(this.browser);
        } catch (SecurityException ex) {
            Alert alert = new Alert("Error", "你无权访问受限制的资源！", null, AlertType.ERROR);
            alert.setTimeout(2000);
            // source is shown after the alert, and it can differ from the browser being loaded.
            RichMedia.getRichMedia().getDisplay().setCurrent(alert, this.source);
        }
    }
}
