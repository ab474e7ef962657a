package com.zalsazo.richmedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.zalsazo.portal.Portal;

import unnamed.ComicCanvas;
import unnamed.DownloadHandler;

/** J18: download a comic from the portal into e/, then find it in 我的漫画 and again on the portal; J21: a MIDlet descriptor link. */
// J21 first: it leaves the web window reset, so J18 starts on the home page; downloadedParts.. then needs comic A saved
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloadTest {

    private static final Emulator EMULATOR = new Emulator(DownloadTest.class);

    private static Portal portal;

    @BeforeClass
    public static void startWithThePortal() throws Exception {
        portal = EMULATOR.startWithPortal(Web.COMICS);
    }

    @AfterClass
    public static void stopThePortal() {
        portal.stop();
    }

    @Test
    public void downloadSavesTheComicListsItAndOffersToOpenItWhenDownloadedAgain() throws Exception {
        EMULATOR.press(Emulator.FIRE); // 进入漫吧
        Web.download(EMULATOR, portal, 0);
        Web.saveIntoE(EMULATOR);
        EMULATOR.waitForText("下载完成,是否打开?");
        // The saved file must equal the portal's byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(Web.COMICS, "sample-a.rmf").toPath()),
                Files.readAllBytes(EMULATOR.card("sample-a.rmf").toPath()));

        EMULATOR.press(Emulator.RIGHT_SOFT); // 返回
        EMULATOR.waitFor(() -> EMULATOR.texts().contains("后退"), 10000);
        // The download alone lists comic A under 我的漫画; the two 返回 below leave its parts list and
        // then the comic list.
        EMULATOR.menu("我的漫画");
        EMULATOR.choose("Sample Comic A");
        EMULATOR.waitForText("1-Tall Page");
        EMULATOR.pressCommand("返回");
        EMULATOR.pressCommand("返回");
        EMULATOR.waitForText("掌漫富媒体平台");

        EMULATOR.press(Emulator.FIRE);
        // A second download of the same comic finds the saved file and offers to open it instead
        // of saving again.
        Web.download(EMULATOR, portal, 0);
        EMULATOR.waitForText("已下载,是否打开?");
        EMULATOR.press(Emulator.LEFT_SOFT); // 是
        EMULATOR.waitFor(() -> EMULATOR.current() instanceof ComicCanvas, 10000);
        EMULATOR.waitForText("1/5");

        EMULATOR.pressCommand("下载列表");
        // The download list shows the finished transfer; 返回 from it goes back to the reader it was
        // opened from.
        EMULATOR.waitForText("Sample Comic A_1-Tall Page 100% 完成");
        EMULATOR.pressCommand("返回");
        assertTrue(EMULATOR.current() instanceof ComicCanvas);
    }

    @Test
    public void downloadedPartsEachOfferTheirOwnFile() throws Exception {
        EMULATOR.pressCommand("网页浏览"); // from comic A, which the case before opened from its page
        // DOWN and FIRE are repeated until the portal sees a request for /wap/, i.e. Home was
        // followed.
        Web.press(EMULATOR, portal, "/wap/", Emulator.DOWN, Emulator.FIRE); // Home
        Web.download(EMULATOR, portal, 1);
        Web.saveIntoE(EMULATOR);
        EMULATOR.waitForText("下载完成,是否打开?");
        EMULATOR.press(Emulator.RIGHT_SOFT); // 返回
        Web.press(EMULATOR, portal, "/wap/", Emulator.DOWN, Emulator.FIRE);
        Web.download(EMULATOR, portal, 0);
        EMULATOR.waitForText("已下载,是否打开?");
        EMULATOR.press(Emulator.RIGHT_SOFT); // 否
        Web.press(EMULATOR, portal, "/wap/", Emulator.DOWN, Emulator.FIRE);
        Web.download(EMULATOR, portal, 1);
        EMULATOR.waitForText("已下载,是否打开?");
        EMULATOR.press(Emulator.LEFT_SOFT); // 是
        EMULATOR.waitFor(() -> EMULATOR.current() instanceof ComicCanvas, 10000);
        EMULATOR.waitForText("1/3"); // Sample Comic B's first part, not A's 1/5
    }

    @Test
    public void descriptorLinkIsHandedToThePlatform() {
        EMULATOR.press(Emulator.FIRE); // 进入漫吧
        EMULATOR.loaded("Portal Game");
        for (int i = 0; i < 7; i++) {
            EMULATOR.press(Emulator.DOWN);
        }
        EMULATOR.press(Emulator.FIRE);
        // The platform request shows as an emulator message; the MIDlet must keep running after
        // it.
        EMULATOR.waitFor(() -> EMULATOR.messages.contains(
                "MIDlet requests that the device handle the following URL: " + Portal.DESCRIPTOR), 10000);
        assertFalse(EMULATOR.exited());
        EMULATOR.menu("主菜单");
        EMULATOR.waitForText("掌漫富媒体平台");
    }

    @Test
    public void longHeaderFieldIsRead() throws Exception {
        // the name has 43 characters of 3 UTF-8 bytes: its length byte is 129
        assertEquals(1, handle(new String(new char[43]).replace('\0', '漫'), "long", new ByteArrayInputStream(new byte[0])));
        // The folder picker shows only once the whole header has been read; 取消 leaves without
        // saving.
        EMULATOR.waitForText("选择要保存的路径");
        EMULATOR.pressCommand("取消");
    }

    @Test
    public void transfersThatFailEndAsFailed() throws Exception {
        // The header reads whole, then the first read of the comic data fails.
        handle("Broken", "broken", new InputStream() {
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        Web.saveIntoE(EMULATOR);
        EMULATOR.waitForText("下载失败");
        EMULATOR.pressCommand("后台");
        EMULATOR.waitFor(() -> EMULATOR.texts().contains("后退"), 10000);

        // Writes to /dev/full fail with no space left, so saving this file fails as on a full
        // card; the link must exist before the download picks e/.
        Files.createSymbolicLink(EMULATOR.card("full.rmf").toPath(), Paths.get("/dev/full")); // a full card
        handle("Full", "full", new ByteArrayInputStream(new byte[] {0, 0, 1, 0, 1, 2, 3}));
        Web.saveIntoE(EMULATOR);
        EMULATOR.waitForText("下载失败");
        EMULATOR.pressCommand("后台");
        EMULATOR.waitFor(() -> EMULATOR.texts().contains("后退"), 10000);
        EMULATOR.menu("下载列表");
        // Both failed transfers stay in the list at 0% with 取消.
        EMULATOR.waitForText("Broken_1-Part 0% 取消");
        assertTrue(EMULATOR.texts().contains("Full_1-Part 0% 取消"));
    }

    /** Hands the handler a download whose header has this name and file name, followed by rest (from the length on). */
    private static int handle(String name, String file, InputStream rest) throws IOException {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        header.write("rmf".getBytes("UTF-8"));
        // Each of the four strings is one length byte, then its UTF-8 bytes; write(int) keeps only
        // the low 8 bits, so lengths up to 255 fit.
        for (String s : new String[] {file.toUpperCase() + "-01", name, "1-Part", file}) {
            header.write(s.getBytes("UTF-8").length);
            header.write(s.getBytes("UTF-8"));
        }
        // Every method of this connection returns null, so the handler gets all its data from the
        // stream; a method with a primitive result would throw NullPointerException.
        HttpConnection hc = (HttpConnection) Proxy.newProxyInstance(DownloadTest.class.getClassLoader(),
                new Class<?>[] {HttpConnection.class}, (proxy, method, args) -> null);
        return new DownloadHandler().handleDownload(Portal.BASE + "/wap/dl/" + file + ".rmf", hc, "application/rmf",
                new SequenceInputStream(new ByteArrayInputStream(header.toByteArray()), rest), -1);
    }

    /** Steps on the portal's pages (a nested class, so using them does not make DownloadTest's emulator home). */
    static final class Web {
        static final File COMICS = new File("src/test/resources/comics");

        /**
         * From the portal's home page, opens the detail page of the comic `links` down from the first link and
         * follows its download link (down until it is in view).
         */
        static void download(Emulator emulator, Portal portal, int links) throws InterruptedException {
            // Waits for the loading threads too: they select the first field, which would undo a
            // DOWN pressed before they finish.
            emulator.loaded("Portal Game");
            for (int i = 0; i < links; i++) {
                emulator.press(Emulator.DOWN);
            }
            // FIRE is repeated until the comic's detail page is requested.
            press(emulator, portal, "/wap/comic", Emulator.FIRE);
            emulator.loaded("Download");
            // Each try moves the focus one link further down until FIRE follows the download link.
            press(emulator, portal, "/wap/dl/", Emulator.DOWN, Emulator.FIRE);
        }

        /** Presses the keys until the portal gets a request for path, waiting up to 0.5 s for it each time. */
        static void press(Emulator emulator, Portal portal, String path, int... keys) throws InterruptedException {
            int before = portal.requests(path).size();
            // Up to 20 tries of 25 × 20 ms, about 10 s in all; keys pressed before the page takes
            // them are pressed again on the next try.
            for (int tries = 0; portal.requests(path).size() == before; tries++) {
                assertTrue("no request for " + path + " on " + emulator.texts(), tries < 20);
                for (int key : keys) {
                    emulator.press(key);
                }
                for (int i = 0; i < 25 && portal.requests(path).size() == before; i++) {
                    Thread.sleep(20);
                }
            }
        }

        /** In the folder picker: 进入 e/, then 下载. */
        static void saveIntoE(Emulator emulator) {
            emulator.waitFor(() -> emulator.texts().contains("e/"), 10000);
            assertTrue(emulator.texts().contains("选择要保存的路径"));
            ((List) emulator.current()).setSelectedIndex(emulator.texts().indexOf("e/") - 1, true);
            emulator.press(Emulator.FIRE); // 进入
            // e/ leaves the list once the picker has entered it.
            emulator.waitFor(() -> !emulator.texts().contains("e/"), 10000);
            emulator.pressCommand("下载");
        }
    }
}
