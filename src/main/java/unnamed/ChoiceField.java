/*
 * A drop-down form field that keeps option values in a Vector, in the same order as their display
 * texts in an ItemPanel menu, and records the chosen value and text. Activation wraps the menu in
 * an ImageWidget and activates it. A ResultDispatcher built on this field is the menu's select
 * handler, and selectOption maps a picked index back to its stored value. Drawing renders a
 * bordered box showing the chosen text, with an extra outline when focused.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ChoiceField extends FormRequest
{
    /**
     * Parallel to the menu's items: index i here holds the value for the i-th text added to the
     * menu.
     */
    private Vector options;
    private ItemPanel menu;
    private int margin;
    private String selectedValue, selectedText;

    /**
     * width is used as the available width: with 400 the box is 390 wide and indented by 5.
     */
    public ChoiceField(FormContainer container, String id, String name, int width, int x, int y, int blockIndex,
            TextStyle style, FieldCallback callback)
    {
        super(container, id, name, width, x, y, blockIndex, style, null, null, callback);
        this.width = width - width / 40;
        this.margin = width / 80;
        // The box is the font height plus 6 pixels tall, which leaves room for the text that
        // drawItem places 2 pixels below the top edge.
        this.height = this.style.getFontHeight() + 6;
        // Starts as the empty string rather than null, so isReady already reports true before any
        // option is added.
        this.selectedValue = "";
        this.options = new Vector();
        ResultDispatcher selectHandler = new ResultDispatcher(this);
        selectHandler.setLabel("选择");
        this.menu = new ItemPanel(this.container, true, selectHandler);
        this.menu.initialize();
        this.menu.setSelectHandler(selectHandler);
        this.menu.setBackCommand(new BackCommand("后退"));
    }

    public final void selectOption(int index, String text)
    {
        this.selectedText = text;
        // An index outside the options throws from elementAt, and by then selectedText has already
        // been changed.
        this.selectedValue = (String) this.options.elementAt(index);
    }

    public final boolean isReady()
    {
        if (this.selectedValue != null)
        {
            return true;
        }
        return false;
    }

    public final synchronized void addOption(String value, String text, boolean select)
    {
        this.options.addElement(value);
        this.menu.addItem(text, null, select);
        // The first option becomes the default, and a later option added with select overrides it.
        // When several are flagged, the last one wins.
        if ((this.options.size() == 1) || (select))
        {
            this.selectedValue = value;
            this.selectedText = text;
        }
    }

    public final String getBody()
    {
        return this.selectedValue;
    }

    public final void onAction()
    {
        new ImageWidget(this.menu).activate();
    }

    public final void drawItem(Graphics g)
    {
        g.setFont(this.style.getFont());
        g.setColor(4210752);
        int x = this.x + this.margin;
        int y = this.y - this.scrollY;
        // Drawing uses y shifted by scrollY. A light line along the inner top and left edges sits
        // just inside the dark border, and focus adds a rectangle one pixel outside it.
        g.drawRect(x, y, this.width, this.height);
        g.setColor(12632256);
        g.drawLine(x + 1, y + 1, x + this.width - 1, y + 1);
        g.drawLine(x + 1, y + 1, x + 1, y + this.height - 1);
        if (this.selectedText != null)
        {
            g.drawString(this.selectedText, x + 4, y + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (this.focused)
        {
            g.setColor(23470);
            g.drawRect(x - 1, y - 1, this.width + 2, this.height + 2);
        }
    }
}
