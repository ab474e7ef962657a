/*
 * Runs RichMedia against a local portal that stalls each transfer after 1000 bytes, and starts two
 * downloads into e/. Comic B's download is cancelled from its progress screen. Comic A's is left
 * in the background. The test checks that A resumes from byte 1000 and completes byte for byte. It
 * also checks that B stays at 1000 bytes after a single request. The portal is started once for
 * the class and stopped after it.
 */
package com.zalsazo.richmedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalsazo.portal.Portal;

import unnamed.ComicCanvas;

/**
 * J19: the download list from the web and welcome windows, a download's progress screen, 后台 and 取消; J20: a stalled
 * transfer resumed with b=. Both stall at 1000 bytes; the watchdog restarts a transfer idle for 10 s, checking every
 * 5 s, so the resume comes 10-15 s after the stall.
 */
public class DownloadListTest {

    private static final Emulator EMULATOR = new Emulator(DownloadListTest.class);

    private static Portal portal;

    @BeforeClass
    public static void startWithThePortal() throws Exception {
        portal = EMULATOR.startWithPortal(DownloadTest.Web.COMICS);
    }

    @AfterClass
    public static void stopThePortal() {
        portal.stop();
    }

    @Test
    public void cancelledDownloadStopsWhileTheOneLeftInTheBackgroundResumesWhole() throws Exception {
        portal.setStallAfter(1000);
        EMULATOR.press(Emulator.FIRE); // 进入漫吧
        DownloadTest.Web.download(EMULATOR, portal, 1);
        DownloadTest.Web.saveIntoE(EMULATOR);
        // Exactly 1000 bytes on the card shows the transfer reached the stall point.
        EMULATOR.waitFor(() -> EMULATOR.card("sample-b-1.rmf").length() == 1000, 10000);
        EMULATOR.waitForText("下载进度");
        // Records when B stalled, so the later wait can pass the 10-15 s window in which a restart
        // would have come.
        long stalled = System.currentTimeMillis();
        EMULATOR.pressCommand("后台");
        EMULATOR.menu("下载列表");
        EMULATOR.waitForText("下载监视");
        // choose matches by prefix, and the row reads comic_part then the percentage received.
        EMULATOR.choose("Sample Comic B_1-Part One 29%");
        EMULATOR.waitForText("下载进度");
        EMULATOR.pressCommand("取消");

        DownloadTest.Web.download(EMULATOR, portal, 0);
        DownloadTest.Web.saveIntoE(EMULATOR);
        EMULATOR.waitFor(() -> EMULATOR.card("sample-a.rmf").length() == 1000, 10000);
        EMULATOR.waitForText("下载进度");
        EMULATOR.pressCommand("后台");
        EMULATOR.menu("主菜单");
        EMULATOR.menu("下载列表");
        // The cancelled entry stays listed, marked 取消.
        EMULATOR.waitForText("Sample Comic B_1-Part One 29% 取消");
        assertTrue(EMULATOR.texts().contains("Sample Comic A_1-Tall Page 12%"));

        // 20 s covers A's resume, which comes 10-15 s after its stall.
        EMULATOR.waitFor(() -> EMULATOR.texts().contains("下载完成,是否打开?"), 20000);
        assertArrayEquals(Files.readAllBytes(new File(DownloadTest.Web.COMICS, "sample-a.rmf").toPath()),
                Files.readAllBytes(EMULATOR.card("sample-a.rmf").toPath()));
        // Appending & lets startsWith match b=1000 whether it is the only parameter or the first,
        // and rejects b=10000.
        assertTrue((portal.lastRequest("/wap/dl/sample-a").query + "&").startsWith("b=1000&"));
        // The condition is true at stalled + 16000 ms, which is at most 16 s from now, so this
        // never times out.
        EMULATOR.waitFor(() -> System.currentTimeMillis() > stalled + 16000, 16000);
        assertEquals(1000, EMULATOR.card("sample-b-1.rmf").length());
        // One request means the watchdog never restarted the cancelled transfer.
        assertEquals(1, portal.requests("/wap/dl/sample-b-1").size());

        EMULATOR.press(Emulator.LEFT_SOFT); // 打开
        EMULATOR.waitFor(() -> EMULATOR.current() instanceof ComicCanvas, 10000);
        EMULATOR.waitForText("1/5");
    }
}
