/*
 * Deletes the selected part's record and file on its own thread, then lists the remaining parts of
 * the same cartoon again.
 */
package unnamed;

final class DeleteSelectedTask implements Runnable {

    private final CartoonList list;

    DeleteSelectedTask(CartoonList list) {
        this.list = list;
    }

    public final void run() {
        int selected = list.getSelectedIndex();
        String partName = (String) CartoonList.getPartNames(list).elementAt(selected);
        CartoonList.deletePartFiles(list, partName);
        CartoonList.showParts(list, CartoonList.getCartoonName(list));
    }
}
