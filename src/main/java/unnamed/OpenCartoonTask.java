/*
 * Opens the file at the link's path as a FileConnection, asks RichMedia for a comic canvas over it
 * and shows that canvas. I/O failures print a stack trace. A SecurityException, such as a refused
 * file permission, is dropped and the screen is left unchanged.
 */
package unnamed;

import com.zalsazo.richmedia.RichMedia;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class OpenCartoonTask implements Runnable {
    private final LinkItem link;
    
    OpenCartoonTask(final LinkItem link) {
        this.link = link;
    }
    
    public final void run() {
        try {
            // The link's path is the file URL.
            final FileConnection fileConnection = (FileConnection)Connector.open(LinkItem.getPath(this.link));
            final ComicCanvas cartoonCanvas = RichMedia.getRichMedia().getCartoonCanvas(0, null, fileConnection, true);
            RichMedia.getRichMedia().getDisplay().setCurrent(cartoonCanvas);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (SecurityException ex) {}
    }
}
