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
        // Ids and part paths are read by the same list index, so both vectors must stay in step
        // with the list.
        BookmarkForm.setSelectedId(this.list, ((Integer) BookmarkForm.getIds(this.list).elementAt(this.list.getSelectedIndex())).intValue());
        if (!this.list.hasCallback()) {
            final String s = (String) BookmarkForm.getPartPaths(this.list).elementAt(this.list.getSelectedIndex());
            // Without a callback the listener is told only if the file connection opens.
            if (BookmarkForm.openFileConnection(this.list, s)) {
                this.list.parentListener.commandAction(BookmarkForm.selectCommand, this.source);
            }
        } else {
            this.list.parentListener.commandAction(BookmarkForm.selectCommand, this.source);
        }
    }
}
