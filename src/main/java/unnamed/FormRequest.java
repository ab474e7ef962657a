/*
 * Holds a form field's name, title, body, style and owning form callback. Painting copies the
 * inherited selected flag into focused before the subclass's drawItem, and activate calls
 * onAction. getBodyBytes, getContentType and getExtraHeaders give the body, type and extra header
 * text a request for this field would carry.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the form controls: one named part of a form, drawn and activated as a page block.
 */
public abstract class FormRequest extends Box {
    protected String body;
    protected String name;
    protected String title;
    protected TextStyle style;
    protected FormContainer container;
    protected FieldCallback callback;
    protected String contentType = "application/x-www-form-urlencoded";
    protected boolean finished;
    protected boolean focused;
    protected int marginX;
    protected int titleHeight;

    public FormRequest(FormContainer container, String id, String name, int width, int x, int y, int blockIndex,
            TextStyle style, String value, String title, FieldCallback callback) {
        super(container, id, name, width, x, y, blockIndex, style, true);
        this.container = container;
        this.name = name;
        // Takes the inherited borderStyle rather than the style argument; the argument reaches
        // only the superclass.
        this.style = borderStyle;
        this.body = value;
        this.title = title;
        this.callback = callback;
    }

    public abstract boolean isReady();

    public abstract void drawItem(Graphics g);

    public abstract void onAction();

    public void paint(Graphics g) {
        // Refreshed at every paint, so drawItem always reads the current selection.
        focused = selected;
        drawItem(g);
    }

    public void activate() {
        onAction();
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    public void setData(String data) {
        // setData and setBody are the same unless a subclass overrides one of them.
        setBody(data);
    }

    public String getName() {
        return name;
    }

    public void markFinished() {
        // Only ever turned on here, never back off.
        finished = true;
    }

    public String getExtraHeaders() {
        return "";
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getBodyBytes() {
        try {
            // A null body gives null, and so does an unsupported encoding, so callers must treat
            // null as no body.
            return body == null ? null : body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
