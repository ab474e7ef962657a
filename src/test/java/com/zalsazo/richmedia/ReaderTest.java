/*
 * Opens comics from the emulated memory card and drives the reader canvas with number keys,
 * checking the drawn texts and the screen pixels. Setup puts a non-comic file and a copy of a
 * sample with a raised version on the card before the start. Each test opens its comic through
 * openFromComics, and the After hook returns to the welcome window so the tests do not depend on
 * each other's end state. One test builds small one-page comics in memory with comic() to exercise
 * the two-axis scroll modes. Another uses reflection on ComicCanvas to stage a key press that
 * meets the page-number timer's redraw.
 */
package com.zalsazo.richmedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ComicCanvas;

/** J7 open a comic file, J8 read it, J10 its intro, J13 return to it; the sample comics are on the card at comics/. */
public class ReaderTest {

    private static final Emulator EMULATOR = new Emulator(ReaderTest.class);

    @BeforeClass
    public static void laterStartWithComicsOnTheCard() throws Exception {
        // Any file that is not a comic serves here; opening it must give the format error.
        EMULATOR.putOnCard(new File("pom.xml"), "comics/notes.txt");
        // a comic whose header says version 1.5
        byte[] newer = Files.readAllBytes(new File("src/test/resources/comics/sample-b-2.rmf").toPath());
        // As ComicFile reads the header, byte 10 is the major and byte 11 the minor version, so
        // the copy reads as 1.5 with the rest of sample-b-2 kept.
        newer[11] = 5;
        Files.write(EMULATOR.card("comics/newer.rmf").toPath(), newer);
        EMULATOR.startWithSampleComics();
    }

    @After
    public void backToTheWelcomeWindow() {
        EMULATOR.backToTheWelcomeWindow();
    }

    private static void waitForDrawn(String text) {
        // Searches all drawn strings joined into one, waiting up to 10 s.
        EMULATOR.waitFor(() -> String.join("", EMULATOR.texts()).contains(text), 10000);
    }

    @Test
    public void aComicOpensAtPageOneOfNAndOtherFilesShowTheirError() {
        EMULATOR.openFromComics("sample-a.rmf");
        EMULATOR.waitForText("1/5");
        EMULATOR.keepOffscreenTexts();
        EMULATOR.pressCommand("返回主菜单");

        EMULATOR.openFromComics("notes.txt");
        waitForDrawn("文件格式错误！");
        EMULATOR.pressCommand("返回主菜单");

        EMULATOR.openFromComics("newer.rmf");
        waitForDrawn("无法读取1.5版本的文件格式");
        // The error must be the first text drawn; the texts list is the failure message.
        assertTrue(EMULATOR.texts().toString(), String.join("", EMULATOR.texts()).startsWith("无法"));
    }

    @Test
    public void keysTurnScrollPauseAndJumpToPages() throws Exception {
        EMULATOR.openFromComics("sample-a.rmf");
        EMULATOR.waitForText("1/5");
        EMULATOR.press('6');
        EMULATOR.waitForText("2/5");
        EMULATOR.press('4');
        EMULATOR.waitForText("1/5");
        EMULATOR.press('6');
        EMULATOR.waitForText("2/5");

        // page 2 is 600 px tall: 6 scrolls it, 5 pauses, 5 resumes, 6 jumps to its end
        int[] top = EMULATOR.pixels();
        // The screen before scrolling; any change to it means the scroll has started.
        EMULATOR.press('6');
        EMULATOR.waitFor(() -> !Arrays.equals(top, EMULATOR.pixels()), 5000);
        EMULATOR.press('5');
        // The first sleep lets a frame in flight finish; a capture 300 ms later must be identical,
        // which proves the scroll is paused.
        Thread.sleep(100);
        int[] paused = EMULATOR.pixels();
        Thread.sleep(300);
        assertArrayEquals(paused, EMULATOR.pixels());
        EMULATOR.press('5');
        EMULATOR.waitFor(() -> !Arrays.equals(paused, EMULATOR.pixels()), 5000);
        EMULATOR.press('6');
        // Pressing 6 during the scroll jumps to the page end instead of turning, so the counter
        // stays at 2/5.
        EMULATOR.waitForText("2/5");

        // Key 3 moves a jump target forward and 1 moves it back, each shown as a prompt, and 2
        // confirms: from page 2, two 3s target page 4, 1 brings it to 3, and 2 goes there.
        EMULATOR.press('3');
        EMULATOR.press('3');
        EMULATOR.waitForText("第4页,2键确定");
        EMULATOR.press('1');
        EMULATOR.waitForText("第3页,2键确定");
        EMULATOR.press('2');
        EMULATOR.waitForText("3/5");
        // From page 3, two 3s target page 5, the last.
        EMULATOR.press('3');
        EMULATOR.press('3');
        EMULATOR.press('2');
        EMULATOR.waitForText("5/5");
        EMULATOR.press('6');
        // Turning past the last page shows a notice instead of a new page.
        EMULATOR.waitForText("已是最后一页");
    }

    @Test
    public void aPageKeyWhileThePageNumberTimerRedrawsAnUnloadedPageLeavesTheReaderWorking() throws Exception {
        EMULATOR.openFromComics("sample-a.rmf");
        EMULATOR.waitForText("1/5");
        EMULATOR.press('6');
        EMULATOR.waitForText("2/5");
        // Reflection reaches the private pageImage field and keyPressed, so the race can be staged
        // by hand.
        ComicCanvas canvas = (ComicCanvas) EMULATOR.current();
        Field pageImage = ComicCanvas.class.getDeclaredField("pageImage");
        pageImage.setAccessible(true);
        Method keyPressed = ComicCanvas.class.getDeclaredMethod("keyPressed", int.class);
        keyPressed.setAccessible(true);
        // key 4 on the event thread has dropped the page's image (as previousPage does) when the page-number timer
        // (PreloadTask) wakes, 3 s after the last paint, and redraws; then key 4 goes on to draw the previous page
        EMULATOR.access().getDisplay().callSerially(() -> {
            try {
                pageImage.set(canvas, null);
                // No thread sleeping inside PreloadTask means the timer has woken and redrawn
                // while pageImage is null.
                EMULATOR.waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t ->
                        t.getKey().getState() == Thread.State.TIMED_WAITING
                                && Arrays.toString(t.getValue()).contains("PreloadTask")), 10000);
                keyPressed.invoke(canvas, Canvas.KEY_NUM4);
            } catch (ReflectiveOperationException e) {
                // Rethrown unchecked because the Runnable cannot throw checked exceptions.
                throw new AssertionError(e);
            }
        });
        // The reader must still reach the previous page and then turn forward again.
        EMULATOR.waitForText("1/5");
        EMULATOR.press('6');
        EMULATOR.waitForText("2/5");
    }

    @Test
    public void introShowsTheHeaderFields() {
        EMULATOR.openFromComics("sample-a.rmf");
        EMULATOR.waitForText("1/5");
        EMULATOR.pressCommand("漫画简介");
        // containsAll needs each header field drawn as its own string; the intro keeps its
        // trailing line breaks.
        List<String> texts = EMULATOR.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sample Comic A", "1-Tall Page", "Ann Artist", "CN",
                "Test", "Five pages; page 2 is 176x600 and scrolls.\r\n\r\n\r\n")));
        EMULATOR.pressCommand("返回");
        EMULATOR.waitForText("1/5");
    }

    @Test
    public void returnToTheComicShowsItAgain() {
        EMULATOR.openFromComics("sample-b-1.rmf");
        EMULATOR.waitForText("1/3");
        EMULATOR.press('6');
        EMULATOR.waitForText("2/3");
        EMULATOR.pressCommand("返回主菜单");
        EMULATOR.waitForText("掌漫富媒体平台");
        EMULATOR.menu("返回漫画");
        // The comic reopens at page 2, where it was left, not at page 1.
        EMULATOR.waitForText("2/3");
    }

    @Test
    public void aTwoAxisPageThatFitsOneAxisScrollsTheOtherToItsEdge() throws Exception {
        // mode 5 (columns) on a page wider than the screen but shorter, mode 6 (rows) on one taller but narrower
        for (int[] page : new int[][] {{5, 400, 100}, {6, 100, 400}}) {
            Files.write(EMULATOR.card("comics/mode" + page[0] + ".rmf").toPath(), comic(page[0], page[1], page[2]));
            EMULATOR.openFromComics("mode" + page[0] + ".rmf");
            EMULATOR.waitForText("1/1");
            EMULATOR.press('6'); // nothing to scan on the first axis: it pauses at once
            Thread.sleep(200);
            EMULATOR.press('6'); // on along the other axis, until the page's red left or bottom strip shows
            int w = EMULATOR.current().getWidth(), h = EMULATOR.current().getHeight();
            // Index as row * w + column. Mode 5 checks the first pixel of the middle row, where
            // the left red strip lands at the scroll's end. Mode 6 checks 5 rows above the bottom,
            // 30 px right of the centre, inside the bottom strip. With w 176 and h 208, mode 5
            // gives 104 * 176 = 18304.
            int at = page[0] == 5 ? h / 2 * w : (h - 5) * w + w / 2 + 30;
            EMULATOR.waitFor(() -> (EMULATOR.pixels()[at] & 0xFFFFFF) == 0xFF0000, 5000);
            // After the strip shows, a further 6 must leave the reader on its single page.
            Thread.sleep(200);
            EMULATOR.press('6');
            EMULATOR.waitForText("1/1");
            EMULATOR.pressCommand("返回主菜单");
        }
    }

    /** A one-page v1.4 comic: a blue image with a red strip 20 px wide along its left and bottom edges. */
    private static byte[] comic(int mode, int width, int height) throws IOException {
        // Red everywhere, then blue over x from 20 and y below height - 20, which leaves red
        // strips 20 px wide on the left and bottom edges.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLUE);
        g.fillRect(20, 0, width - 20, height - 20);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Laid out as ComicFile reads it: magic at 0, total length at 6, version 1.4 at 10 and 11,
        // title at 12, page count at 94, index offset 156 at 102, and header strings from 146.
        ByteBuffer b = ByteBuffer.allocate(171 + png.size()).order(ByteOrder.LITTLE_ENDIAN);
        b.put("QLLRMF".getBytes()).putInt(b.capacity()).put(new byte[] {1, 4}).put(("MODE-" + mode).getBytes());
        b.position(44);
        b.putInt(176).putInt(208).position(94);
        b.putInt(1).putInt(png.size()).putInt(156).position(146);
        // Name "Mode n", label "1" and an empty intro end at 156. The index entry there points to
        // the page record at 160: record length 11, three bytes, then the image length at 160 + 7,
        // so the PNG starts at 160 + 11 = 171.
        b.put(("Mode " + mode + "\0" + "1\0\0").getBytes()).putInt(160).putInt(11).put(new byte[] {(byte) mode, 20, 8});
        return b.putInt(png.size()).put(png.toByteArray()).array();
    }
}
