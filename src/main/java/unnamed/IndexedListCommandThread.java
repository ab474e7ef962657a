package unnamed;

/**
 * Sets the form's page from the chosen mark before handing on the selection, so listeners see the
 * current page.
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
            final String url = (String) BookmarkForm.getBookUrls(this.list).elementAt(this.list.bookIndex);
            // For a book other than the open one, the listener is told only if its file opens.
            if (BookmarkForm.canOpenFile(this.list, url)) {
                this.list.parentListener.commandAction(BookmarkForm.OK_COMMAND, this.source);
            }
        } else {
            this.list.parentListener.commandAction(BookmarkForm.OK_COMMAND, this.source);
        }
    }
}
