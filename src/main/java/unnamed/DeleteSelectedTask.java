package unnamed;

final class DeleteSelectedTask implements Runnable {

    private final CartoonList list;

    DeleteSelectedTask(CartoonList list) {
        this.list = list;
    }

    public final void run() {
        CartoonList list1 = list;
        // The selected index refers to partNames because both were filled in the same order.
        int selected = list1.getSelectedIndex();
        String partName = (String) CartoonList.getPartNames(list1).elementAt(selected);
        CartoonList.deletePartFiles(list1, partName);
        CartoonList.showParts(list1, CartoonList.getCartoonName(list1));
    }
}
