/*
 * Deletes the cartoon named by the selected row's text, then reloads the list.
 */
package unnamed;

final class ListItemSelector implements Runnable {
    private final CartoonList list;
    
    ListItemSelector(final CartoonList list) {
        this.list = list;
    }
    
    public final void run() {
        CartoonList.deleteCartoon(this.list, this.list.getString(this.list.getSelectedIndex()));
        CartoonList.reload(this.list);
    }
}
