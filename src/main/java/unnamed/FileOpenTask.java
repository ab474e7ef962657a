/*
 * Opens the file URL stored on the download that owns the item and makes a cartoon canvas built
 * from that connection the current screen.
 */
package unnamed;

import com.zalsazo.richmedia.RichMedia;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Opens the finished download's file and shows it in a cartoon canvas.
 */
final class FileOpenTask implements Runnable {
    private final ReloadItem item;
    
    FileOpenTask(final ReloadItem item) {
        this.item = item;
    }
    
    public final void run() {
        try {
            final FileConnection fileConnection = (FileConnection)Connector.open(ReloadItem.getOwner(this.item).fileUrl);
            final ComicCanvas cartoonCanvas = RichMedia.getRichMedia().getCartoonCanvas(0, null, fileConnection, true);
            RichMedia.getRichMedia().getDisplay().setCurrent(cartoonCanvas);
        }
        catch (IOException e) {
            // An IOException is only printed and a SecurityException is dropped; in both cases the
            // current screen stays as it was.
            e.printStackTrace();
        }
        catch (SecurityException ex) {}
    }
}
