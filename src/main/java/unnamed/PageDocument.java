/*
 * Collects a page's blocks in order while keeping contentHeight as the lowest block bottom seen.
 * endLine records where the current line begins, so offsetLine can shift only that line's blocks
 * sideways. Images are cached by their source string, forms are kept in order with the last one as
 * the current form, and meta entries are kept by name.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A laid-out page: its blocks in order, the forms, meta data and images it holds, and the size
 * and colours of the whole document.
 */
public final class PageDocument {
    private final String url;
    private int backgroundColor;
    private final Vector blocks = new Vector();
    private final Vector forms = new Vector();
    private final Hashtable images = new Hashtable();
    private final Hashtable metas = new Hashtable();
    private int lineStart;
    private int contentHeight;

    public PageDocument(String url, int bgColor, int fgColor) {
        this.url = url;
        this.backgroundColor = bgColor;
    }

    public String getUrl() {
        return url;
    }

    public String getBaseUrl() {
        return url;
    }

    /**
     * Metas and the background colour survive a clear.
     */
    public synchronized void clear() {
        blocks.removeAllElements();
        forms.removeAllElements();
        images.clear();
        lineStart = contentHeight = 0;
    }

    /** Nothing is left to place: addBlock and offsetLine lay the blocks out as they come. */
    public void layout() {
    }

    public synchronized void addBlock(Box block) {
        blocks.addElement(block);
        // The height only grows: a block ending at 300 after one ending at 500 leaves 500.
        if (block.getBottom() > contentHeight) {
            contentHeight = block.getBottom();
        }
    }

    public synchronized Box getLastBlock() {
        return blocks.isEmpty() ? null : (Box) blocks.lastElement();
    }

    public synchronized void endLine() {
        // The blocks added after this call form the new line.
        lineStart = blocks.size();
    }

    public synchronized void offsetLine(int dx) {
        // With 5 blocks and lineStart 3, offsetLine(10) moves blocks 3 and 4 right by 10; dy is 0,
        // so contentHeight stays right.
        for (int i = lineStart; i < blocks.size(); i++) {
            ((Box) blocks.elementAt(i)).move(dx, 0);
        }
    }

    public synchronized int getBoxCount() {
        return blocks.size();
    }

    public synchronized Box getBox(int i) {
        // An index out of range gives null instead of an exception.
        return i >= 0 && i < blocks.size() ? (Box) blocks.elementAt(i) : null;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getLength() {
        // Same count as getBoxCount, read without the document's lock.
        return blocks.size();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Image getCachedImage(String src) {
        return (Image) images.get(src);
    }

    public void cacheImage(String src, Image image) {
        images.put(src, image);
    }

    public void addForm(FieldCallback form) {
        forms.addElement(form);
    }

    public FieldCallback getCurrentForm() {
        // The form added last, or null before any form.
        return forms.isEmpty() ? null : (FieldCallback) forms.lastElement();
    }

    public void addMeta(String name, String content) {
        metas.put(name, content);
    }

    public static String urlEncode(String value) {
        // null becomes ""; anything else gets the form rule, so "a b&c" gives "a+b%26c".
        return value == null ? "" : UrlEncoder.escape(value, true);
    }

    public static String encodeValue(String value) {
        // Maps only null to ""; other values pass unescaped.
        return value == null ? "" : value;
    }
}
