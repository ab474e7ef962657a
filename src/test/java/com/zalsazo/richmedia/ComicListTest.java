/*
 * Runs RichMedia in the emulator with the sample comics copied to the card, then checks 我的漫画.
 * Opening parts from 浏览文件 makes a comic and its parts appear there. A part chosen from the list
 * opens in the reader. 删除 removes the row and its file, and leaves one record in FileList_Part.
 * Both tests share one emulator, so the @After method backs out to the welcome window before the
 * next test starts.
 */
package com.zalsazo.richmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.CartoonList;
import unnamed.ComicCanvas;

/** J9: 我的漫画 lists the comics opened so far, then their parts; a part opens, and 删除 removes it with its file. */
public class ComicListTest {

    private static final Emulator EMULATOR = new Emulator(ComicListTest.class);

    @BeforeClass
    public static void laterStartWithComicsOnTheCard() throws Exception {
        EMULATOR.startWithSampleComics();
    }

    @After
    public void backToTheWelcomeWindow() {
        // The list can be one or two levels deep, comics then parts, so 返回 is pressed until no
        // CartoonList shows.
        while (EMULATOR.current() instanceof CartoonList) {
            EMULATOR.pressCommand("返回");
        }
        EMULATOR.backToTheWelcomeWindow();
    }

    /** Selects the row of the list shown and chooses 删除; returns once the row is gone. */
    private static void delete(String row) {
        javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) EMULATOR.current();
        // texts() puts the screen title first, so a row's list index is one less than its text
        // index: title at 0 and "1-Part One" at 1 gives row 0.
        list.setSelectedIndex(EMULATOR.texts().indexOf(row) - 1, true);
        EMULATOR.pressCommand("删除");
        // The row goes after the command returns, so the test waits up to 10 s rather than
        // checking at once.
        EMULATOR.waitFor(() -> !EMULATOR.texts().contains(row), 10000);
    }

    @Test
    public void myComicsListsPartsOpensOneAndDeletesOne() throws Exception {
        // Opening each part once is what puts comic B and both its parts into 我的漫画.
        EMULATOR.openFromComics("sample-b-1.rmf");
        EMULATOR.pressCommand("返回主菜单");
        EMULATOR.openFromComics("sample-b-2.rmf");
        EMULATOR.pressCommand("返回主菜单");

        EMULATOR.menu("我的漫画");
        EMULATOR.choose("Sample Comic B");
        EMULATOR.waitForText("2-Part Two");
        assertTrue(EMULATOR.texts().containsAll(Arrays.asList("漫画列表--选择章节", "1-Part One", "2-Part Two")));
        EMULATOR.choose("2-Part Two");
        EMULATOR.waitFor(() -> EMULATOR.current() instanceof ComicCanvas, 10000);
        EMULATOR.waitForText("1/2");
        EMULATOR.pressCommand("返回主菜单");

        EMULATOR.menu("我的漫画");
        EMULATOR.choose("Sample Comic B");
        EMULATOR.waitForText("1-Part One");
        delete("1-Part One");
        assertTrue(EMULATOR.texts().contains("2-Part Two"));
        assertFalse(EMULATOR.card("comics/sample-b-1.rmf").exists());
        assertTrue(EMULATOR.card("comics/sample-b-2.rmf").exists());
        // With false the store is not created, so opening fails if deletion left no store at all.
        RecordStore parts = RecordStore.openRecordStore("FileList_Part", false);
        assertEquals(1, parts.getNumRecords());
        parts.closeRecordStore();
    }

    @Test
    public void aComicInAFolderWithALongPathListsOpensAndDeletes() throws Exception {
        // a comic deep in folders: its file URL is over 127 bytes
        String folder = "downloaded-from-the-cartoon-portal-in-the-summer-of-2009/the-complete-edition-of-every-part-in-one-folder/";
        EMULATOR.putOnCard(new File("src/test/resources/comics/sample-a.rmf"), "comics/" + folder + "sample-a.rmf");
        EMULATOR.openFromComics(folder + "sample-a.rmf");
        EMULATOR.waitForText("1/5");
        EMULATOR.pressCommand("返回主菜单");

        EMULATOR.menu("我的漫画");
        EMULATOR.choose("Sample Comic A");
        EMULATOR.choose("1-Tall Page");
        EMULATOR.waitFor(() -> EMULATOR.current() instanceof ComicCanvas, 10000);
        EMULATOR.waitForText("1/5");
        EMULATOR.pressCommand("返回主菜单");

        EMULATOR.menu("我的漫画");
        EMULATOR.waitForText("Sample Comic A");
        // This deletes the whole comic row, not a part, and its file is then expected to vanish
        // from the deep folder.
        delete("Sample Comic A");
        // The file may go after the row does, so its absence is polled.
        EMULATOR.waitFor(() -> !EMULATOR.card("comics/" + folder + "sample-a.rmf").exists(), 10000);
    }
}
