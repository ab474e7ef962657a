/*
 * Drives the welcome window's pop-up menu to the recommend form and to exit, with sent SMS written
 * as lines to the file named by the sms.outbox property. Before each test the hook starts a
 * calibrated MIDlet when none runs or the exit test has ended it, so the two tests run in either
 * order. The recommend test checks that a sent line is the number, a tab and the message text, and
 * that an empty number writes nothing.
 */
package com.zalsazo.richmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** J5: recommend a friend by SMS, through the SMS-centre stand-in; J6: exit. */
public class ShareTest {

    private static final Emulator EMULATOR = new Emulator(ShareTest.class);

    private static final File OUTBOX = new File(EMULATOR.home, "sms-outbox.txt");

    /** A later start, again after the exit test. */
    @Before
    public void welcomeWindow() throws IOException {
        // Set before any start, so sent messages land in OUTBOX.
        System.setProperty("sms.outbox", OUTBOX.getPath());
        if (EMULATOR.midlet() == null || EMULATOR.exited()) {
            EMULATOR.startCalibrated();
        }
        EMULATOR.waitForText("掌漫富媒体平台");
    }

    /** Runs the pop-up item at index (5 = 推荐好友, 6 = 退出漫吧) of a fresh welcome window. */
    private static void menu(int index) {
        // Left soft opens the pop-up at its first item, each DOWN moves one item, and left soft
        // again runs the selected item.
        EMULATOR.press(Emulator.LEFT_SOFT);
        for (int i = 0; i < index; i++) {
            EMULATOR.press(Emulator.DOWN);
        }
        EMULATOR.press(Emulator.LEFT_SOFT);
    }

    @Test
    public void recommendSendsTheTextToTheNumberAndFailsWithoutOne() throws Exception {
        menu(5);
        EMULATOR.waitForText("通过短信告诉好友");
        Form form = (Form) EMULATOR.current();
        TextField number = (TextField) form.get(0);
        String text = ((TextField) form.get(1)).getString();
        number.setString("13800138000");
        EMULATOR.pressCommand("发送");
        EMULATOR.waitForText("发送成功");
        // One line per message: the number, a tab, then the form's prefilled text unchanged.
        assertEquals(Arrays.asList("13800138000\t" + text), Files.readAllLines(OUTBOX.toPath()));

        // The result alert returns to the same form on its own; the next send needs it showing.
        EMULATOR.waitFor(() -> EMULATOR.current() == form, 5000);
        number.setString("");
        EMULATOR.pressCommand("发送");
        EMULATOR.waitForText("发送失败");
        // Still one line: the failed send wrote nothing.
        assertEquals(1, Files.readAllLines(OUTBOX.toPath()).size());

        EMULATOR.waitFor(() -> EMULATOR.current() == form, 5000);
        EMULATOR.pressCommand("返回");
        EMULATOR.waitForText("掌漫富媒体平台");
    }

    @Test
    public void exitEndsTheMidlet() {
        assertFalse(EMULATOR.exited());
        menu(6);
        EMULATOR.waitFor(EMULATOR::exited, 5000);
    }
}
