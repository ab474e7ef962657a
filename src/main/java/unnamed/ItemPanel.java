package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Panel that lists options under its title bar. Up and down move the selection; the left soft key
 * and the centre key run the select handler, the right soft key the back command.
 */
public final class ItemPanel extends Panel {
    private ListView list;
    private boolean wrap;
    private Component selectHandler;

    /**
     * context is not kept. The list and key handler exist only after initialize, which has to run
     * before addItem, setSize or paint.
     */
    public ItemPanel(final FormContainer context, final boolean wrap, final Component selectHandler) {
        this.wrap = wrap;
        this.selectHandler = selectHandler;
    }

    public final void initialize() {
        this.list = new ListView(this.wrap);
        this.keyHandler = new ItemPanelKeyHandler(this, this.list, this.selectHandler);
    }

    public final void setSelectHandler(final BaseScreen handler) {
        // The handler gets the list as its parent before it becomes the left command.
        handler.setParent(this.list);
        this.setLeftCommand(handler);
    }

    public final void setBackCommand(final BackCommand back) {
        this.setRightCommand(back);
    }

    public final void addItem(final String text, final Image img, final boolean select) {
        this.list.addItem(text, img);
        if (select) {
            this.list.selectLast();
        }
    }

    public final void setSize(final int width, final int height) {
        super.setSize(width, height);
        // The list gets the height left between the bars: 200 - 20 - 20 = 160 for 20-pixel bars.
        this.list.setSize(width, height - this.titleBar.getHeight() - this.commandBar.getHeight());
    }

    public final void setPosition(final int x, final int y) {
        super.setPosition(x, y);
        // Uses x and y as updated by the base, so the list sits just below the title bar.
        this.list.setPosition(this.x, this.y + this.titleBar.getHeight());
    }

    public final void paint(final Graphics g) {
        super.paint(g);
        // Painted after the panel, so the list appears over it.
        this.list.paint(g);
    }
}
