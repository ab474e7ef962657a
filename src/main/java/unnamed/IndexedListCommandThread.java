package unnamed;

/**
 * Records the selected bookmark id before handing on the selection, so listeners see the current
 * id.
 */
final class IndexedListCommandThread extends Thread {
    private final BookmarkForm list;
    private final BookmarkForm source;
    
    IndexedListCommandThread(final BookmarkForm list, final BookmarkForm source) {
        this.list = list;
        this.source = source;
    }
    
    public final void run() {
        // The page is read by the mark row, the book URL by the book row chosen before the marks.
        BookmarkForm.setCurrentPage(this.list, ((Integer) BookmarkForm.getPages(this.list).elementAt(this.list.getSelectedIndex())).intValue());
        if (!this.list.isCurrentBook()) {
            final String s = (String) BookmarkForm.getAuthors(this.list).elementAt(this.list.bookIndex);
            // Without a callback the listener is told only if the file connection opens.
            if (BookmarkForm.canOpenFile(this.list, s)) {
                this.list.parentListener.commandAction(BookmarkForm.OK_COMMAND, this.source);
            }
        } else {
            this.list.parentListener.commandAction(BookmarkForm.OK_COMMAND, this.source);
        }
    }
}
