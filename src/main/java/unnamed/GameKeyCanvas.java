/*
 * Routes key presses and repeats from a GameCanvas to a FlagListener and repaints the whole canvas
 * when the listener reports a key as handled. Soft key codes live in static fields that start at
 * -6 and -7. They can be saved to and restored from a record store named SOFTKEY, where each
 * record is a tag byte (1 for left, 2 for right) followed by the code. The handler comes from the
 * constructor or setKeyHandler, and key dispatch throws NullPointerException while it is null.
 * Drawing goes to the canvas's off-screen graphics and reaches the screen through flushGraphics.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameKeyCanvas extends GameCanvas {
    /**
     * Soft key codes shared by all canvases; loadSoftkeys may overwrite them.
     */
    public static int leftSoftkey;
    public static int rightSoftkey;
    private Display display;
    private FlagListener keyHandler;
    private final Graphics graphics;
    
    static {
        GameKeyCanvas.leftSoftkey = -6;
        GameKeyCanvas.rightSoftkey = -7;
    }
    
    public GameKeyCanvas(final Display display, final FlagListener keyHandler) {
        // Passing false keeps key events from being suppressed, so keyPressed and keyRepeated are
        // still called.
        super(false);
        this.display = display;
        // Fetched once; GameCanvas graphics draw into its off-screen buffer, which flushGraphics
        // copies to the screen.
        this.graphics = this.getGraphics();
        this.keyHandler = keyHandler;
    }
    
    /**
     * Scans the names of the suite's record stores for SOFTKEY; a null list, meaning no stores,
     * returns false.
     */
    public static boolean hasSoftkeyRecord() {
        final String[] names = RecordStore.listRecordStores();
        if (names != null) {
            for (int i = 0; i < names.length; ++i) {
                if (names[i].equals("SOFTKEY")) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static void loadSoftkeys() {
        RecordStore store = null;
        try {
            // Opening with create set to true makes an empty store if none exists, so the loop
            // then finds no records.
            store = RecordStore.openRecordStore("SOFTKEY", true);
            for (RecordEnumeration recordEnumeration = store.enumerateRecords(null, null, false); recordEnumeration.hasNextElement(); ) {
                final byte[] record = recordEnumeration.nextRecord();
                // record[0] is the tag and record[1] the code as a signed byte, so -6 saved as
                // byte 0xFA reads back as -6. Only codes from -128 to 127 come back unchanged.
                if (record[0] == 1) {
                    GameKeyCanvas.leftSoftkey = record[1];
                }
                else {
                    // Records with any tag other than 1 or 2 are skipped.
                    if (record[0] != 2) {
                        continue;
                    }
                    GameKeyCanvas.rightSoftkey = record[1];
                }
            }
        }
        catch (RecordStoreException e) {}
        finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            }
            catch (RecordStoreException e) {}
        }
    }
    
    public static void saveSoftkeys() {
        try {
            // Deleting first leaves the store with one record per key instead of adding to old
            // ones; a missing store throws, and that is ignored.
            RecordStore.deleteRecordStore("SOFTKEY");
        }
        catch (RecordStoreException e) {}
        RecordStore leftStore = null;
        ByteArrayOutputStream leftRecord = null;
        try {
            leftStore = RecordStore.openRecordStore("SOFTKEY", true);
            (leftRecord = new ByteArrayOutputStream()).write(1);
            leftRecord.write(GameKeyCanvas.leftSoftkey);
            leftStore.addRecord(leftRecord.toByteArray(), 0, leftRecord.size());
        }
        catch (RecordStoreException e) {}
        finally {
            try {
                if (leftStore != null) {
                    leftStore.closeRecordStore();
                }
                if (leftRecord != null) {
                    leftRecord.close();
                }
            }
            catch (RecordStoreException e) {}
            catch (IOException e) {}
        }
        RecordStore rightStore = null;
        ByteArrayOutputStream rightRecord = null;
        try {
            // The store is reopened to add the right key record, tagged 2.
            rightStore = RecordStore.openRecordStore("SOFTKEY", true);
            (rightRecord = new ByteArrayOutputStream()).write(2);
            rightRecord.write(GameKeyCanvas.rightSoftkey);
            rightStore.addRecord(rightRecord.toByteArray(), 0, rightRecord.size());
        }
        catch (RecordStoreException e) {}
        finally {
            try {
                if (rightStore != null) {
                    rightStore.closeRecordStore();
                }
                if (rightRecord != null) {
                    rightRecord.close();
                }
            }
            catch (RecordStoreException e) {}
            catch (IOException e) {}
        }
    }
    
    /**
     * Synchronized like handleKey, so the handler cannot be swapped while a key is being
     * dispatched.
     */
    public final synchronized void setKeyHandler(final FlagListener keyHandler) {
        this.keyHandler = keyHandler;
    }
    
    public final void paintAndFlush() {
        this.paint(this.graphics);
        this.flushGraphics();
    }
    
    /**
     * Paints one widget and flushes only its bounds rather than the whole screen.
     */
    public final void paintWidget(final Widget widget) {
        widget.paint(this.graphics);
        this.flushGraphics(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight());
    }
    
    public final void show() {
        this.display.setCurrent(this);
    }
    
    /**
     * Order matters: soft key codes are tested first, then digits with star and pound, then game
     * actions. A code that also maps to a game action therefore reaches the earlier handler.
     * Returns the handler's answer on whether to repaint, and unmapped keys give false.
     */
    private synchronized boolean handleKey(final int keyCode, final boolean repeated) {
        if (this.keyHandler == null) {
            throw new NullPointerException("BaseCanvas:Constructor. inputhandler is null.");
        }
        if (keyCode == GameKeyCanvas.leftSoftkey) {
            return this.keyHandler.onLeftSoftKey(repeated);
        }
        if (keyCode == GameKeyCanvas.rightSoftkey) {
            return this.keyHandler.onRightSoftKey(repeated);
        }
        if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == KEY_STAR || keyCode == KEY_POUND) {
            return this.keyHandler.onKey(keyCode, repeated);
        }
        switch (this.getGameAction(keyCode)) {
            case FIRE: {
                return this.keyHandler.onCenterKey(repeated);
            }
            case UP: {
                return this.keyHandler.onUpKey(repeated);
            }
            case DOWN: {
                return this.keyHandler.onDownKey(repeated);
            }
            case LEFT: {
                return this.keyHandler.onLeftKey(repeated);
            }
            case RIGHT: {
                return this.keyHandler.onRightKey(repeated);
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * The whole canvas is repainted only when the handler reports the key as handled.
     */
    public final void keyPressed(final int keyCode) {
        if (this.handleKey(keyCode, false)) {
            this.paintAndFlush();
        }
    }
    
    public final void keyRepeated(final int keyCode) {
        if (this.handleKey(keyCode, true)) {
            this.paintAndFlush();
        }
    }
}
