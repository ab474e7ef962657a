package com.zalsazo.richmedia;

import java.awt.Graphics2D;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.device.ui.CommandUI;

import com.zalsazo.portal.Portal;

import unnamed.ComicCanvas;

/**
 * Runs RichMedia in MicroEmulator's headless emulator inside the test JVM (system class loader, JSR-75 file
 * system, file record stores under a fresh user.home) and drives it the way a phone user does. The emulator keeps
 * its home for the whole JVM, so each test class needs its own JVM (Surefire reuseForks=false).
 */
public class Emulator {

    /**
     * MIDP key codes as the emulator's device sends them; startCalibrated stores the two soft keys
     * in SOFTKEY.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /** The emulator's user.home: target/home/&lt;test class&gt;, emptied when the Emulator is made. */
    public final File home;

    /** What the emulator told the user, e.g. "MIDlet requests that the device handle the following URL: ..." */
    public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    private MIDlet midlet;

    public Emulator(Class<?> test) {
        home = new File("target/home/" + test.getSimpleName()).getAbsoluteFile();
        // Emptied first so files and record stores from an earlier run never reach this one.
        delete(home);
        // c and e are the roots of the JSR-75 file system; e is the memory card.
        new File(home, ".microemulator/filesystem/c").mkdirs();
        card("").mkdirs();
        // Set before the emulator starts, as it reads its home from user.home.
        System.setProperty("user.home", home.getPath());
        System.setProperty("java.awt.headless", "true");
        // Collects every message the emulator shows, for checks and for failure text.
        Message.addListener((level, title, text, error) -> messages.add(text));
    }

    /** The file on the memory card, i.e. file:///e/&lt;path&gt;. */
    public File card(String path) {
        return new File(home, ".microemulator/filesystem/e/" + path);
    }

    /** Copies a file onto the memory card at path (folders are made). */
    public File putOnCard(File from, String path) throws IOException {
        File to = card(path);
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return to;
    }

    /** Copies the sample comics (src/test/resources/comics) onto the card at comics/, then starts to the welcome window. */
    public void startWithSampleComics() throws IOException {
        for (File comic : new File("src/test/resources/comics").listFiles()) {
            putOnCard(comic, "comics/" + comic.getName());
        }
        startCalibrated();
        waitForText("掌漫富媒体平台");
    }

    /** Opens the file comics/name from the welcome window: 浏览文件 → e/ → comics/ → each folder of name → its file. */
    public void openFromComics(String name) {
        menu("浏览文件");
        // The lookbehind split keeps each slash: "e/comics/a/x.rmf" gives "e/", "comics/", "a/",
        // "x.rmf", the rows the file browser shows.
        for (String row : ("e/comics/" + name).split("(?<=/)")) {
            choose(row);
        }
        waitFor(() -> current() instanceof ComicCanvas, 10000);
    }

    /** Starts RichMedia (again); startApp has run when this returns. */
    public void start() {
        Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem",
                "--rms", "file", "--logCallLocation", "false", "com.zalsazo.richmedia.RichMedia"});
        midlet = MIDletBridge.getCurrentMIDlet();
        // Any other current MIDlet means the start failed; the collected messages say why.
        if (!(midlet instanceof RichMedia)) {
            throw new AssertionError("the MIDlet did not start: " + messages);
        }
        // Waits until the screen startApp set has been handled.
        idle();
    }

    /**
     * A later start: the SOFTKEY store (left -6, right -7) is written first, in the emulator's file record store
     * format (name, version, modified, next id, then id, length, bytes a record), so the welcome window shows at once.
     */
    public void startCalibrated() throws IOException {
        File file = new File(home, ".microemulator/suite-null/SOFTKEY.rs");
        file.getParentFile().mkdirs();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.writeUTF("SOFTKEY");
        out.writeInt(0);
        out.writeLong(0);
        // Next id 3, as records 1 and 2 follow.
        out.writeInt(3);
        // Record 1 is id 0,0,0,1, length 0,0,0,2, bytes 1 and -6; record 2 is id 2, length 2,
        // bytes 2 and -7.
        out.write(new byte[] {0, 0, 0, 1, 0, 0, 0, 2, 1, LEFT_SOFT, 0, 0, 0, 2, 0, 0, 0, 2, 2, RIGHT_SOFT});
        out.close();
        start();
    }

    /** Starts the portal stand-in on a free port for the comics, makes it the emulator's HTTP proxy, then starts. */
    public Portal startWithPortal(File comics) throws IOException {
        // Port 0 lets the portal take a free port; uploads go under this test's home.
        Portal portal = Portal.start(0, comics, new File(home, "uploads"));
        // Set before start so the emulator's HTTP requests are sent to the portal.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.getPort()));
        startCalibrated();
        return portal;
    }

    /** Leaves the reader by 返回主菜单 if it shows, and waits for the welcome window. */
    public void backToTheWelcomeWindow() {
        // Only the reader has 返回主菜单; other screens are left as they are.
        if (current() instanceof ComicCanvas) {
            pressCommand("返回主菜单");
        }
        waitForText("掌漫富媒体平台");
    }

    public MIDlet midlet() {
        return midlet;
    }

    /** True once the MIDlet has called notifyDestroyed (the emulator then shows its launcher). */
    public boolean exited() {
        // After notifyDestroyed the bridge's current MIDlet is the launcher, not this one.
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    public DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public Displayable current() {
        return access().getCurrent();
    }

    /** Presses and releases a key on the current screen and waits until the events are handled. */
    public void press(int keyCode) {
        DisplayAccess access = access();
        access.keyPressed(keyCode);
        access.keyReleased(keyCode); // the pressed key may have ended the MIDlet
        idle();
    }

    /** Presses a key the given number of times. */
    public void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    /** Runs the command with this label of the current screen, as its soft button does. */
    public void pressCommand(String label) {
        // Taken before the loop so commandAction gets the screen the command was found on.
        Displayable screen = current();
        // The commands of the current screen's UI are the ones its soft buttons offer.
        for (Object ui : access().getCurrentUI().getCommandsUI()) {
            Command command = ((CommandUI) ui).getCommand();
            if (label.equals(command.getLabel())) {
                access().commandAction(command, screen);
                idle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + texts());
    }

    /** Runs the item with this label of the welcome or web window's pop-up menu (left soft, down, centre). */
    public void menu(String label) {
        press(LEFT_SOFT);
        List<String> texts = texts();
        // 刷新, 返回漫画 or 我的书签 is the top item of the menu shown; DOWN is pressed as many times as
        // label is below it, e.g. 3 times for the fourth item.
        int first = texts.contains("刷新") ? texts.indexOf("刷新")
                : texts.contains("返回漫画") ? texts.indexOf("返回漫画") : texts.indexOf("我的书签");
        for (int i = texts.indexOf(label) - first; i > 0; i--) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Waits for a row starting with text in the current lcdui List, selects it and runs 选择. */
    public void choose(String text) {
        // Waits for the row because the MIDlet may fill the list on its own thread after the
        // screen shows.
        waitFor(() -> current() instanceof javax.microedition.lcdui.List && row(text) >= 0, 10000);
        ((javax.microedition.lcdui.List) current()).setSelectedIndex(row(text), true);
        pressCommand("选择");
    }

    /** The first row starting with text, or -1; also -1 while the MIDlet's own thread is refilling the list. */
    private int row(String text) {
        javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) current();
        try {
            for (int i = 0; i < list.size(); i++) {
                if (list.getString(i).startsWith(text)) {
                    return i;
                }
            }
        } catch (IndexOutOfBoundsException refilled) {
            // a row went between size() and getString(): the caller looks again
        }
        return -1;
    }

    /**
     * Waits until the display's event queue has handled everything queued so far, and what that queued in turn
     * (setCurrent is itself an event).
     */
    public void idle() {
        // callSerially runs after the events queued before it; events those queue run later, so
        // three rounds cover events queued two levels deep.
        for (int i = 0; i < 3; i++) {
            MIDletAccess midletAccess = MIDletBridge.getMIDletAccess(); // null once the MIDlet has ended
            DisplayAccess access = midletAccess == null ? null : midletAccess.getDisplayAccess();
            // Once the MIDlet has ended there is no display to wait on.
            if (exited() || access == null) {
                return;
            }
            CountDownLatch done = new CountDownLatch(1);
            access.getDisplay().callSerially(done::countDown);
            try {
                // After 10 s it goes on even if the runnable has not run.
                done.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void waitFor(BooleanSupplier condition, long millis) {
        // The condition is checked first, so one that already holds returns at once; after that it
        // is polled every 20 ms.
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; the screen shows " + texts());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits up to 10 s until a text of the current screen contains s. */
    public void waitForText(String s) {
        // Matches within the texts joined as "[a, b, ...]", so s may also span two neighbouring
        // texts.
        waitFor(() -> texts().toString().contains(s), 10000);
    }

    /** Waits until a web page shows text and the browser's loading threads (which select its first field) are done. */
    public void loaded(String text) {
        waitFor(() -> texts().toString().contains(text) && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().matches("unnamed\\.(OpenThread|ReloadTask|RequestThread)")),
                10000);
    }

    /**
     * The title and the texts of the current lcdui screen: item labels and texts, choices, alert text; for a canvas,
     * the strings its paint draws.
     */
    public List<String> texts() {
        List<String> texts = new ArrayList<String>();
        Displayable screen = current();
        if (screen instanceof Canvas) {
            // Collects the strings the canvas's paint draws now, into a spare image.
            paint(screen, texts);
            // The buffer is a TextImage only after keepOffscreenTexts.
            if (screen instanceof GameCanvas && offscreen(screen) instanceof TextImage) {
                texts.addAll(((TextImage) offscreen(screen)).texts);
            }
        } else if (screen != null) {
            // Title first: List row i is at index i + 1, which the callers' indexOf(...) - 1
            // relies on.
            texts.add(screen.getTitle());
            if (screen instanceof Form) {
                for (int i = 0; i < ((Form) screen).size(); i++) {
                    Item item = ((Form) screen).get(i);
                    // An item without a label adds null.
                    texts.add(item.getLabel());
                    add(texts, item);
                }
            }
            add(texts, screen);
        }
        return texts;
    }

    /** The pixels (RGB) of the current canvas as its paint draws it now. */
    public int[] pixels() {
        return paint(current(), new ArrayList<String>()).getData();
    }

    private J2SEMutableImage paint(Displayable screen, List<String> texts) {
        J2SEMutableImage image = new J2SEMutableImage(screen.getWidth(), screen.getHeight());
        TextGraphics g = new TextGraphics(texts, image);
        // Runs on the display's event thread, between the MIDlet's own events; idle() waits for it
        // before the image is returned.
        access().getDisplay().callSerially(() -> {
            try {
                // paint is protected in Canvas; invoking the declared method still dispatches to
                // the screen's own paint.
                Method paint = Canvas.class.getDeclaredMethod("paint", Graphics.class);
                paint.setAccessible(true);
                paint.invoke(screen, g);
            } catch (ReflectiveOperationException e) {
                // A failing paint shows up among the texts, so a wait's timeout message names it.
                texts.add(e.getCause().toString());
            }
        });
        idle();
        return image;
    }

    /**
     * From now on texts() also shows the strings the current GameCanvas draws on its off-screen buffer (e.g. an
     * error screen) since it last filled it whole: the emulator's buffer is replaced by one that keeps them.
     */
    public void keepOffscreenTexts() {
        Image buffer = offscreen(current());
        // Same size as the emulator's buffer; what was drawn on that buffer is not carried over.
        offscreen(current(), new TextImage(buffer.getWidth(), buffer.getHeight()));
    }

    private static Image offscreen(Displayable canvas, Image... set) {
        try {
            Field field = GameCanvas.class.getDeclaredField("offscreenBuffer");
            field.setAccessible(true);
            if (set.length > 0) {
                field.set(canvas, set[0]);
            }
            return (Image) field.get(canvas);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void add(List<String> texts, Object o) {
        if (o instanceof Choice) {
            try {
                for (int i = 0; i < ((Choice) o).size(); i++) {
                    texts.add(((Choice) o).getString(i));
                }
            } catch (IndexOutOfBoundsException refilled) {
                // a row went between size() and getString(): a wait looks again
            }
        }
        if (o instanceof StringItem) {
            texts.add(((StringItem) o).getText());
        }
        if (o instanceof TextField) {
            texts.add(((TextField) o).getString());
        }
        if (o instanceof TextBox) {
            texts.add(((TextBox) o).getString());
        }
        if (o instanceof Alert) {
            texts.add(((Alert) o).getString());
        }
    }

    private static void delete(File f) {
        // listFiles is null for a plain file or a missing path, which ends the recursion.
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        f.delete();
    }

    /** An off-screen image keeping the strings drawn on it since it was last filled whole. */
    private static final class TextImage extends J2SEMutableImage {
        final List<String> texts = Collections.synchronizedList(new ArrayList<String>());

        TextImage(int width, int height) {
            super(width, height);
        }

        /**
         * A new graphics each call, all adding to the same list, so strings drawn through any of
         * them are kept.
         */
        public Graphics getGraphics() {
            return new TextGraphics(texts, this);
        }
    }

    /** The emulator's image graphics, keeping the strings drawn on it. */
    private static final class TextGraphics extends J2SEDisplayGraphics {
        private final List<String> texts;

        TextGraphics(List<String> texts, J2SEMutableImage image) {
            super(clipped(image), image);
            this.texts = texts;
        }

        /** An AWT graphics with its clip set, as setClip (ComicCanvas) needs one to change. */
        private static Graphics2D clipped(J2SEMutableImage image) {
            Graphics2D g = (Graphics2D) image.getImage().getGraphics();
            g.setClip(0, 0, image.getWidth(), image.getHeight());
            return g;
        }

        public void fillRect(int x, int y, int width, int height) {
            // A fill covering the whole image starts a new screen, so earlier strings are dropped;
            // only a TextImage keeps strings from one paint to the next.
            if (getImage() instanceof TextImage && x <= 0 && y <= 0 && x + width >= getImage().getWidth()
                    && y + height >= getImage().getHeight()) {
                texts.clear();
            }
            super.fillRect(x, y, width, height);
        }

        public void drawString(String s, int x, int y, int anchor) {
            texts.add(s);
            super.drawString(s, x, y, anchor);
        }

        public void drawSubstring(String s, int offset, int length, int x, int y, int anchor) {
            // These record the text only; nothing is drawn into the image for them.
            texts.add(s.substring(offset, offset + length));
        }

        public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
            texts.add(new String(data, offset, length));
        }

        public void drawChar(char c, int x, int y, int anchor) {
            texts.add(String.valueOf(c));
        }
    }
}
