/*
 * Lists saved cartoons and their parts from two record stores, and deletes them on request.
 * FileList_Cartoon holds one UTF-8 cartoon name per record. FileList_Part holds one record per
 * part: four UTF-8 fields, each preceded by one length byte, namely part name, cartoon name, label
 * and file path. commandAction switches between cartoon rows (state 0) and part rows (state 1).
 * loadParts fills partNames and partPaths in the same order as the rows, so a selected index picks
 * its name and path; static helpers give the delete runnables access to private state.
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
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class CartoonList extends List implements CommandListener {
    public static final Command selectCommand = new Command("选择", Command.OK, 0);
    public static final Command backCommand = new Command("返回", Command.BACK, 0);
    private FileConnection fileConnection;
    private Image fileIcon = null;
    private final Command deleteCommand = new Command("删除", Command.SCREEN, 0);
    /**
     * Its order matches the rows appended in loadParts, so getSelectedIndex indexes it directly.
     */
    private Vector partNames;  // 存所有的章节名
    private String title = null;
    /* state: 当前显示的列表：
     0: 显示漫画列表
     1: 显示章节列表
     */
    private int state;

    /**
     * Receives backCommand when Back is pressed on cartoon rows, so it must be set before then.
     */
    CommandListener parentListener = null; // 父对象侦听
    /**
     * Runs parallel to partNames: the same index refers to the same part.
     */
    private final Vector partPaths;  // 存所有的章节文件的路径名
    /**
     * Set when a cartoon is opened; DeleteSelectedTask reads it back to reload that cartoon's
     * parts.
     */
    private String cartoonName; // 当前的漫画名
    private ListCallback callback = null;

    public CartoonList(Display display) {
        super("漫画列表", List.IMPLICIT);

        partNames = new Stack();
        partPaths = new Stack();
        state = 0;

        setSelectCommand(selectCommand);
        addCommand(backCommand);

        // setCommandListener is overridden to store the parent listener, so the List's own
        // listener has to be installed through super. Otherwise no command would reach
        // commandAction.
        super.setCommandListener(this);

        // If the icon can't be loaded, fileIcon stays null and cartoon rows are shown without an
        // image.
        try {
            fileIcon = Image.createImage("/com/zalsazo/img/file.png");
        } catch (IOException ex) {
            fileIcon = null;
        }

        reloadCartoons();
    }

    /**
     * 保存漫画记录和章节记录.
     */
    public static void saveCartoon(String partName, String cartoonName,
            String partLabel, String partPath) {

        // 写漫画记录，如果它已存在，不添加
        if (!cartoonExists(cartoonName)) {
            // Reached only when no stored cartoon record matches, so cartoon names stay unique.
            // Store errors are ignored, but the store is still closed in finally.
            RecordStore cartoonStore = null;
            try {
                cartoonStore = RecordStore.openRecordStore("FileList_Cartoon", true);
                byte[] data = cartoonName.getBytes("utf-8");
                cartoonStore.addRecord(data, 0, data.length);
            } catch (UnsupportedEncodingException ue) {
            } catch (RecordStoreException rse) {
            } finally {
                try {
                    if (cartoonStore != null) {
                        cartoonStore.closeRecordStore();
                    }
                } catch (RecordStoreException rse) {
                }
            }
        }

        // 写章节记录，如果未存在
        if (!partExists(partName)) {
            RecordStore partStore = null;
            ByteArrayOutputStream bytes = null;
            try {
                // Reached only when partExists finds no record for partName. Any IO or store error
                // is swallowed.
                partStore = RecordStore.openRecordStore("FileList_Part", true);
                bytes = new ByteArrayOutputStream();

                // 加入章节名
                byte[] data = partName.getBytes("utf-8");
                // write(int) keeps only the low eight bits, so each prefix is one byte holding 0
                // to 255. For part "a", cartoon "bc", label "d" and path "e", the record is
                // [1,a,2,b,c,1,d,1,e].
                bytes.write(data.length);
                bytes.write(data);

                // 加入漫画名
                data = cartoonName.getBytes("utf-8");
                bytes.write(data.length);
                bytes.write(data);

                // 加入章节标签
                data = partLabel.getBytes("utf-8");
                bytes.write(data.length);
                bytes.write(data);

                // 加入章节本地文件路径名
                data = partPath.getBytes("utf-8");
                bytes.write(data.length);
                bytes.write(data);

                // 写入记录
                partStore.addRecord(bytes.toByteArray(), 0, bytes.size());
            } catch (IOException ios) {
            } catch (RecordStoreException rse) {
            } finally {
                try {
                    if (bytes != null) {
                        bytes.close();
                    }
                    if (partStore != null) {
                        partStore.closeRecordStore();
                    }
                } catch (RecordStoreException rse) {
                } catch (IOException ios) {
                }
            }
        }
    }

    /**
     * 打开文件连接.
     */
    private boolean openConnection(String url) {
        // The connection is opened read-only. It stays in fileConnection even when the file is
        // missing and false is returned; an IOException also yields false.
        try {
            fileConnection = (FileConnection) Connector.open(url, Connector.READ);
            if (!fileConnection.exists()) {
                return false;
            }
            return true;
        } catch (IOException ioe) {
            return false;
        }
    }

    public final FileConnection getFileConnection() {
        return fileConnection;
    }

    /**
     * Stores the outer listener rather than replacing the List's own listener, which remains this
     * object.
     */
    public final void setCommandListener(CommandListener l) {
        this.parentListener = l;
    }

    /**
     * 获取漫画列表.
     */
    private void reloadCartoons() {
        setTitle("漫画列表--漫画名");
        RecordStore cartoonStore = null;
        try {
            cartoonStore = RecordStore.openRecordStore("FileList_Cartoon", true);
            RecordEnumeration re = cartoonStore.enumerateRecords(null, null, false);
            // Rows are cleared only after the store opened, so a failed open keeps the old rows.
            // Rows come back in enumeration order, unsorted.
            deleteAll();

            while (re.hasNextElement()) {
                // A record that fails to decode is skipped and the rest still load.
                try {
                    byte[] bytes = re.nextRecord();
                    String cartoonName = new String(bytes, "utf-8");
                    append(cartoonName, fileIcon);
                } catch (Exception ex) {
                }
            }

            // Commands are recomputed from the new row count before the enumeration is released.
            updateCommands();
            re.destroy();
        } catch (RecordStoreException rse) {
        } finally {
            try {
                if (cartoonStore != null) {
                    cartoonStore.closeRecordStore();
                }
            } catch (RecordStoreException rse) {
            }
        }
    }

    /**
     * 更新命令状态.
     */
    private void updateCommands() {
        // With no rows, Select and Delete are removed, so neither can act when getSelectedIndex
        // would return -1.
        if (size() > 0) {
            addCommand(deleteCommand);
            addCommand(selectCommand);
        } else {
            removeCommand(deleteCommand);
            removeCommand(selectCommand);
        }
    }

    /**
     * 获取选中的漫画的章节列表.
     */
    private void loadParts(String cartoonName) {

        setTitle("漫画列表--选择章节");
        RecordStore partStore = null;
        try {
            partStore = RecordStore.openRecordStore("FileList_Part", true);
            // Only the part records accepted by the filter built for cartoonName are listed. The
            // rows and both parallel vectors are cleared together so their indexes stay aligned.
            RecordEnumeration re = partStore.enumerateRecords(new PrefixedRecordFilter(this, cartoonName), null, false);
            deleteAll();
            partPaths.removeAllElements();
            partNames.removeAllElements();

            while (re.hasNextElement()) {
                byte[] bytes = re.nextRecord();
                int offset = 0;
                // Length bytes are read as unsigned, so a field of up to 255 UTF-8 bytes reads back.
                int len = bytes[offset] & 0xFF;
                String partName = new String(bytes, offset + 1, len, "utf-8");
                partNames.addElement(partName);

                // Skips the part name, then steps over the cartoon name's length byte and its
                // bytes without decoding them.
                offset += len + 1;
                len = bytes[offset] & 0xFF;
                offset += len + 1;

                // 跳过漫画名，列表中显示第三个字段
                len = bytes[offset] & 0xFF;
                partName = new String(bytes, offset + 1, len, "utf-8");
                append(partName, null);

                // For the record [1,a,2,b,c,1,d,1,e], the label's length byte is at offset 5 and
                // the path's at offset 7.
                offset += len + 1;

                //下面加入当前的章节包文件的文件路径名
                len = bytes[offset] & 0xFF;
                String fullPath = new String(bytes, offset + 1, len, "utf-8");
                partPaths.addElement(fullPath);
            }

            updateCommands();

        } catch (UnsupportedEncodingException ue) {
        } catch (RecordStoreException rse) {
        } finally {
            try {
                if (partStore != null) {
                    partStore.closeRecordStore();
                }
            } catch (RecordStoreException rse) {
            }
        }

    }

    /**
     * 判断记录内容是否与漫画名相同.
     */
    private static boolean matchesRecord(byte[] cartoonNameBytes, String cartoonName) {
        try {

            // Null on either side counts as no match. Otherwise the record is decoded as UTF-8 and
            // compared exactly, case included.
            if (cartoonNameBytes == null || cartoonName == null) {
                return false;
            }

            String compareTo = new String(cartoonNameBytes, "utf-8");

            if (cartoonName.equals(compareTo)) {
                return true;
            }

        } catch (UnsupportedEncodingException ue) {
        }
        return false;
    }

    /**
     * 测试特定的漫画名是否已经存在.
     */
    private static boolean cartoonExists(String cartoonName) {
        RecordStore cartoonStore = null;
        try {
            cartoonStore = RecordStore.openRecordStore("FileList_Cartoon", true);
            // Scans every cartoon record and releases the enumeration on both the match and
            // no-match paths. A store error returns false, so saveCartoon then adds the name.
            RecordEnumeration re = cartoonStore.enumerateRecords(null, null, true);

            while (re.hasNextElement()) {
                byte[] cartoonNameBytes = re.nextRecord();
                if (matchesRecord(cartoonNameBytes, cartoonName)) {
                    re.destroy();
                    return true;
                }
            }
            re.destroy();
        } catch (RecordStoreException rse) {
        } finally {
            try {
                if (cartoonStore != null) {
                    cartoonStore.closeRecordStore();
                }
            } catch (RecordStoreException rse) {
            }
        }
        return false;
    }

    /**
     * 测试章节名是否已经存在.
     */
    private static boolean partExists(String partName) {
        RecordStore partStore = null;
        try {
            partStore = RecordStore.openRecordStore("FileList_Part", true);
            RecordEnumeration re = partStore.enumerateRecords(new NameRecordFilter(partName), null, false);
            // One accepted record is enough; a store error reports false.
            if (re.hasNextElement()) {
                return true;
            }
        } catch (RecordStoreException rse) {
        } finally {
            try {
                if (partStore != null) {
                    partStore.closeRecordStore();
                }
            } catch (RecordStoreException rse) {
            }
        }
        return false;
    }

    public final void setCallback(ListCallback callback) {
        this.callback = callback;
    }

    public final boolean hasCallback() {
        if (callback != null) {
            return false;
        } else {
            return false;
        }
    }

    public final void commandAction(Command c, Displayable d) {
        // Only events from this list are handled.
        if (d == this) {
            if (c == selectCommand) {
                // 浏览漫画
                if (state == 0) {
                    state = 1;
                    // 显示所有的漫画章节
                    cartoonName = getString(getSelectedIndex());
                    loadParts(cartoonName);
                } // 显示一下
                else if (state == 1) {
                    // On part rows, Select is handed to ListCommandThread, which runs on its own
                    // thread.
                    new ListCommandThread(this, this).start();
                }

            } else if (c == backCommand) {
                // Back on cartoon rows leaves the screen via parentListener. On part rows it
                // returns to the cartoon rows.
                if (state == 0) {
                    parentListener.commandAction(backCommand, this);
                } else if (state == 1) {
                    reloadCartoons();
                    state = 0;
                }
            } else if (c == deleteCommand) {
                if (state == 0) {
                    // Deletion runs on a new thread so record-store and file I/O stay off the
                    // event thread: ListItemSelector handles cartoon rows and DeleteSelectedTask
                    // handles part rows.
                    new Thread(new ListItemSelector(this)).start();
                } else if (state == 1) {
                    new Thread(new DeleteSelectedTask(this)).start();
                }
            }
        }
    }

    public static PartInfo readPartInfo(String partName) {

        RecordStore partStore = null;
        try {

            partStore = RecordStore.openRecordStore("FileList_Part", true);
            // The first accepted record is decoded field by field, but only the path goes into the
            // returned PartInfo. Null means no record matched, or a store or encoding error
            // occurred.
            RecordEnumeration re = partStore.enumerateRecords(new NameFilter(partName), null, false);
            if (re.hasNextElement()) {
                byte[] bytes = re.nextRecord();
                int offset = 0;
                int len = bytes[offset] & 0xFF;
                partName = new String(bytes, offset + 1, len, "utf-8");

                offset += len + 1;
                len = bytes[offset] & 0xFF;
                String cartoonName = new String(bytes, offset + 1, len, "utf-8");

                offset += len + 1;
                len = bytes[offset] & 0xFF;
                String partLabel = new String(bytes, offset + 1, len, "utf-8");

                offset += len + 1;
                len = bytes[offset] & 0xFF;
                String partPath = new String(bytes, offset + 1, len, "utf-8");

                PartInfo info = new PartInfo();
                info.path = partPath;
                return info;
            }
        } catch (UnsupportedEncodingException ue) {
        } catch (RecordStoreException rse) {
        } finally {
            try {
                if (partStore != null) {
                    partStore.closeRecordStore();
                }
            } catch (RecordStoreException rse) {
            }
        }

        return null;
    }

    /**
     * These static accessors let helper runnables in this package reach private fields and
     * methods.
     */
    static Vector getPartPaths(CartoonList list) {
        return list.partPaths;
    }

    static boolean openFile(CartoonList list, String url) {
        return list.openConnection(url);
    }

    /**
     * 删除漫画记录及其所有章节记录和章节文件.
     */
    static void deleteCartoon(CartoonList list, String cartoonName) {
        RecordStore partStore = null;
        try {
            RecordStore cartoonStore = RecordStore.openRecordStore("FileList_Cartoon", true);
            // cartoonStore is closed once its record is gone; only partStore is closed in finally.
            RecordEnumeration re = cartoonStore.enumerateRecords(new WholeRecordFilter(list, cartoonName), null, false);
            // nextRecordId is used because deleteRecord needs the ID; every cartoon record the
            // filter accepts is removed.
            while (re.hasNextElement()) {
                cartoonStore.deleteRecord(re.nextRecordId());
            }
            cartoonStore.closeRecordStore();

            partStore = RecordStore.openRecordStore("FileList_Part", true);
            // Each part record the second filter accepts is then read to find its file path.
            re = partStore.enumerateRecords(new ShiftedRecordFilter(list, cartoonName), null, false);
            while (re.hasNextElement()) {
                int id = re.nextRecordId();
                byte[] bytes = partStore.getRecord(id);
                int offset = 0;
                int len = bytes[offset] & 0xFF;
                new String(bytes, offset + 1, len, "utf-8");

                // Steps over the part name, cartoon name and label to reach the path's length
                // byte.
                offset += len + 1;
                len = bytes[offset] & 0xFF;
                offset += len + 1;
                len = bytes[offset] & 0xFF;
                offset += len + 1;

                // 章节文件的路径名
                len = bytes[offset] & 0xFF;
                String fullPath = new String(bytes, offset + 1, len, "utf-8");
                // Connector.open without a mode opens read-write, which FileConnection.delete
                // needs.
                FileConnection file = (FileConnection) Connector.open(fullPath);
                // The record is deleted before the file. When a file cannot be deleted (e.g. it is
                // already gone), the loop still goes on with the other parts.
                partStore.deleteRecord(id);
                try {
                    file.delete();
                } catch (IOException ioe) {
                }
                file.close();
            }
        } catch (IOException ioe) {
        } catch (RecordStoreException rse) {
        } finally {
            try {
                if (partStore != null) {
                    partStore.closeRecordStore();
                }
            } catch (RecordStoreException rse) {
            }
        }
    }

    static void reload(CartoonList list) {
        list.reloadCartoons();
    }

    static Vector getPartNames(CartoonList list) {
        return list.partNames;
    }

    /**
     * 删除章节记录及其章节文件.
     */
    static void deletePartFiles(CartoonList list, String partName) {
        RecordStore partStore = null;
        try {
            partStore = RecordStore.openRecordStore("FileList_Part", true);
            // Walks the fields the same way as deleteCartoon. Here an IOException from delete is
            // not caught per file, so it ends the loop after that record is already deleted, and
            // is then printed.
            RecordEnumeration re = partStore.enumerateRecords(new TitleRecordFilter(list, partName), null, false);
            while (re.hasNextElement()) {
                int id = re.nextRecordId();
                byte[] bytes = partStore.getRecord(id);
                int offset = 0;
                int len = bytes[offset] & 0xFF;
                offset += len + 1;
                len = bytes[offset] & 0xFF;
                offset += len + 1;
                len = bytes[offset] & 0xFF;
                offset += len + 1;

                // 章节文件的路径名
                len = bytes[offset] & 0xFF;
                String fullPath = new String(bytes, offset + 1, len, "utf-8");
                FileConnection file = (FileConnection) Connector.open(fullPath);
                partStore.deleteRecord(id);
                file.delete();
                file.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (RecordStoreException rse) {
        } finally {
            try {
                if (partStore != null) {
                    partStore.closeRecordStore();
                }
            } catch (RecordStoreException rse) {
            }
        }
    }

    static String getCartoonName(CartoonList list) {
        return list.cartoonName;
    }

    /**
     * Rebuilds the part rows without changing state or cartoonName.
     */
    static void showParts(CartoonList list, String cartoonName) {
        list.loadParts(cartoonName);
    }
}
