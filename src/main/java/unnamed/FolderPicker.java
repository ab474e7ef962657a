/*
 * Lets the user walk the device file system, listing only directories, and choose one as a
 * download folder. Each listing runs on an AccessDeniedTask thread that calls refreshEntries.
 * Opening an entry stores selectedName and starts a ChainedRunner thread, which can use
 * getSelectedName and changeDirectory. currentPath is "/" for the list of roots, and otherwise a
 * path built from names ending in "/".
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

public final class FolderPicker extends List implements CommandListener {

	private String currentPath = "/";

	private static final Command openCommand = new Command("进入", Command.OK, 1);

	public static final Command downloadCommand = new Command("下载", Command.SCREEN, 1);

	public static final Command cancelCommand = new Command("取消", Command.BACK, 1);

	private CommandListener commandListener;

	private String currentUrl;

	private String title;

	private Display display;

	private Image folderIcon;

	private String selectedName;

	public FolderPicker(Display display) {
		super("", IMPLICIT);

		this.display = display;

		// The list always reports to itself, because the overridden setCommandListener only stores
		// the outer listener that this class forwards to.
		super.setCommandListener(this);
		this.setSelectCommand(openCommand);

		try {
			// If the icon can't be loaded, rows are shown without one.
			folderIcon = Image.createImage("/com/zalsazo/img/dir.png");
		}
		catch (IOException e) {
			folderIcon = null;
		}

		loadDirectory();
	}

	private void loadDirectory() {
		new Thread(new AccessDeniedTask(this)).start();
	}

	public final void commandAction(Command cmd, Displayable disp) {
		if (cmd.equals(openCommand)) {
			List list = (List) disp;
			selectedName = list.getString(list.getSelectedIndex());
			new Thread(new ChainedRunner(this)).start();
		}
		else if (cmd.equals(downloadCommand)) {
			this.currentUrl = "file:///" + this.currentPath;

			if (this.commandListener != null) {
				commandListener.commandAction(FolderPicker.downloadCommand, this);
			}
		}
		else {
			// Commands other than open and download are passed on to the outer listener.
			this.commandListener.commandAction(cmd, disp);
		}
	}

	public final void setTitle(String title) {
		// A stored title stops refreshEntries from replacing the title with the current path.
		this.title = title;
		super.setTitle(title);
	}

	public final String getCurrentUrl() {
		return this.currentUrl;
	}

	public final void setCommandListener(CommandListener commandListener) {
		this.commandListener = commandListener;
	}

	static void refreshEntries(FolderPicker fb) {
		if (fb.title == null) {
			fb.superSetTitle(fb.currentPath);
		}

		Enumeration entries = null;
		FileConnection fc = null;
		fb.deleteAll();

		if ("/".equals(fb.currentPath)) {
			// was at root location, so show roots
			fb.append("..", fb.folderIcon);
			entries = FileSystemRegistry.listRoots();
		}
		else {
			try {
				fc = (FileConnection) Connector.open("file:///" + fb.currentPath, Connector.READ);
				entries = fc.list();
			}
			catch (IOException ioe) {

			}

			// The ".." row is added even when opening or listing fails, so the user can still go
			// up.
			fb.append("..", fb.folderIcon);
		}

		if (entries == null) {
			try {
				if (fc != null) {
					fc.close();
				}
			}
			catch (IOException ioe2) {
			}

			return;
		}

		// only directories are listed
		while (entries.hasMoreElements()) {
			final String fileName = (String) entries.nextElement();
			final char lastChar = fileName.charAt(fileName.length() - 1);

			// 47 is '/', which ends directory names, so plain files are left out.
			if (lastChar == 47) {
				fb.append(fileName, fb.folderIcon);
			}
		}

		try {
			if (fc != null) {
				fc.close();
			}
		}
		catch (IOException ioe2) {

		}
	}

	static Display getDisplay(FolderPicker browser) {
		return browser.display;
	}

	static String getSelectedName(FolderPicker browser) {
		return browser.selectedName;
	}

	static void changeDirectory(FolderPicker browser, String file) {
		if (browser.currentPath.equals("/")) {
			// At the root list ".." has nowhere to go, so nothing is reloaded.
			if (file.equals("..")) {
				return;
			}
			else {
				browser.currentPath = file;
			}
		}
		else if (file.equals("..")) {
			// The search starts before the trailing slash: "E:/music/pop/" finds the slash at
			// index 8 and becomes "E:/music/", while "E:/" finds none and goes back to the roots.
			int lastSlash = browser.currentPath.lastIndexOf('/', browser.currentPath.length() - 2);

			if (lastSlash != -1) {
				browser.currentPath = browser.currentPath.substring(0, lastSlash + 1);
			}
			else {
				browser.currentPath = "/";
			}
		}
		else {
			browser.currentPath += file;
		}

		browser.loadDirectory();
	}

	private void superSetTitle(String title) {
		super.setTitle(title);
	}
}
