package com.zalsazo.richmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.ComicCanvas;

/** J9: 我的漫画 lists the comics opened so far, then their parts; a part opens, and 删除 removes it with its file. */
public class ComicListTest {

    private static final Emulator EMULATOR = new Emulator(ComicListTest.class);

    @Test
    public void myComicsListsPartsOpensOneAndDeletesOne() throws Exception {
        EMULATOR.startWithSampleComics();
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
        javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) EMULATOR.current();
        list.setSelectedIndex(EMULATOR.texts().indexOf("1-Part One") - 1, true);
        EMULATOR.pressCommand("删除");
        EMULATOR.waitFor(() -> !EMULATOR.texts().contains("1-Part One"), 10000);
        assertTrue(EMULATOR.texts().contains("2-Part Two"));
        assertFalse(EMULATOR.card("comics/sample-b-1.rmf").exists());
        assertTrue(EMULATOR.card("comics/sample-b-2.rmf").exists());
        RecordStore parts = RecordStore.openRecordStore("FileList_Part", false);
        assertEquals(1, parts.getNumRecords());
        parts.closeRecordStore();
    }
}
