/*
 * Reloads a FolderPicker's entries when run, normally on a worker thread. A SecurityException
 * shows a two-second error alert that then returns to the picker, and any other exception is
 * ignored.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class AccessDeniedTask implements Runnable {

    private final FolderPicker target;

    AccessDeniedTask(FolderPicker fileBrowser){
        this.target = fileBrowser;
    }

    public final void run(){
        try {
            FolderPicker.refreshEntries(this.target);
        } catch (SecurityException securityException) {
            Alert alert = new Alert("Error", "你无权访问受限制的资源！", null, AlertType.ERROR);
            alert.setTimeout(2000);
            // The alert is shown first, and the picker comes back once the timeout ends.
            FolderPicker.getDisplay(this.target).setCurrent(alert, this.target);
        } catch (Exception exception){
            
        }
    }

}
