package com.zalsazo.richmedia;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ComicCanvas;

/** J11 bookmarks added while reading and opened from 我的书签; J12 the auto-bookmark saved on leaving the reader. */
public class BookmarkTest {

    private static final Emulator EMULATOR = new Emulator(BookmarkTest.class);

    @BeforeClass
    public static void laterStartWithComicsOnTheCard() throws Exception {
        EMULATOR.startWithSampleComics();
    }

    @After
    public void backToTheWelcomeWindow() {
        EMULATOR.backToTheWelcomeWindow();
    }

    /** 添加书签 → 添加 → 确定 with the offered title "第<page>页", then back to the page. */
    private static void addBookmark(String title) {
        EMULATOR.pressCommand("添加书签");
        EMULATOR.pressCommand("添加");
        EMULATOR.waitForText(title);
        EMULATOR.pressCommand("确定");
        EMULATOR.pressCommand("返回");
        EMULATOR.waitFor(() -> EMULATOR.current() instanceof ComicCanvas, 10000);
    }

    @Test
    public void aMarkOpensItsComicAtItsPageAlsoFromAnotherComic() {
        EMULATOR.openFromComics("sample-b-1.rmf");
        EMULATOR.press('6');
        EMULATOR.waitForText("2/3");
        addBookmark("第2页");
        EMULATOR.pressCommand("返回主菜单");

        EMULATOR.openFromComics("sample-a.rmf");
        addBookmark("第1页");
        EMULATOR.press('3');
        EMULATOR.press('3');
        EMULATOR.press('2');
        EMULATOR.waitForText("3/5");
        addBookmark("第3页");
        EMULATOR.pressCommand("返回主菜单");

        // the second mark of the book: its page is read by the mark row, its file by the book row
        EMULATOR.menu("我的书签");
        EMULATOR.choose("Test");
        EMULATOR.choose("Sample Comic A");
        EMULATOR.choose("第3页");
        EMULATOR.waitFor(() -> EMULATOR.current() instanceof ComicCanvas, 10000);
        EMULATOR.waitForText("3/5");

        // the reader's own bookmark list opens a mark of the other comic
        EMULATOR.pressCommand("添加书签");
        EMULATOR.choose("Demo");
        EMULATOR.choose("Sample Comic B");
        EMULATOR.choose("第2页");
        EMULATOR.waitFor(() -> EMULATOR.current() instanceof ComicCanvas, 10000);
        EMULATOR.waitForText("2/3");
    }

    @Test
    public void leavingTheReaderSavesTheAutoMarkThatReopensThePage() {
        EMULATOR.openFromComics("sample-b-2.rmf");
        EMULATOR.press('6');
        EMULATOR.waitForText("2/2");
        EMULATOR.pressCommand("返回主菜单");
        EMULATOR.waitForText("掌漫富媒体平台");

        EMULATOR.menu("我的书签");
        EMULATOR.choose("[自动]Sample Comic B");
        EMULATOR.waitFor(() -> EMULATOR.current() instanceof ComicCanvas, 10000);
        EMULATOR.waitForText("2/2");
    }

    @Test
    public void aMarkOfAComicInAFolderWithALongPathOpensIt() throws Exception {
        // a part of genre "Long", deep in folders: its file URL is over 127 bytes
        String path = "comics/downloaded-from-the-cartoon-portal-in-the-summer-of-2009/the-complete-edition-of-every-part-in-one-folder/sample-b-2.rmf";
        byte[] comic = Files.readAllBytes(new File("src/test/resources/comics/sample-b-2.rmf").toPath());
        System.arraycopy("Long".getBytes("US-ASCII"), 0, comic, 136, 4);
        EMULATOR.card(path).getParentFile().mkdirs();
        Files.write(EMULATOR.card(path).toPath(), comic);
        EMULATOR.openFromComics(path.substring("comics/".length()));
        EMULATOR.press('6');
        EMULATOR.waitForText("2/2");
        addBookmark("第2页");
        EMULATOR.pressCommand("返回主菜单");

        EMULATOR.menu("我的书签");
        EMULATOR.choose("Long");
        EMULATOR.choose("Sample Comic B");
        EMULATOR.choose("第2页");
        EMULATOR.waitFor(() -> EMULATOR.current() instanceof ComicCanvas, 10000);
        EMULATOR.waitForText("2/2");
    }
}
