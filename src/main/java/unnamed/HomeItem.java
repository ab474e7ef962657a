/*
 * Menu task that, when activated, replaces the current canvas with a fresh root canvas and shows
 * it.
 */
package unnamed;

import com.zalsazo.richmedia.RichMedia;

final class HomeItem extends BaseTask {

	HomeItem(DownloadHandler page, String title) {
		super(title);		
	}

	protected final void onActivate() {
		RichMedia.getRichMedia().setCanvas(new RootCanvas(RichMedia.getRichMedia().getDisplay(), RichMedia.getRichMedia().getWindowWeb()));
		RichMedia.getRichMedia().getCanvas().show();
	}

}
