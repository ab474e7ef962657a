/*
 * Shows a gauge and a status line for one download and keeps that download's URL, names, byte
 * counts, thread and file stream in package fields that other classes read and write.
 * startDownload adds the two commands and starts an IdleWatchdog on this download. Each command
 * goes first to commandAction, which records a cancel and then hands the command on to the
 * listener stored by setCommandListener. The static helpers give other classes the per-download
 * checking flag and monitor, and start a ResourceLoadThread for a download.
 */
package unnamed;

import com.zalsazo.richmedia.RichMedia;

import java.io.DataOutputStream;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

/**
 * Progress screen of one download; the save and resume threads update its fields under lock.
 */
final class DownloadCanvas extends Form implements CommandListener {

    /**
     * One object shared by every download, unlike the per-instance monitor below.
     */
    static final Object lock = new Object();

    static Command backgroundCommand = new Command("后台", Command.BACK, 1);

    static Command cancelCommand = new Command("取消", Command.CANCEL, 1);

    String downloadUrl;
    String partName;
    String cartoonName;
    String partLabel;
    String fileBaseName;
    long bytesDone;
    long bytesTotal;
    long lastActivity;
    long startTime;
    boolean cancelled;
    boolean completed;
    Thread downloadThread;
    FileConnection fileConnection;
    String fileUrl;
    DataOutputStream output;

    private boolean checking;
    private final Object monitor = new Object();
    private final Gauge gauge = new Gauge(null, false, 100, 0);
    private final StringItem status = new StringItem(null, "");
    private CommandListener listener;

    DownloadCanvas(String title) {
        super(title);
        append(gauge);
        append(status);
        // Registers this form with Form itself, because the overridden setCommandListener below
        // only stores the outer listener.
        super.setCommandListener(this);
    }

    /**
     * Stores the listener that gets every command after commandAction; it must be set before a
     * command arrives, or commandAction throws NullPointerException.
     */
    public final void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == cancelCommand) {
            // Set before the listener runs, so the listener and the download threads already see
            // the cancel.
            cancelled = true;
        }
        listener.commandAction(command, displayable);
    }

    void setStatus(String text) {
        status.setText(text);
    }

    void setProgress(long percent) {
        // The gauge's maximum is 100, so the value is a percentage, cut to int.
        gauge.setValue((int) percent);
    }

    void startDownload() {
        addCommand(backgroundCommand);
        addCommand(cancelCommand);
        new IdleWatchdog(this).start();
    }

    void showConfirm() {
        Panel panel = new Panel("提示");
        TextPanel content = new TextPanel();
        // The text panel is sized to 150 by 200.
        content.setBounds(0, 0, 150, 200, true);
        content.setText("下载完成,是否打开?");
        panel.setLeftCommand(new ReloadItem(this, "打开"));
        panel.setRightCommand(new OpenReaderAction(this, "返回"));
        panel.setBody(content);
        RichMedia.getRichMedia().setCanvas(new RootCanvas(RichMedia.getRichMedia().getDisplay(), panel));
        RichMedia.getRichMedia().getCanvas().show();
    }

    public final String toString() {
        // Gives, for example, "name_part 40%"; a cancelled download shows the cancel suffix even
        // when it is also completed.
        return cartoonName + "_" + partLabel + " " + gauge.getValue() + "%" + (cancelled ? " 取消" : completed ? " 完成" : "");
    }

    static void setChecking(DownloadCanvas download, boolean checking) {
        download.checking = checking;
    }

    static boolean isChecking(DownloadCanvas download) {
        return download.checking;
    }

    static Object getMonitor(DownloadCanvas download) {
        return download.monitor;
    }

    static void startResumeThread(DownloadCanvas download) {
        // Each call starts a new thread, so calling it twice gives two threads on the same
        // download.
        new ResourceLoadThread(download).start();
    }
}
