/*
 * Runnable that shows the download screen at the list's selected index, reading the shared
 * downloads vector under DownloadList.lock.
 */
package unnamed;

final class ListSwitchTask implements Runnable {

    private final DownloadList list;

    ListSwitchTask(DownloadList list) {
        this.list = list;
    }

    public final void run() {
        synchronized (DownloadList.lock) {
            DownloadCanvas download = (DownloadCanvas) DownloadList.downloads.elementAt(this.list.getSelectedIndex());
            DownloadList.getDisplay(this.list).setCurrent(download);
        }
    }
}
