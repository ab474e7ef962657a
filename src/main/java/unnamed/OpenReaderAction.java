/*
 * When activated, saves the download's part name, cartoon name, part label and file URL to the
 * cartoon list. It then replaces RichMedia's canvas with a new RootCanvas and shows it.
 */
package unnamed;

import com.zalsazo.richmedia.RichMedia;

final class OpenReaderAction extends Component {
    private final DownloadCanvas download;
    
    OpenReaderAction(final DownloadCanvas download, final String label) {
        super(label);
        this.download = download;
    }
    
    protected final void onActivate() {
        CartoonList.saveCartoon(this.download.partName, this.download.cartoonName, this.download.partLabel, this.download.fileUrl);
        RichMedia.getRichMedia().setCanvas(new RootCanvas(RichMedia.getRichMedia().getDisplay(), RichMedia.getRichMedia().getWindowWeb()));
        RichMedia.getRichMedia().getCanvas().show();
    }
}
