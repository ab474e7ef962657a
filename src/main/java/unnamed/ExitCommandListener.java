/*
 * Returns to a fresh root canvas when the download screen's background or cancel command is
 * chosen; any other command is ignored.
 */
package unnamed;

import com.zalsazo.richmedia.RichMedia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class ExitCommandListener implements CommandListener {

	ExitCommandListener(DownloadHandler handler) {

	}

	public final void commandAction(Command cmd, Displayable dis) {
		if ((cmd == DownloadCanvas.backgroundCommand) || (cmd == DownloadCanvas.cancelCommand)) {
			RichMedia.getRichMedia().setCanvas(new RootCanvas(RichMedia.getRichMedia().getDisplay(), RichMedia.getRichMedia().getWindowWeb()));
			RichMedia.getRichMedia().getCanvas().show();
		}
	}

}
