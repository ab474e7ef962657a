package com.zalsazo.richmedia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** J2: a later start and its clock; J3: the welcome window's menu (with J4, the help, on its path). */
public class ShellTest {

    private static final Emulator EMULATOR = new Emulator(ShellTest.class);

    private static List<String> firstScreen;

    @BeforeClass
    public static void laterStart() throws Exception {
        EMULATOR.startCalibrated();
        // Captured once, right after start, before any test changes the screen.
        firstScreen = EMULATOR.texts();
    }

    /** Opens the pop-up and moves down to the item at index (0 = 我的书签, 4 = 使用说明, 5 = 推荐好友). */
    private static void menuTo(int index) {
        EMULATOR.press(Emulator.LEFT_SOFT);
        for (int i = 0; i < index; i++) {
            EMULATOR.press(Emulator.DOWN);
        }
    }

    private static String now() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    @Test
    public void laterStartShowsTheWelcomeWithItsClockThatKeepsTicking() {
        assertTrue(firstScreen.toString(), firstScreen.contains("掌漫富媒体平台"));
        // The clock is drawn as HH:mm, like now() below.
        assertTrue(firstScreen.toString(), firstScreen.stream().anyMatch(s -> s.matches("\\d\\d:\\d\\d")));

        // RichMedia's minute ticker, every 50 ms instead of every 60 s; each check first puts the clock 5 h back.
        RichMedia media = (RichMedia) EMULATOR.midlet();
        Timer timer = new Timer(true);
        // A daemon timer, so a failing test that never reaches cancel() does not keep the JVM
        // alive.
        timer.scheduleAtFixedRate(new IdleCheckTask(media), 0, 50);
        menuTo(5);
        EMULATOR.press(Emulator.LEFT_SOFT);
        EMULATOR.waitForText("通过短信告诉好友");
        // Putting the clock 5 h back makes its text differ from now(), so the wait shows that the
        // ticker brought it forward while the SMS form was on screen. For example, at 14:30 it
        // reads 09:30 until the next tick.
        RichMedia.clockOf(media).onTimer(System.currentTimeMillis() - 5 * 3600000L);
        EMULATOR.waitFor(() -> RichMedia.clockOf(media).toString().equals(now()), 5000);

        EMULATOR.pressCommand("返回");
        EMULATOR.waitForText("掌漫富媒体平台");
        RichMedia.clockOf(media).onTimer(System.currentTimeMillis() - 5 * 3600000L);
        // Back on the welcome window, the redrawn clock must show the current time.
        EMULATOR.waitFor(() -> EMULATOR.texts().contains(now()), 5000);
        timer.cancel();
    }

    @Test
    public void menuRunsTheHelpAndRightSoftClosesItWithoutRunning() throws Exception {
        menuTo(4);
        EMULATOR.press(Emulator.LEFT_SOFT);
        EMULATOR.waitForText("使用帮助");
        MIDletAccess midlet = MIDletBridge.getMIDletAccess(); // paused and resumed while the help shows
        midlet.pauseApp();
        midlet.startApp();
        EMULATOR.waitForText("使用帮助");
        EMULATOR.pressCommand("确定");
        EMULATOR.waitForText("掌漫富媒体平台");

        Displayable welcome = EMULATOR.current();
        menuTo(0);
        assertTrue(EMULATOR.texts().contains("使用说明"));
        // Right soft only closes the pop-up: the same welcome Displayable stays current and the
        // menu's text is gone.
        EMULATOR.press(Emulator.RIGHT_SOFT);
        assertSame(welcome, EMULATOR.current());
        assertFalse(EMULATOR.texts().contains("使用说明"));
    }
}
