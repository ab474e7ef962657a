/*
 * Runnable that mirrors the shared downloads vector into the list's entries while list.loading is
 * true, about once a second. Each pass holds DownloadList.lock, overwrites the entries both share
 * with each download's toString, then appends the missing ones or deletes the extras from the end.
 */
package unnamed;

final class ListSyncTask implements Runnable {

    private final DownloadList list;

    ListSyncTask(DownloadList list) {
        this.list = list;
    }

    public final void run() {
        int i;
        do {
            synchronized (DownloadList.lock) {
                DownloadCanvas download;
                for (i = 0; i < DownloadList.downloads.size() && i < this.list.size(); ++i) {
                    download = (DownloadCanvas) DownloadList.downloads.elementAt(i);
                    this.list.set(i, download.toString(), null);
                }

                if (DownloadList.downloads.size() > this.list.size()) {
                    for (; i < DownloadList.downloads.size(); ++i) {
                        download = (DownloadCanvas) DownloadList.downloads.elementAt(i);
                        this.list.append(download.toString(), null);
                    }
                } else if (DownloadList.downloads.size() < this.list.size()) {
                    // the list shrinks with every delete, so take its size first
                    int count = this.list.size();
                    for (int j = i; j < count; ++j) {
                        // Later entries shift down after each delete, so deleting at i each time
                        // removes the tail; 5 entries and 3 downloads delete at index 3 twice.
                        this.list.delete(i);
                    }
                }
            }
            try {
                // The sleep is outside the lock, so other threads can change downloads between
                // passes. The loop runs once even when loading is already false.
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        } while (this.list.loading);

    }
}
