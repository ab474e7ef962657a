/*
 * Drives a fresh start through soft-key calibration: it waits for the CalibrationCanvas and
 * presses the left and then the right soft key. It checks that the SOFTKEY record store holds one
 * two-byte record per press, then confirms the help and expects the welcome window.
 */
package com.zalsazo.richmedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.CalibrationCanvas;

/** J1: the first start calibrates the soft keys, shows the help, then the welcome window. */
public class FirstStartTest {

    private static final Emulator EMULATOR = new Emulator(FirstStartTest.class);

    @Test
    public void calibrationSavesTheSoftKeysThenHelpThenWelcome() throws Exception {
        EMULATOR.start();
        EMULATOR.waitFor(() -> EMULATOR.current() instanceof CalibrationCanvas, 10000);
        EMULATOR.press(Emulator.LEFT_SOFT);
        EMULATOR.press(Emulator.RIGHT_SOFT);
        EMULATOR.waitForText("使用帮助");

        // Opened with createIfNecessary false, so the test fails at this call if calibration never
        // created the store.
        RecordStore store = RecordStore.openRecordStore("SOFTKEY", false);
        assertArrayEquals(new byte[] {1, (byte) -6}, store.getRecord(1));
        assertArrayEquals(new byte[] {2, (byte) -7}, store.getRecord(2));
        store.closeRecordStore();

        EMULATOR.pressCommand("确定");
        EMULATOR.waitForText("掌漫富媒体平台");
        assertTrue(EMULATOR.texts().contains("欢迎进入漫吧!"));
    }
}
