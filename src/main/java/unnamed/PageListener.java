package unnamed;

/**
 * Receives page events from the renderer: the title text and each new screenful of layout.
 */
public interface PageListener {
    void showTitle(String title);

    void onNewPage();
}
