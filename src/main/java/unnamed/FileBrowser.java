/*
 * Lists the device file system in a List screen, starting at the file system roots and moving into
 * and out of directories, and reports a picked file to an outside listener. startLoading hands the
 * browser to a LoadEntriesTask on a new thread, and the static loadEntries routine fills the list
 * from FileSystemRegistry roots or from a FileConnection listing of currentPath. Picking an entry
 * records its name and starts a FileBrowserTask thread. The static helpers expose the listener and
 * the selected name, change currentPath through enterDirectory, or build the file url and forward
 * SELECT_COMMAND through notifySelected. After that, openConnection can open the url.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class FileBrowser extends List implements CommandListener
{
    public static final Command SELECT_COMMAND = new Command("选择", Command.OK, 1);
    public static final Command BACK_COMMAND = new Command("返回", Command.BACK, 0);

    private String currentPath = "/";
    private String label = null;
    /**
     * Set only by setTitle; while it is null, loadEntries shows the current path as the screen
     * title instead.
     */
    private String title;
    private String url;
    private String selectedName;
    private Image dirIcon;
    private Image fileIcon;
    private CommandListener listener;

    public FileBrowser(Display d)
    {
        super("", List.IMPLICIT);
        // The superclass listener is this object, while the overridden setCommandListener only
        // records the outside listener, so every command passes through commandAction first.
        super.setCommandListener(this);
        setSelectCommand(SELECT_COMMAND);
        addCommand(BACK_COMMAND);
        try
        {
            // If an icon fails to load it stays null, and entries are appended without an image.
            this.dirIcon = Image.createImage("/com/zalsazo/img/dir.png");
        }
        catch (IOException ex)
        {
            this.dirIcon = null;
        }

        try
        {
            this.fileIcon = Image.createImage("/com/zalsazo/img/file.png");
        }
        catch (IOException ex)
        {
            this.fileIcon = null;
        }

        final Image[] icons = new Image[] { this.fileIcon, this.dirIcon };
        startLoading();
    }

    private void startLoading()
    {
        new Thread(new LoadEntriesTask(this, this)).start();
    }

    public final void commandAction(Command c, Displayable d)
    {
        // Only SELECT_COMMAND is handled here. Any other command, such as BACK_COMMAND, is passed
        // to the outside listener, which must be set beforehand because it starts null.
        if (c.equals(SELECT_COMMAND))
        {
            List l = (List) d;
            // The selected name is read on the UI thread before the task thread starts, so the
            // task works with the entry chosen at this moment.
            this.selectedName = l.getString(l.getSelectedIndex());

            new Thread(new FileBrowserTask(this)).start();
        }
        else
        {
            this.listener.commandAction(c, d);
        }
    }

    public final void setTitle(String title)
    {
        this.title = title;
        super.setTitle(title);
    }

    public final FileConnection openConnection() throws IOException
    {
        // Opens read-only using the url built in notifySelected, so that must run
        // first.
        return (FileConnection) Connector.open(this.url, Connector.READ);
    }

    public final void setCommandListener(CommandListener commandListener)
    {
        this.listener = commandListener;
    }

    /**
     * Rebuilds the list for currentPath. The list is cleared first and '..' is always appended, so
     * a failed listing leaves only '..'.
     */
    static void loadEntries(FileBrowser browser)
    {
        if (browser.title == null)
        {
            // shows the path without storing it as a caller-set title
            browser.setListTitle(browser.currentPath);
        }
        Enumeration items = null;
        FileConnection conn = null;
        browser.deleteAll();

        // At the root the entries are the file system roots; '..' is still shown there, but
        // enterDirectory ignores it.
        if ("/".equals(browser.currentPath))
        {
            browser.append("..", browser.dirIcon);
            items = FileSystemRegistry.listRoots();
        }
        else
        {
            try
            {
                // The mode value 1 equals Connector.READ, so the directory is opened read-only.
                conn = (FileConnection) Connector.open(new StringBuffer().append("file:///").append(
                        browser.currentPath).toString(), 1);

                items = conn.list();
            }
            catch (IOException ex)
            {
            }

            browser.append("..", browser.dirIcon);
        }

        // Reached when the listing failed: the connection, if one was opened, is closed and the
        // list keeps only '..'.
        if (items == null)
        {
            try
            {
                if (conn != null)
                {
                    conn.close();
                }
                return;
            }
            catch (IOException ex)
            {
                return;
            }
        }

        while (items.hasMoreElements())
        {
            String item = (String) items.nextElement();

            // A trailing '/' marks a directory, which gets the directory icon; every other entry
            // gets the file icon.
            if (item.charAt(item.length() - 1) == '/')
                browser.append(item, browser.dirIcon);
            else
            {
                browser.append(item, browser.fileIcon);
            }
        }

        if (conn != null)
            try
            {
                conn.close();
            }
            catch (IOException ex)
            {
            }
    }

    static CommandListener getListener(FileBrowser browser)
    {
        return browser.listener;
    }

    static String getSelectedName(FileBrowser browser)
    {
        return browser.selectedName;
    }

    /**
     * Example: from "E:/photos/", the name ".." searches for '/' starting at index 8, finds it at
     * index 2 and leaves "E:/". From "E:/", the search from index 1 finds nothing, so the path
     * becomes "/". At the root, a name replaces the path outright.
     */
    static void enterDirectory(FileBrowser browser, String name)
    {
        if (browser.currentPath.equals("/"))
        {
            if (name.equals(".."))
            {
                return;
            }
            browser.currentPath = name;
        }
        else if (name.equals(".."))
        {
            int slash = browser.currentPath.lastIndexOf('/', browser.currentPath.length() - 2);

            if (slash != -1)
            {
                browser.currentPath = browser.currentPath.substring(0, slash + 1);
            }
            else
            {
                browser.currentPath = "/";
            }
        }
        else
        {
            // Listing names keep their trailing '/', so appending a directory name keeps
            // currentPath ending in '/'.
            browser.currentPath = new StringBuffer().append(browser.currentPath).append(name).toString();
        }

        browser.startLoading();
    }

    static void notifySelected(FileBrowser browser)
    {
        browser.url = new StringBuffer().append("file:///").append(browser.currentPath).append(
                browser.selectedName).toString();

        // With no listener set, the url is still recorded, so openConnection can be used even
        // though nobody is told.
        if (browser.listener != null)
            browser.listener.commandAction(SELECT_COMMAND, browser);
    }

    /**
     * Changes only the displayed title and leaves the title field null, so later loads keep
     * showing the current path.
     */
    private void setListTitle(String text)
    {
        super.setTitle(text);
    }
}
