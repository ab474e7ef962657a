package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import com.zalsazo.richmedia.RichMedia;

/**
 * Enters the selected directory or "..", or reports the selected file to the browser's listener.
 * A SecurityException shows an error alert for two seconds and then returns to the browser.
 */
final class FileBrowserTask implements Runnable {
    private final FileBrowser browser;

    FileBrowserTask(final FileBrowser browser) {
        this.browser = browser;
    }

    public final void run() {
        try {
            String name = FileBrowser.getSelectedName(this.browser);
            // Names ending in '/' are directories and ".." goes up. Anything else is treated as a
            // file.
            if (name.equals("..") || name.endsWith("/")) {
                FileBrowser.enterDirectory(this.browser, name);
            } else {
                FileBrowser.notifySelected(this.browser);
            }
        } catch (SecurityException ex) {
            Alert alert = new Alert("Error", "你无权访问受限制的资源！", null, AlertType.ERROR);
            alert.setTimeout(2000);
            // With the browser as the second argument, the browser is shown again once the alert
            // times out.
            RichMedia.getRichMedia().getDisplay().setCurrent(alert, this.browser);
        }
    }
}
