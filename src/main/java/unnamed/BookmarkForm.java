/*
 * Presents stored comic bookmarks as a three-level list: types, then the books of a type, then the
 * marks of a book, with screenState telling commandAction which level is on screen. The data lives
 * in four record stores: cartoon_type holds UTF-8 type names, cartoon_book holds length-prefixed
 * book records, cartoon_mark holds a name, a four-byte page and a title per mark, and
 * cartoon_auto_mark holds an auto-saved mark read through RecordStream. Each show method clears
 * the list and refills it together with parallel vectors whose index matches the list row, so
 * selections and deletes look those vectors up by getSelectedIndex. Adding a mark needs
 * setCurrentEntry first; the title box then writes the type, book and mark records and redraws the
 * current level.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class BookmarkForm extends List implements CommandListener {
    /**
     * OK_COMMAND is both the implicit list's select command and a menu command added while the
     * list has rows, so tapping a row and choosing the command reach the same branch of
     * commandAction.
     */
    public static final Command OK_COMMAND = new Command("选择", Command.OK, 0);
    public static final Command BACK_COMMAND = new Command("返回", Command.BACK, 0);
    /**
     * Offered only after setCurrentEntry, because writing a mark reads the page, title, source and
     * file URL from the current comic.
     */
    private final Command addMarkCommand = new Command("添加", Command.SCREEN, 1);
    /**
     * Assigned by openFile before the existence check, so it holds the last connection attempted
     * even when openFile returned false.
     */
    private FileConnection fileConnection;//漫画的文件连接
    /**
     * Either icon stays null if its resource cannot be loaded; rows are then appended with no
     * image.
     */
    private Image dirIcon = null, fileIcon = null;
    private final Command okCommand = new Command("确定", Command.OK, 0);
    private final Command cancelCommand = new Command("取消", Command.CANCEL, 0);
    private final Command deleteCommand = new Command("删除", Command.SCREEN, 0);
    /**
     * Built on the first add-mark request and reused afterwards, with its default text reset each
     * time.
     */
    private TextBox titleBox = null;
    /**
     * Filled by showMarks in list order: pages holds the page of row i and recordIds the
     * cartoon_mark id used to delete row i.
     */
    private Vector pages = new Stack();//页码
    private Vector recordIds = new Stack();//记录id
    /**
     * Filled by showBooks in list order, so the selected row index gives the book name.
     */
    private Vector bookNames = new Stack();
    private String currentBookName = null;//当前书名
    /**
     * Row chosen in the book list when the mark list was opened.
     */
    int bookIndex = 0;
    private int currentPage = 0;//当前页码
    private Display display;
    private int screenState;//屏幕状态
    /**
     * Receives only BACK, and only when BACK is pressed at the type level.
     */
    CommandListener parentListener = null;
    private final Vector bookUrls = new Stack();//每本书记录的链接
    /**
     * Loaded by showTypeList from the last auto-mark record and kept for code that opens the auto
     * mark.
     */
    String autoMarkBook = null, autoMarkUrl = null;//自动书签的书名和链接
    private String autoMarkTitle = null;//自动书签标题
    int autoMarkPage = 0;//自动书签页
    /**
     * When true, row 0 of the type list is the auto-mark entry rather than a type, and
     * commandAction treats it that way.
     */
    private boolean hasAutoMark = false;//是否存在自动书签
    private String currentType;//当前类型
    /**
     * Comic that new marks are written for; stays null until setCurrentEntry, and the add branch
     * does nothing while it is null.
     */
    private ComicCanvas currentEntry = null;

    public BookmarkForm(Display display) {
            super("书签", List.IMPLICIT);
            this.display = display;
            screenState = 0;
            setSelectCommand(OK_COMMAND);
            addCommand(BACK_COMMAND);
            // The superclass method is needed here: the override below only records a parent
            // listener, so without this call no command would reach commandAction.
            super.setCommandListener(this);
            try {
                    dirIcon = Image.createImage("/com/zalsazo/img/dir.png");
            } catch (IOException ex) {
                    dirIcon = null;
            }
            try {
                    fileIcon = Image.createImage("/com/zalsazo/img/file.png");
            } catch (IOException ex) {
                    fileIcon = null;
            }
            // The form always opens on the type level, matching screenState 0 set above.
            showTypeList();
    }

    /**
     * Returns currentPage, which in this file only the static setCurrentPage helper writes; it is
     * zero until then.
     */
    public final int getPageNumber() {
            return currentPage;
    }

    /**
     * Opens url read-only and reports false when opening throws IOException or the file does not
     * exist, true otherwise.
     */
    private boolean openFile(String url) {
            try {
                    fileConnection = (FileConnection) Connector.open(url, Connector.READ);
                    if (!fileConnection.exists()) {
                            return false;
                    }
            } catch (IOException ex) {
                    return false;
            }
            return true;
    }

    public final FileConnection getFileConnection() {
            return fileConnection;
    }

    /**
     * Removes the book's marks first, then every cartoon_book record accepted by the filter built
     * from bookName; store errors are swallowed, so a failure can leave some records behind.
     */
    private void deleteBooks(String bookName) {
            deleteMarks(bookName);
            RecordStore store = null;
            try {
                    store = RecordStore.openRecordStore("cartoon_book", true);
                    RecordEnumeration enumeration = store.enumerateRecords(new LengthPrefixedRecordFilter(this, bookName), null, false);
                    while (enumeration.hasNextElement()) {
                            store.deleteRecord(enumeration.nextRecordId());
                    }
            } catch (RecordStoreException ex) {
            } finally {
                    // Closing in finally keeps opens and closes of the record store paired even
                    // when enumeration or deletion throws.
                    try {
                            if (store != null) {
                                    store.closeRecordStore();
                            }
                    } catch (RecordStoreException ex) {
                    }
            }
    }//删除书

    /**
     * Deliberately does not call the superclass method, so this form stays the LCDUI listener and
     * the given listener only gets BACK from the type level.
     */
    public final void setCommandListener(CommandListener listener) {
            parentListener = listener;
    }//设置监听

    /**
     * Fields are written in the order showTypeList reads them back: book, title, url, page. The
     * page goes in as one byte and is read back masked to 0..255, so callers need it in that range
     * for it to round-trip. Once a record exists, later saves overwrite the last one instead of
     * adding.
     */
    public static void saveAutoMark(String bookName, String markTitle, String markUrl, int markPage) {
            RecordStream recordStream = new RecordStream("cartoon_auto_mark");
            recordStream.writeUTF(bookName);
            recordStream.writeUTF(markTitle);
            recordStream.writeUTF(markUrl);
            recordStream.writeByte(markPage);
            if (recordStream.getRecordCount() > 0) {
                    recordStream.updateRecord(recordStream.getLastRecordId());
            } else {
                    recordStream.addRecord();
            }
            recordStream.close();
    }//保存自动检测的书签

    private void showTypeList() {//显示类型列表
            setTitle("书签-选择类型");
            deleteAll();
            RecordStream recordStream = new RecordStream("cartoon_auto_mark");
            // The auto-mark row must be appended before any type so that it sits at index 0, which
            // commandAction checks together with hasAutoMark.
            if (recordStream.getRecordCount() > 0) {
                    hasAutoMark = true;
                    recordStream.loadRecord(recordStream.getLastRecordId());
                    autoMarkBook = recordStream.readUTF();
                    autoMarkTitle = recordStream.readUTF();
                    autoMarkUrl = recordStream.readUTF();
                    // The mask turns the stored byte back into 0..255; for example a byte that
                    // reads as -56 becomes 200.
                    autoMarkPage = recordStream.readByte() & 0xFF;
                    if (autoMarkTitle != null) {
                            append(autoMarkTitle, null);
                    }
            } else {
                    hasAutoMark = false;
            }
            recordStream.close();

            RecordStore store = null;
            try {
                    store = RecordStore.openRecordStore("cartoon_type", true);
                    // With no filter or comparator the types appear in whatever order the
                    // enumeration yields, not sorted.
                    RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
                    while (enumeration.hasNextElement()) {
                            try {
                                    // A record that cannot be decoded as UTF-8 is skipped and the
                                    // remaining types are still listed.
                                    append(new String(enumeration.nextRecord(), "utf-8"), dirIcon);
                            } catch (Exception ex) {
                            }
                    }
                    updateCommands();
                    enumeration.destroy();
            } catch (RecordStoreException ex) {
            } finally {
                    if (store != null) {
                            try {
                                    store.closeRecordStore();
                            } catch (RecordStoreException ex) {
                            }
                    }
            }
    }

    /**
     * Delete and OK are offered only while the list has rows, so the branches of commandAction
     * that read getSelectedIndex are not offered on an empty list.
     */
    private void updateCommands() {
            if (size() > 0) {
                    addCommand(deleteCommand);
                    addCommand(OK_COMMAND);
            } else {
                    removeCommand(deleteCommand);
                    removeCommand(OK_COMMAND);
            }
    }

    /**
     * Lists cartoon_book records accepted by the filter built from type. The list and both vectors
     * are cleared together before refilling so their indexes stay aligned.
     */
    private void showBooks(String type) {//展示书籍
            setTitle("书签-选择漫画");
            RecordStore store = null;
            try {
                    store = RecordStore.openRecordStore("cartoon_book", true);
                    RecordEnumeration enumeration = store.enumerateRecords(new HeaderLengthRecordFilter(this, type), null, false);
                    // Clearing happens only after the store and enumeration opened; if opening
                    // fails the previous rows stay on screen.
                    deleteAll();
                    bookUrls.removeAllElements();
                    bookNames.removeAllElements();
                    while (enumeration.hasNextElement()) {
                            byte[] record = enumeration.nextRecord();
                            // The first field is the name: record[0] is its length, masked to
                            // 0..255, and its bytes start at index 1.
                            bookNames.addElement(new String(record, 1, record[0] & 0xFF, "utf-8"));
                            int typePos;
                            // A book record is four fields, each led by one length byte: name,
                            // type, source, url. typePos indexes the type length and sourcePos the
                            // source length. For a 2-byte name and a 1-byte type: typePos = 3,
                            // sourcePos = 3 + 1 + 1 = 5.
                            int sourcePos = (typePos = (record[0] & 0xFF) + 1) + ((record[typePos] & 0xFF) + 1);
                            int len = record[sourcePos] & 0xFF;
                            // The list item shows the third field, and urlPos then indexes the
                            // fourth field's length, so bookUrls ends up holding the url.
                            // bookNames, bookUrls and the list items share one index.
                            append(new String(record, sourcePos + 1, len, "utf-8"), fileIcon);
                            // Continuing the example with a 4-byte source: urlPos = 5 + 4 + 1 =
                            // 10, the url length is record[10] and its bytes start at 11.
                            int urlPos = sourcePos + ((record[sourcePos] & 0xFF) + 1);
                            int urlLength = record[urlPos] & 0xFF;
                            bookUrls.addElement(new String(record, urlPos + 1, urlLength, "utf-8"));
                    }
                    updateCommands();
            } catch (UnsupportedEncodingException ex) {
            } catch (RecordStoreException ex) {
            } finally {
                    try {
                            if (store != null) {
                                    store.closeRecordStore();
                            }
                    } catch (RecordStoreException ex) {
                    }
            }
    }

    /**
     * Lists cartoon_mark records accepted by the filter built from bookName, filling pages,
     * recordIds and the list rows in the same order.
     */
    private void showMarks(String bookName) {
            setTitle("书签-选择书签");
            RecordStore store = null;
            try {
                    store = RecordStore.openRecordStore("cartoon_mark", true);
                    RecordEnumeration enumeration = store.enumerateRecords(new ShortLeadingRecordFilter(this, bookName), null, false);
                    deleteAll();
                    pages.removeAllElements();
                    recordIds.removeAllElements();
                    while (enumeration.hasNextElement()) {
                            // The id is taken first and the record fetched by it, because deleting
                            // a mark later needs the id that recordIds keeps at the same index.
                            int nextRecordId = enumeration.nextRecordId();
                            recordIds.addElement(new Integer(nextRecordId));
                            byte[] record;
                            // The layout matches the writer in commandAction: name length byte,
                            // name, four page bytes, title length byte, title. With a 6-byte name
                            // pos is 7, the page is read from bytes 7..10, and pos becomes 11
                            // after skipping it.
                            int pos = (record = store.getRecord(nextRecordId))[0] + 1;
                            pages.addElement(new Integer(RecordStream.readInt(record, pos)));
                            pos += 4;
                            byte len = record[pos];
                            // The title length sits at pos and the title bytes start right after
                            // it.
                            append(new String(record, pos + 1, len, "utf-8"), null);
                    }
                    updateCommands();
            } catch (UnsupportedEncodingException ex) {
            } catch (RecordStoreException ex) {
            } finally {
                    try {
                            if (store != null) {
                                    store.closeRecordStore();
                            }
                    } catch (RecordStoreException ex) {
                    }
            }
    }

    /**
     * Deletes every cartoon_mark record accepted by the filter built from bookName; it runs before
     * book records are removed so that no marks are left for a deleted book.
     */
    private void deleteMarks(String bookName) {
            RecordStore store = null;
            try {
                    store = RecordStore.openRecordStore("cartoon_mark", true);
                    RecordEnumeration enumeration = store.enumerateRecords(new ShortPrefixRecordFilter(this, bookName), null, false);
                    while (enumeration.hasNextElement()) {
                            store.deleteRecord(enumeration.nextRecordId());
                    }
            } catch (RecordStoreException ex) {
            } finally {
                    try {
                            if (store != null) {
                                    store.closeRecordStore();
                            }
                    } catch (RecordStoreException ex) {
                    }
            }
    }

    /**
     * True when any cartoon_type record is accepted by the filter built from type; the enumeration
     * is destroyed on both paths before the store is closed.
     */
    private boolean typeExists(String type) {
            RecordStore store = null;
            try {
                    store = RecordStore.openRecordStore("cartoon_type", true);
                    RecordEnumeration enumeration;
                    if ((enumeration = store.enumerateRecords(new PlainTextRecordFilter(this, type), null, true)).hasNextElement()) {
                            enumeration.destroy();
                            return true;
                    } else {
                            enumeration.destroy();
                    }
            } catch (RecordStoreException ex) {
            } finally {
                    if (store != null) {
                            try {
                                    store.closeRecordStore();
                            } catch (RecordStoreException ex) {
                            }
                    }
            }
            return false;
    }//判断类型是否存在

    /**
     * True when any cartoon_book record is accepted by the filter built from bookName; it decides
     * whether adding a mark also writes a new book record.
     */
    private boolean bookExists(String bookName) {//判断书籍是否存在
            RecordStore store = null;
            try {
                    store = RecordStore.openRecordStore("cartoon_book", true);
                    RecordEnumeration enumeration;
                    if ((enumeration = store.enumerateRecords(new PrefixedTextRecordFilter(this, bookName), null, false)).hasNextElement()) {
                            return true;
                    }
            } catch (RecordStoreException ex) {
            } finally {
                    try {
                            if (store != null) {
                                    store.closeRecordStore();
                            }
                    } catch (RecordStoreException ex) {
                    }
            }
            return false;
    }

    /**
     * Adding the same command again while it is already on the screen has no effect in LCDUI, so
     * repeated calls only replace the entry.
     */
    public final void setCurrentEntry(ComicCanvas entry) {//设置现在的漫画
            currentEntry = entry;
            addCommand(addMarkCommand);
    }

    /**
     * True only when an entry is set, a book has been chosen and its name equals the entry's book
     * title.
     */
    public final boolean isCurrentBook() {//判断当前书名是否为现在的漫画
            if (currentEntry != null) {
                    if (currentBookName != null && currentBookName.equals(currentEntry.getBookTitle())) {
                            return true;
                    }
                    return false;
            }
            return false;
    }

    /**
     * Handles two screens: this list, whose meaning depends on screenState, and titleBox, which
     * writes a new mark and then returns to this list.
     */
    public final void commandAction(Command command, Displayable displayable) {
            if (displayable == this) {
                    if (command == OK_COMMAND) {//选择
                            if (screenState == 0) {//0是类型列表 1是漫画列表 2是书签列表
                                    // Row 0 is the auto mark only when hasAutoMark is set; opening
                                    // it runs on a new CommandThread and screenState stays 0.
                                    if (getSelectedIndex() == 0 && hasAutoMark) {
                                            (new CommandThread(this, this)).start();
                                            return;
                                    }
                                    screenState = 1;
                                    // The row text is the type name; it is kept so BACK from the
                                    // mark level can rebuild the same book list.
                                    currentType = getString(getSelectedIndex());
                                    showBooks(currentType);
                                    return;
                            } else if (screenState == 1) {
                                    screenState = 2;
                                    bookIndex = getSelectedIndex();
                                    // bookNames shares its index with the list rows, and
                                    // currentBookName is kept for redrawing marks and for
                                    // isCurrentBook.
                                    currentBookName = (String) bookNames.elementAt(getSelectedIndex());
                                    showMarks(currentBookName);
                                    return;
                            } else if (screenState == 2) {
                                    (new IndexedListCommandThread(this, this)).start();
                                    return;
                            }
                    } else if (command == BACK_COMMAND) {//返回
                            if (screenState == 0) {
                                    parentListener.commandAction(BACK_COMMAND, this);
                                    return;
                            } else if (screenState == 1) {
                                    // Going back rebuilds the previous level from the stores
                                    // instead of a saved list, so any deletions made in the
                                    // meantime show up.
                                    showTypeList();
                                    screenState = 0;
                                    return;
                            } else if (screenState == 2) {
                                    showBooks(currentType);
                                    screenState = 1;
                                    return;
                            }
                    } else if (command == deleteCommand) {//删除
                            if (screenState == 0) {//删除类型
                                    // The auto-mark row at index 0 is left in place; only type
                                    // rows are deleted.
                                    if (getSelectedIndex() == 0 && hasAutoMark) {//自动书签不能删除
                                    } else {
                                            currentType = getString(getSelectedIndex());
                                            RecordStore store = null;
                                            try {
                                                    TextRecordFilter filter = new TextRecordFilter(this, currentType);
                                                    RecordEnumeration enumeration = (store = RecordStore.openRecordStore("cartoon_type", true)).enumerateRecords(filter, null, false);
                                                    // Acts as a flag so that the books of this type and
                                                    // their marks are removed only once, even when
                                                    // several type records match.
                                                    int first = 1;
                                                    while (enumeration.hasNextElement()) {
                                                            try {
                                                                    store.deleteRecord(enumeration.nextRecordId());
                                                                    if (first != 0) {
                                                                            RecordStore bookStore = null;
                                                                            try {
                                                                                    bookStore = RecordStore.openRecordStore("cartoon_book", true);
                                                                                    RecordEnumeration bookEnum = bookStore.enumerateRecords(new DoublePrefixRecordFilter(this, currentType), null, false);
                                                                                    while (bookEnum.hasNextElement()) {
                                                                                            int nextRecordId = bookEnum.nextRecordId();
                                                                                            byte[] record = bookStore.getRecord(nextRecordId);
                                                                                            // The book name is decoded from the record's first
                                                                                            // field so its marks can be deleted before the book
                                                                                            // record itself.
                                                                                            deleteMarks(new String(record, 1, record[0], "utf-8"));
                                                                                            bookStore.deleteRecord(nextRecordId);
                                                                                    }
                                                                            } catch (UnsupportedEncodingException ex) {
                                                                                    ex.printStackTrace();
                                                                            } catch (RecordStoreException ex) {
                                                                            } finally {
                                                                                    try {
                                                                                            if (bookStore != null) {
                                                                                                    bookStore.closeRecordStore();
                                                                                            }
                                                                                    } catch (RecordStoreException ex) {
                                                                                    }
                                                                            }
                                                                            first = 0;
                                                                    }
                                                            } catch (Exception ex) {
                                                            }
                                                    }
                                                    enumeration.destroy();
                                            } catch (RecordStoreException ex) {
                                            } finally {
                                                    if (store != null) {
                                                            try {
                                                                    store.closeRecordStore();
                                                            } catch (RecordStoreException ex) {
                                                            }
                                                    }
                                            }

                                            // The type list is rebuilt from the store; screenState
                                            // stays 0.
                                            showTypeList();
                                            return;
                                    }
                            } else if (screenState == 1) {
                                    currentBookName = (String) bookNames.elementAt(getSelectedIndex());
                                    // deleteBooks removes the book's marks as well; the book list
                                    // is then rebuilt for the same type.
                                    deleteBooks(currentBookName);
                                    showBooks(currentType);
                                    return;
                            } else if (screenState == 2) {
                                    // recordIds shares its index with the mark rows, so the
                                    // selected row gives the record id to delete.
                                    int recordId = (Integer) recordIds.elementAt(getSelectedIndex());
                                    RecordStore store = null;
                                    try {
                                            (store = RecordStore.openRecordStore("cartoon_mark", true)).deleteRecord(recordId);
                                    } catch (RecordStoreException ex) {
                                    } finally {
                                            try {
                                                    if (store != null) {
                                                            store.closeRecordStore();
                                                    }
                                            } catch (RecordStoreException ex) {
                                            }
                                    }
                                    showMarks(currentBookName);
                                    return;
                            }
                    } else if (command == addMarkCommand && currentEntry != null) {//添加书签
                            if (titleBox == null) {
                                    // The box holds at most 10 characters, and setString throws
                                    // IllegalArgumentException for longer text, so the default
                                    // title must fit: page index 4 gives "第5页", three characters.
                                    titleBox = new TextBox("输入书签标题", "", 10, TextField.ANY);
                                    titleBox.addCommand(okCommand);
                                    titleBox.addCommand(cancelCommand);
                                    titleBox.setCommandListener(this);
                            }
                            // The default title shows a one-based page number, so stored page 0
                            // appears as 第1页.
                            titleBox.setString(new StringBuffer().append("第").append(currentEntry.getCurrentPage() + 1).append("页").toString());
                            display.setCurrent(titleBox);
                            return;
                    }
            } else if (displayable == titleBox) {
                    if (command == okCommand) {
                            String markTitle = titleBox.getString();
                            String bookName = currentEntry.getBookTitle();
                            // The book's type field is taken from the entry's getPublishDate value
                            // and grouped under it in the type list.
                            String bookType = currentEntry.getPublishDate();
                            String bookSource = currentEntry.getSource();
                            String bookUrl = currentEntry.getFileConnection().getURL();
                            int page = currentEntry.getCurrentPage();
                            // Type and book records are written only when bookExists finds none; a
                            // mark record is added below every time.
                            if (!bookExists(bookName)) {
                                    if (!typeExists(bookType)) {
                                            RecordStore store = null;
                                            try {
                                                    store = RecordStore.openRecordStore("cartoon_type", true);
                                                    byte[] bytes = bookType.getBytes("utf-8");
                                                    store.addRecord(bytes, 0, bytes.length);
                                            } catch (UnsupportedEncodingException ex) {
                                            } catch (RecordStoreException ex) {
                                            } finally {
                                                    if (store != null) {
                                                            try {
                                                                    store.closeRecordStore();
                                                            } catch (RecordStoreException ex) {
                                                            }
                                                    }
                                            }
                                    }
                                    RecordStore store = null;
                                    ByteArrayOutputStream stream = null;
                                    try {
                                            store = RecordStore.openRecordStore("cartoon_book", true);
                                            stream = new ByteArrayOutputStream();
                                            byte[] bytes = bookName.getBytes("utf-8");
                                            // OutputStream.write keeps only the low 8 bits, and
                                            // showBooks takes each length as an unsigned byte.
                                            // Each field must therefore stay at or below 255
                                            // UTF-8 bytes for showBooks to parse it back.
                                            stream.write(bytes.length);
                                            stream.write(bytes);
                                            byte[] typeBytes = bookType.getBytes("utf-8");
                                            stream.write(typeBytes.length);
                                            stream.write(typeBytes);
                                            byte[] sourceBytes = bookSource.getBytes("utf-8");
                                            stream.write(sourceBytes.length);
                                            stream.write(sourceBytes);
                                            byte[] urlBytes = bookUrl.getBytes("utf-8");
                                            stream.write(urlBytes.length);
                                            stream.write(urlBytes);
                                            store.addRecord(stream.toByteArray(), 0, stream.size());
                                    } catch (IOException ex) {
                                    } catch (RecordStoreException ex) {
                                    } finally {
                                            try {
                                                    if (stream != null) {
                                                            stream.close();
                                                    }
                                                    if (store != null) {
                                                            store.closeRecordStore();
                                                    }
                                            } catch (RecordStoreException ex) {
                                            } catch (IOException ex) {
                                            }
                                    }
                            }
                            // The mark is appended even when the same page already has a mark, so
                            // repeated adds produce separate rows.
                            RecordStore store = null;
                            ByteArrayOutputStream stream = null;
                            try {
                                    store = RecordStore.openRecordStore("cartoon_mark", true);
                                    stream = new ByteArrayOutputStream();
                                    byte[] bytes = bookName.getBytes("utf-8");
                                    stream.write(bytes.length);
                                    stream.write(bytes);
                                    byte[] pageBytes;
                                    // 页码按小端序写入4个字节
                                    (pageBytes = new byte[4])[0] = (byte) page;
                                    pageBytes[1] = (byte) (page >> 8 & 255);
                                    pageBytes[2] = (byte) (page >> 16 & 255);
                                    pageBytes[3] = (byte) (page >> 24);
                                    stream.write(pageBytes);
                                    byte[] titleBytes = markTitle.getBytes("utf-8");
                                    // The title is at most 10 characters from the text box, which
                                    // is at most 30 UTF-8 bytes for CJK text, so it fits a
                                    // one-byte length.
                                    stream.write(titleBytes.length);
                                    stream.write(titleBytes);
                                    store.addRecord(stream.toByteArray(), 0, stream.size());
                            } catch (IOException ex) {
                            } catch (RecordStoreException ex) {
                            } finally {
                                    try {
                                            if (stream != null) {
                                                    stream.close();
                                            }
                                            if (store != null) {
                                                    store.closeRecordStore();
                                            }
                                    } catch (RecordStoreException ex) {
                                    } catch (IOException ex) {
                                    }
                            }
                    }
                    // Reached after both OK and Cancel: the current level is redrawn so a newly
                    // written type, book or mark appears, and then this list is shown again.
                    if (screenState == 0) {
                            showTypeList();
                    } else if (screenState == 1) {
                            showBooks(currentType);
                    } else if (screenState == 2) {
                            showMarks(currentBookName);
                    }
                    display.setCurrent(this);
            }

        }
        /**
         * Package-level helpers that give other classes access to private state; setCurrentPage
         * returns the value it assigned.
         */
        static int setCurrentPage(BookmarkForm form, int page){
        	return form.currentPage = page;
        }
        static String setCurrentBookName(BookmarkForm form, String bookName){
        	return form.currentBookName = bookName;
        }
        /**
         * Delegates to openFile, so the connection it opens is stored in the form's
         * fileConnection.
         */
        static boolean canOpenFile(BookmarkForm form, String url){
        	return form.openFile(url);
        }
        /**
         * Both getters return the live vectors, so later show calls change what a caller holds.
         */
        static Vector getPages(BookmarkForm form){
        	return form.pages;
        }
        static Vector getBookUrls(BookmarkForm form){
        	return form.bookUrls;
        }
}
