/*
 * Handles a list selection on its own thread. Without a callback it opens the file at the selected
 * row's part path and tells the parent listener only if the open succeeds. With a callback it
 * tells the listener straight away.
 */
package unnamed;

final class ListCommandThread extends Thread {
    private final CartoonList list;
    private final CartoonList source;
    
    ListCommandThread(final CartoonList list, final CartoonList source) {
        this.list = list;
        this.source = source;
    }
    
    public final void run() {
        if (!this.list.hasCallback()) {
            final String path = (String) CartoonList.getPartPaths(this.list).elementAt(this.list.getSelectedIndex());
            if (CartoonList.openFile(this.list, path)) {
                this.list.parentListener.commandAction(CartoonList.selectCommand, this.source);
            }
        } else {
            this.list.parentListener.commandAction(CartoonList.selectCommand, this.source);
        }
    }
}
