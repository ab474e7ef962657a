/*
 * Shows the pages of a comic book file on a full-screen game canvas. openBook opens a stream,
 * either on a FileConnection or on an in-memory byte array, and readHeader parses the header, the
 * metadata strings and the table of page offsets. renderPage then loads the current page through
 * loadPage, places it with layoutPage and draws it with paintPage. keyPressed turns keys into page
 * changes, scrolling and a flip animation, run by helper threads that move drawX/drawY through the
 * package-level accessors and wait on the static keyLock and flipLock. Error text collects in
 * errorMessage, and while it is non-empty it replaces normal drawing and blocks key handling.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class ComicCanvas extends GameCanvas implements
		CommandListener, ListCallback {
	/**
	 * Also sizes pageBuffer, so it caps the size of every page image; readHeader rejects it if
	 * negative or larger than the known stream length.
	 */
	private int imageDataSize = 0;//数据区的长度,来自头
	/**
	 * Reopened from position 0 by openStream before each positioned read, because page and index
	 * reads skip forward from the start of the data.
	 */
	private DataInputStream stream;
	private int fileSize;//来自头

	/**
	 * Null or empty means no error; any other value makes renderPage draw this text and makes
	 * keyPressed ignore keys. openBook resets it, and readHeader resets it again once the magic
	 * bytes match.
	 */
	private String errorMessage = null;

	private byte majorVersion;//来自头
	private byte minorVersion;//来自头

	private String bookTitle;//来自头
	private int pageWidth = 0;//来自头
	private int pageHeight = 0;//来自头
	private int pageCount = 0;//来自头
	private String author = null;//来自头
	private String publisher = null;//来自头
	private String publishDate = null;//来自头
	private String source = null;//来自数据块
	private String note = null;//来自数据块
	private String copyright = null;//来自数据块

	private Image pageImage = null;

	/**
	 * Read per page by loadPage. It is remapped through rotationMap when rotated, may be raised
	 * when the image is bigger than the screen, and picks the branch in layoutPage.
	 */
	private byte layoutMode = 0;//来自数据块
	/**
	 * The two tick values are read by the animation helpers only through getTickInterval and
	 * getTickStep.
	 */
	private byte tickInterval = 0;//来自数据块
	private byte tickStep = 0;//来自数据块

	/**
	 * Allocated once per header at imageDataSize bytes and reused for every page, so no page image
	 * may be longer than the header's data size.
	 */
	private byte[] pageBuffer = null;

	private int currentPage = 0;//当前的页码

	public final int getCurrentPage() {
		return currentPage;
	}

	public final void setCurrentPage(int page) {
		// Out-of-range pages are ignored. Clearing pageImage makes renderPage reload the page from
		// pageOffsets instead of only repainting the old one.
		if ((page < pageCount) && (page >= 0)) {
			currentPage = page;
			pageImage = null;
			System.gc();
			this.setFullScreenMode(true);
			layoutPage();
			renderPage();
		}
	}

	private Image leftArrow = null;
	private Image rightArrow = null;
	private Image upArrow = null;
	private Image downArrow = null;

	/**
	 * The three locks are static, so they are shared by every ComicCanvas. keyLock wakes a thread
	 * waiting for the second press of key 5, flipLock wakes a flip thread waiting for the next
	 * screen, and paintLock serialises renderPage.
	 */
	private static final Object keyLock = new Object();
	private static final Object flipLock = new Object();
	private static Object paintLock = new Object();

	boolean showPageNumber = true;//显示页码
	/**
	 * Set only after a freshly loaded page has been flushed to the screen.
	 */
	long lastPaintTime;// 上次画面更新的时间
	/**
	 * True when the page and the screen disagree in orientation, one wider than tall and the other
	 * taller than wide. loadPage then turns each image a quarter turn.
	 */
	private boolean rotated = false;//图片要旋转么
	/**
	 * Indexed by the layout byte of a page while rotated. loadPage rejects any byte outside its 25
	 * entries before the lookup.
	 */
	private byte[] rotationMap = new byte[] { 0, 4, 3, 1, 2, 8, 7, 11, 9, 10, 5,
			12, 6, 14, 15, 16, 13, 18, 19, 20, 17, 22, 23, 24, 21 };
	/**
	 * Set by keys 1 and 3 and cleared by key 2 or by loading a page. selectedPage is zero-based
	 * and clamped to 0..pageCount-1.
	 */
	private boolean pageSelecting = false;//是否正在选页
	private int selectedPage = 0;//当前指向的页面
	private int imageHeight = 0;
	private int imageWidth = 0;
	/**
	 * Absolute offsets from the start of the data, one per page, read from the index at the
	 * header's index offset.
	 */
	private int[] pageOffsets;//每页在文件中的偏移量
	/**
	 * Top-left corner where the page image is drawn. It is negative on an axis where the image is
	 * larger than the screen and only partly visible.
	 */
	private int drawX;
	private int drawY;
	/**
	 * Set to 1 after opening a book or changing page, 2 while a flip thread runs, and 3 after key
	 * 6 cuts a flip short to its end position.
	 */
	private int state;
	/**
	 * Position that a flip moves drawX/drawY toward. It is computed by layoutPage and jumped to
	 * directly when key 6 interrupts a flip.
	 */
	private int endX;
	private int endY;
	private FileConnection fileConnection;//文件链接
	//菜单
	public static final Command backToMenuCommand = new Command("返回主菜单",
			Command.EXIT, 1);
	public static final Command browseWebCommand = new Command("网页浏览",
			Command.SCREEN, 1);
	public static final Command browseFileCommand = new Command("浏览文件",
			Command.SCREEN, 1);
	private final Command introCommand = new Command("漫画简介", Command.SCREEN, 1);
	private final Command addBookmarkCommand = new Command("添加书签",
			Command.SCREEN, 1);
	private final Command myComicsCommand = new Command("我的漫画",
			Command.SCREEN, 1);
	public static final Command downloadListCommand = new Command("下载列表",
			Command.SCREEN, 1);
	public static final Command recommendCommand = new Command("推荐好友",
			Command.SCREEN, 1);
	private Display display = null;
	/**
	 * True when layoutPage finds nothing to scroll. Key 6 then goes straight to the next page
	 * instead of starting a flip.
	 */
	private boolean singleScreen = false;
	boolean waitingForNext = false;
	private boolean messageVisible = false;//消息是否可见
	private String message = null;//消息内容
	/**
	 * Keeps showTimedMessage to one timer thread at a time; setMessageTimerRunning is the hook
	 * that clears it.
	 */
	private boolean messageTimerRunning = false;
	private long messageStartTime = 0L;
	private CommandListener commandListener = null;
	/**
	 * 0 reads from fileConnection, 1 from memoryData. Any other value leaves openStream without a
	 * stream.
	 */
	private int sourceType;// 源的类型
	private byte[] memoryData;//内存中的数据
	private boolean preloading = false;
	/**
	 * Counts consecutive presses of keys that are neither page keys nor arrows; the second such
	 * press shows the usage hint.
	 */
	private int keyPressCount = 0;
	boolean autoFlip = true;
	boolean skipRequested = false;
	private BookDetailForm introForm = null;
	private BookmarkForm addBookmarkForm = null;
	private CartoonList myComicsForm = null;

	// 得到漫画的相关字段
	public final String getSource() {
		// Source text, which readHeader takes from the first zero-terminated string after the
		// fixed header fields.
		return this.source;
	}

	public final void setCommandListener(final CommandListener commandlistener) {
		// Overrides Displayable.setCommandListener. The constructor registers this canvas itself
		// through super, and the listener stored here only receives the commands that
		// commandAction does not handle itself.
		this.commandListener = commandlistener;
	}

	public final String getBookTitle() {
		return this.bookTitle;
	}

	public final String getAuthor() {
		return author;
	}

	public final String getPublisher() {
		return publisher;
	}

	public final String getPublishDate() {
		return publishDate;
	}

	public final String getNote() {
		return note;
	}

	public final String getCopyright() {
		return copyright;
	}

	// 初始化漫画数据。参数是是否绘制页面
	public final void openBook(boolean paint) {
		// Resets the per-book fields, reopens the stream and parses the header. With paint true a
		// valid header leads to renderCurrent, which draws page 0 on the event thread. A null
		// stream shows the error whatever paint is.
		errorMessage = "";
		state = 1;
		pageCount = 0;
		author = null;
		publisher = null;
		publishDate = null;
		source = null;
		copyright = null;
		pageImage = null;
		layoutMode = 0;
		tickInterval = 0;
		tickStep = 0;
		currentPage = 0;
		showPageNumber = true;
		preloading = false;
		setFullScreenMode(true);
		openStream();
		if (stream == null) {
			errorMessage = errorMessage + "文件读取错误0x0001\n";
			showError();
			return;
		}
		boolean headerOK = readHeader();
		if (paint) {
			if (headerOK) {
				renderCurrent();
			} else {
				showError();
			}
		}
	}

	// 设置数据在内存中
	public final void setMemoryData(final byte[] data) {
		this.memoryData = data;
	}

	public final void setSourceType(final int sourceType) {
		this.sourceType = sourceType;
	}

	// 显示消息
	private void showMessage(final String message) {
		// The bar stays up until paintMessage or another caller clears messageVisible; no timer is
		// started here.
		this.message = message;
		this.messageVisible = true;
		renderPage();
	}

	private void paintMessage() {
		// Hides the bar by clearing the flag and then repainting the page over a black screen.
		if (messageVisible) {
			messageVisible = false;
			Graphics g = getGraphics();
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());
			paintPage(g);
			flushGraphics();
		}
	}

	// 显示定时消息
	private void showTimedMessage(final String message) {
		this.message = message;
		// Each call restarts the start time, so the timer measures from the latest message.
		this.messageStartTime = System.currentTimeMillis();
		this.messageVisible = true;
		renderPage();
		if (!messageTimerRunning) {
			messageTimerRunning = true;
			new Thread(new MessageTimerTask(this)).start();
		}
	}

	private void openStream() {
		// A close failure is recorded but the open below is still attempted. Callers check stream
		// for null, which means the open failed.
		if (stream != null) {
			try {
				stream.close();
				stream = null;
			} catch (IOException ex) {
				errorMessage = errorMessage + "0x0010:" + ex.getMessage() + "\n";
				showError();
			}
		}
		try {
			if (sourceType == 0) {
				// A connection closed earlier, for example by setFileConnection's caller or an
				// earlier read, is reopened from its own URL.
				if (!fileConnection.isOpen()) {
					fileConnection = (FileConnection) Connector.open(fileConnection.getURL());
				}
				stream = fileConnection.openDataInputStream();
			} else if (sourceType == 1) {//缓冲
				stream = new DataInputStream(new ByteArrayInputStream(
						memoryData));
			}
		} catch (IOException ex) {
			errorMessage = errorMessage + "0x0011:" + ex.getMessage() + "\n";
			showError();
		}

	}

	// 数据源的实际长度，未知时返回-1
	private long streamLength() throws IOException {
		// With a memory source but no data it returns -1, and readHeader then skips the checks
		// against the real length.
		if (sourceType == 0) {
			return fileConnection.fileSize();
		} else if ((sourceType == 1) && (memoryData != null)) {
			return memoryData.length;
		}
		return -1;
	}

	public final FileConnection getFileConnection() {
		return this.fileConnection;
	}

	public final void setFileConnection(FileConnection fileConnection) {
		// A close failure on the old connection is swallowed, so swapping in a new file always
		// succeeds.
		if (this.fileConnection != null) {
			try {
				this.fileConnection.close();
			} catch (IOException ex) {
				// 丢掉缓存连接
			}
		}
		this.fileConnection = fileConnection;
	}

	// 处理1.2.3键
	private void handlePageKey(int keyCode) {
		
		// Also reached from keyRepeated, so holding 1 or 3 steps repeatedly. Example with
		// pageCount 6 and currentPage 4: the first 3 sets selectedPage 5 and prompts for page 6, a
		// second 3 stays clamped at 5, and 2 then calls setCurrentPage(5).
		switch (keyCode) {
		case Canvas.KEY_NUM3:
			if (!pageSelecting) {
				pageSelecting = true;
				selectedPage = currentPage + 1;
			} else {
				selectedPage++;
			}
			if (selectedPage >= pageCount) {
				selectedPage = pageCount - 1;
			}
			showTimedMessage("第" + (selectedPage + 1) + "页,2键确定");
			break;
		case Canvas.KEY_NUM2:
			if (pageSelecting) {
				pageSelecting = false;
				setCurrentPage(selectedPage);
				paintMessage();
			}
			break;
		case Canvas.KEY_NUM1:
			if (!pageSelecting) {
				pageSelecting = true;
				selectedPage = currentPage - 1;
			} else {
				selectedPage--;
			}
			if (selectedPage < 0) {
				selectedPage = 0;
			}
			showTimedMessage("第" + (selectedPage + 1) + "页,2键确定");
			break;
		default:
			break;
		}
	}

	public ComicCanvas(Display disp) {
		// false lets key events reach keyPressed and keyRepeated instead of only the game key
		// state.
		super(false);
		display = disp;
		this.setTitle("漫吧");
		addCommand(addBookmarkCommand);
		addCommand(introCommand);
		addCommand(downloadListCommand);
		addCommand(browseWebCommand);
		addCommand(myComicsCommand);
		addCommand(browseFileCommand);
		addCommand(recommendCommand);
		addCommand(backToMenuCommand);
		super.setCommandListener(this);
		// Each arrow image loads separately, so a missing one leaves only that field null;
		// paintPage then fails with a NullPointerException when it needs that arrow.
		try {
			leftArrow = Image.createImage("/com/zalsazo/img/m_left.png");
		} catch (IOException ex) {
		}
		try {
			rightArrow = Image.createImage("/com/zalsazo/img/m_right.png");
		} catch (IOException ex) {
		}
		try {
			upArrow = Image.createImage("/com/zalsazo/img/m_up.png");
		} catch (IOException ex) {
		}
		try {
			downArrow = Image.createImage("/com/zalsazo/img/m_down.png");
		} catch (IOException ex) {
		}
		System.gc();
	}

	// 从输入流读取字符串（一直读到00h为止）。utf-8编码的里面有的字符用6位编码，
	// 字符串就要重新组合一下
	private String readString(DataInputStream stream, int limit) throws IOException {
		// Groups bytes into UTF-8 characters: a byte whose top two bits are not 10 starts a new
		// character and flushes the previous group. For example 41 E4 B8 AD 00 gives one ASCII
		// character when E4 arrives and one three-byte character at the terminator. encodeBuffer
		// holds up to six bytes.
		StringBuffer strBuff = new StringBuffer();
		byte[] encodeBuffer = new byte[6];
		byte b = 0;
		int i = 0;

		while (true) {
			try {
				b = stream.readByte();
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex; // 由readHeader显示错误
			}
			// The zero terminator is consumed and not stored, so the next read starts on the
			// following field.
			if (b == 0) { // 读到最后了
				break;
			}

			if (((b & 0xC0) != 0x80) && (i > 0)) { // 遇到下一个字符开始了
				try {
					strBuff.append(new String(encodeBuffer, 0, i, "utf-8"));
				} catch (UnsupportedEncodingException ex) {
					errorMessage = errorMessage + "0x0062" + ex.getMessage();
					ex.printStackTrace();
				}
				i = 0;
			}
			encodeBuffer[i] = b;
			i++;
		}

		if (i > 0) {
			try {
				strBuff.append(new String(encodeBuffer, 0, i, "utf-8"));
			} catch (UnsupportedEncodingException ex) {
				errorMessage = errorMessage + "0x0061" + ex.getMessage();
				ex.printStackTrace();
			}
		}

		return strBuff.toString();
	}

	// 读一个漫画的头
	private boolean readHeader() {
		// Header order: 6 magic bytes, 4-byte size, major and minor version bytes, 32-byte title,
		// width, height, one skipped byte, another 32-byte string, 4+5 skipped bytes, page count,
		// data size, index offset, 20-byte author, 10-byte publisher, 10-byte date, then three
		// zero-terminated strings.
		boolean validMagic = false;
		byte[] value = new byte[4];
		/** 读取6个字节的bookMark */
		byte[] magic = new byte[6];
		try {
			stream.read(magic);
			validMagic = magic.length == 6 && magic[0] == 'Q'
					&& magic[1] == 'L' && magic[2] == 'L' && magic[3] == 'R'
					&& magic[4] == 'M' && magic[5] == 'F';
			if (!validMagic) {
				stream.close();
				stream = null;
				errorMessage = errorMessage + "文件格式错误！\n";
				showError();
				return false;
			} else {
				errorMessage = "";
			}
			stream.read(value);
			fileSize = RecordStream.readInt(value, 0);
			stream.read(value, 0, 1);
			majorVersion = value[0];
			stream.read(value, 0, 1);
			minorVersion = value[0];
			// Only versions 1.3 and 1.4 are read, because loadPage knows only their two page
			// record layouts.
			if ((majorVersion != 1) || ((minorVersion != 3) && (minorVersion != 4))) {
				errorMessage = errorMessage + "无法读取" + majorVersion + "."
						+ minorVersion + "版本的文件格式\n";
				showError();
				return false;
			}
			byte[] tempBuffer = new byte[32];// 存储中间的过程数据
			stream.read(tempBuffer);
			int i = 0;
			// Fixed-width text fields are zero-padded. A field with no zero byte uses its full
			// width, here 32 bytes.
			for (i = 0; i < tempBuffer.length; i++) {
				if (tempBuffer[i] == 0) {
					break;
				}
			}
			bookTitle = new String(tempBuffer, 0, i, "utf-8");
			stream.read(value);
			pageWidth = RecordStream.readInt(value, 0);
			stream.read(value);
			pageHeight = RecordStream.readInt(value, 0);
			rotated = false;
			// Orientation is compared, not size: a 600x400 page on a 240x320 screen sets rotated,
			// a 400x600 page does not.
			if ((pageWidth > pageHeight) && (getWidth() < getHeight())) {
				rotated = true;
			}
			if ((pageWidth < pageHeight) && (getWidth() > getHeight())) {
				rotated = true;
			}
			stream.read(value, 0, 1);
			stream.read(tempBuffer);
			int j = 0;
			for (j = 0; j < tempBuffer.length; j++) {
				if (tempBuffer[j] == 0) {
					break;
				}
			}
			new String(tempBuffer, 0, j, "utf-8");
			stream.read(value);
			stream.read(value, 0, 1);
			stream.read(value, 0, 1);
			stream.read(value, 0, 1);
			stream.read(value, 0, 1);
			stream.read(value, 0, 1);
			stream.read(value);
			pageCount = RecordStream.readInt(value, 0);
			stream.read(value);
			imageDataSize = RecordStream.readInt(value, 0);
			long actualLength = streamLength();
			// Guards the buffer and index allocations below. Example: a 1000-byte file declaring
			// 300 pages needs 1200 index bytes and is rejected. When the length is unknown (-1),
			// only negative values are caught.
			if ((pageCount < 0) || (imageDataSize < 0)
					|| ((actualLength >= 0) && ((imageDataSize > actualLength)
							|| ((long) pageCount * 4 > actualLength)))) {
				errorMessage = errorMessage + "文件格式错误！\n";
				showError();
				return false;
			}
			pageBuffer = new byte[imageDataSize];
			stream.read(value);
			int indexOffset = RecordStream.readInt(value, 0);
			byte[] tmp = new byte[20];
			stream.read(tmp, 0, 20);
			int authorLength = 0;
			for (authorLength = 0; authorLength < tmp.length; authorLength++) {
				if (tmp[authorLength] == 0) {
					break;
				}
			}
			author = new String(tmp, 0, authorLength, "utf-8");
			tmp = new byte[10];
			stream.read(tmp);
			int publisherLength = 0;
			for (publisherLength = 0; publisherLength < tmp.length; publisherLength++) {
				if (tmp[publisherLength] == 0) {
					break;
				}
			}
			publisher = new String(tmp, 0, publisherLength, "utf-8");
			tmp = new byte[10];
			stream.read(tmp);
			int publishDateLength = 0;
			for (publishDateLength = 0; publishDateLength < tmp.length; publishDateLength++) {
				if (tmp[publishDateLength] == 0) {
					break;
				}
			}
			publishDate = new String(tmp, 0, publishDateLength, "utf-8");
			source = readString(stream, -1);
			note = readString(stream, -1);
			copyright = readString(stream, -1);
			// The index offset counts from the start of the data, so the stream is reopened rather
			// than read on from the end of the header.
			openStream();
			if (stream == null) {
				errorMessage = errorMessage + "文件读取错误0x0002\n";
				showError();
				return false;
			}
			stream.skipBytes(indexOffset);
			pageOffsets = new int[pageCount];
			for (int page = 0; page < pageCount; page++) {
				stream.read(value);
				pageOffsets[page] = RecordStream.readInt(value, 0);
			}
			// 保存这一本漫画的信息
			if (fileConnection != null) {
				CartoonList.saveCartoon(this.bookTitle, this.source, this.note,
						fileConnection.getURL());
			}
			return true;
		} catch (IOException ex) {
			errorMessage = errorMessage + "0x0013:" + ex.getMessage() + "\n";
			showError();
		}
		return false;
	}

	// 跳到一个漫画的前一页
	private boolean previousPage() {
		// Only moves the index and drops the image; the caller lays out and renders. On the first
		// page it shows a timed notice and returns false.
		if (currentPage > 0) {
			currentPage--;
			pageImage = null;
			System.gc();
			this.setFullScreenMode(true);
		} else {
			showTimedMessage("已是第一页");
			return false;
		}
		return true;
	}

	// 跳到一个漫画的后一页
	private boolean nextPage() {
		// Same contract as previousPage, stopping at pageCount - 1.
		if (currentPage < pageCount - 1) {
			currentPage++;
			pageImage = null;
			System.gc();
			this.setFullScreenMode(true);
		} else {
			showTimedMessage("已是最后一页");
			return false;
		}
		return true;
	}

	/**
	 * Page record: 4-byte record length, layout byte, tick data (one byte in 1.3, two in 1.4),
	 * 4-byte image length, then the image bytes after the rest of the record header. Returns false
	 * on any failure, leaving pageImage null.
	 */
	private boolean loadPage(int offset) {//读取指定页的内容到内存中
		paintMessage();//隐藏消息条
		pageSelecting = false;
		try {
			openStream();//打开数据流
			if (stream == null) {
				errorMessage = errorMessage + "文件读取错误0x0003\n";
				showError();
				return false;
			}
			stream.skipBytes(offset);
			byte[] value = new byte[4];
			stream.read(value);
			int recordLength = RecordStream.readInt(value, 0);
			byte[] oneByte = new byte[1];
			stream.read(oneByte);
			layoutMode = oneByte[0];
			if (rotated) {
				// The range check must come before the lookup, or a bad layout byte would throw
				// outside the caught exceptions.
				if ((layoutMode < 0) || (layoutMode >= rotationMap.length)) {
					errorMessage = errorMessage + "文件格式错误！\n";
					showError();
					return false;
				}
				layoutMode = rotationMap[layoutMode];
			}
			// Version 1.3 stores a single size code from which the tick interval and step are
			// looked up. Version 1.4 stores both bytes directly, one byte more, which is why the
			// skip below differs by one.
			if (minorVersion == 3) {
				// Size codes outside 1..8 leave both tickInterval and tickStep at 0.
				stream.read(oneByte);
				byte sizeCode = oneByte[0];
				tickInterval = 0;
				switch (sizeCode) {
				case 1:
					tickInterval = 25;
					break;
				case 2:
					tickInterval = 20;
					break;
				case 3:
					tickInterval = 16;
					break;
				case 4:
					tickInterval = 26;
					break;
				case 5:
					tickInterval = 20;
					break;
				case 6:
					tickInterval = 25;
					break;
				case 7:
					tickInterval = 20;
					break;
				case 8:
					tickInterval = 21;
				}

				tickStep = 0;
				switch (sizeCode) {
				case 1:
					tickStep = 1;
					break;
				case 2:
					tickStep = 1;
					break;
				case 3:
					tickStep = 1;
					break;
				case 4:
					tickStep = 2;
					break;
				case 5:
					tickStep = 2;
					break;
				case 6:
					tickStep = 3;
					break;
				case 7:
					tickStep = 3;
					break;
				case 8:
					tickStep = 4;
				}

			} else if (minorVersion == 4) {
				stream.read(oneByte);
				tickInterval = oneByte[0];
				stream.read(oneByte);
				tickStep = oneByte[0];
			}
			stream.read(value);
			int imageLength = RecordStream.readInt(value, 0);
			// An image longer than pageBuffer would overflow the buffer fill below, so it is
			// rejected as a format error.
			if ((imageLength < 0) || (imageLength > pageBuffer.length)) {
				errorMessage = errorMessage + "文件格式错误！\n";
				showError();
				return false;
			}
			if (minorVersion == 3) {
				// 10 and 11 are the bytes read so far in each version, 4+1+1+4 and 4+1+2+4.
				// Example: a 1.4 record with length 11 skips 0 and the image follows at once.
				stream.skipBytes(recordLength - 10);
			} else if (minorVersion == 4) {
				stream.skipBytes(recordLength - 11);
			}
			stream.readFully(pageBuffer, 0, imageLength);
			pageImage = Image.createImage(pageBuffer, 0, imageLength);
			if (rotated) {
				// TRANS_ROT270 turns the decoded image by a quarter turn so that it matches the
				// screen's orientation. The width and height read afterwards are the rotated ones.
				pageImage = Image.createImage(pageImage, 0, 0, pageImage
						.getWidth(), pageImage.getHeight(), Sprite.TRANS_ROT270);
			}
			imageWidth = pageImage.getWidth();
			imageHeight = pageImage.getHeight();
			// Only when the declared page size differs from the screen, a mode is promoted if the
			// image overflows: mode 0 adds 1 for too wide and 4 for too tall. Example: a 300x400
			// image on 240x320 becomes 0+1+4 = 5. Modes above 4 keep their value.
			switch (layoutMode) {
			case 0:
				if (pageWidth != getWidth()) {
					if (imageWidth > getWidth()) {
						layoutMode += 1;
					}
				}
				if (pageHeight != getHeight()) {
					if (imageHeight > getHeight()) {
						layoutMode += 4;
					}
				}
				break;
			case 1:
				if (pageWidth != getWidth()) {
					if (imageWidth > getWidth()) {
						layoutMode = 7;
					}
				}
				break;
			case 2:
				if (pageWidth != getWidth()) {
					if (imageWidth > getWidth()) {
						layoutMode = 5;
					}
				}
				break;
			case 3:
				if (pageHeight != getHeight()) {
					if (imageHeight > getHeight()) {
						layoutMode = 6;
					}
				}
				break;
			case 4:
				if (pageHeight != getHeight()) {
					if (imageHeight > getHeight()) {
						layoutMode = 8;
					}
				}
				break;
			default:
				// Ignorable
			}
			layoutPage();
			return true;
		} catch (IOException ex) {
			errorMessage = errorMessage + "0x0014:" + ex.getMessage() + "\n";
			showError();
		} catch (OutOfMemoryError ex) {
			// Out of memory leaves pageImage null after a collection, so the next renderPage tries
			// the same page again.
			System.gc();
		} catch (IllegalArgumentException ex) {
			// Ignorable
		}
		return false;
	}

	// 处理每个页的布局
	private void layoutPage() {
		// For each mode it sets the start (drawX, drawY) and the flip end (endX, endY). An axis
		// that fits the screen is centred and counted in alignCount. Example, mode 5 with a
		// 300x200 image on 240x320: drawX -60 and endX 0, drawY 60 centred, so alignCount is 1 and
		// the page is not single-screen.
		int alignCount = 0;
		if (layoutMode == 0) {
			drawX = (getWidth() - imageWidth) / 2;
			drawY = (getHeight() - imageHeight) / 2;
			alignCount++;
		} else if (layoutMode == 1) {
			// Mode 1 scrolls from the top edge to the bottom edge and counts only the vertical
			// axis. Mode 2 below is the same in reverse.
			endX = (getWidth() - imageWidth) / 2;
			drawX = (getWidth() - imageWidth) / 2;
			if (imageHeight >= getHeight()) {
				drawY = 0;
				endY = getHeight() - imageHeight;
			} else {
				drawY = (getHeight() - imageHeight) / 2;
				endY = drawY;
				alignCount++;
			}
		} else if (layoutMode == 2) {
			endX = (getWidth() - imageWidth) / 2;
			drawX = (getWidth() - imageWidth) / 2;
			if (imageHeight >= getHeight()) {
				drawY = getHeight() - imageHeight;
				endY = 0;
			} else {
				drawY = (getHeight() - imageHeight) / 2;
				endY = drawY;
				alignCount++;
			}
		} else if (layoutMode == 3) {
			// Mode 3 starts with the right edge visible (drawX = width - imageWidth) and ends at
			// the left edge. Mode 4 below runs left to right.
			if (imageWidth >= getWidth()) {
				drawX = getWidth() - imageWidth;
				endX = 0;
			} else {
				drawX = (getWidth() - imageWidth) / 2;
				endX = drawX;
				alignCount++;
			}
			drawY = (getHeight() - imageHeight) / 2;
			endY = (getHeight() - imageHeight) / 2;
		} else if (layoutMode == 4) {
			if (imageWidth >= getWidth()) {
				drawX = 0;
				endX = getWidth() - imageWidth;
			} else {
				drawX = (getWidth() - imageWidth) / 2;
				endX = drawX;
				alignCount++;
			}
			drawY = (getHeight() - imageHeight) / 2;
			endY = (getHeight() - imageHeight) / 2;
		} else if ((layoutMode == 5) || (layoutMode == 6)
				|| (layoutMode == 13) || (layoutMode == 19)
				|| (layoutMode == 21)) {
			if (imageWidth >= getWidth()) {
				drawX = getWidth() - imageWidth;
				endX = 0;
			} else {
				drawX = (getWidth() - imageWidth) / 2;
				endX = drawX;
				alignCount++;
			}
			if (imageHeight >= getHeight()) {
				drawY = 0;
				endY = getHeight() - imageHeight;
			} else {
				drawY = (getHeight() - imageHeight) / 2;
				endY = drawY;
				alignCount++;
			}
		} else if ((layoutMode == 7) || (layoutMode == 8)
				|| (layoutMode == 14) || (layoutMode == 20)
				|| (layoutMode == 22)) {
			if (imageWidth >= getWidth()) {
				drawX = 0;
				endX = getWidth() - imageWidth;
			} else {
				drawX = (getWidth() - imageWidth) / 2;
				endX = drawX;
				alignCount++;
			}
			if (imageHeight >= getHeight()) {
				drawY = 0;
				endY = getHeight() - imageHeight;
			} else {
				drawY = (getHeight() - imageHeight) / 2;
				endY = drawY;
				alignCount++;
			}
		} else if ((layoutMode == 9) || (layoutMode == 11)
				|| (layoutMode == 15) || (layoutMode == 17)
				|| (layoutMode == 23)) {
			if (imageWidth >= getWidth()) {
				drawX = 0;
				endX = getWidth() - imageWidth;
			} else {
				drawX = (getWidth() - imageWidth) / 2;
				endX = drawX;
				alignCount++;
			}
			if (imageHeight >= getHeight()) {
				drawY = getHeight() - imageHeight;
				endY = 0;
			} else {
				drawY = (getHeight() - imageHeight) / 2;
				endY = drawY;
				alignCount++;
			}
		} else if ((layoutMode == 10) || (layoutMode == 12)
				|| (layoutMode == 16) || (layoutMode == 18)
				|| (layoutMode == 24)) {
			if (imageWidth >= getWidth()) {
				drawX = getWidth() - imageWidth;
				endX = 0;
			} else {
				drawX = (getWidth() - imageWidth) / 2;
				endX = drawX;
				alignCount++;
			}
			if (imageHeight >= getHeight()) {
				drawY = getHeight() - imageHeight;
				endY = 0;
			} else {
				drawY = (getHeight() - imageHeight) / 2;
				endY = drawY;
				alignCount++;
			}
		}

		// Mode 0 is always single-screen. Modes 1 to 4 are when their one scrolling axis fits, and
		// modes from 5 up when both axes fit. Modes outside the listed sets keep the previous
		// positions.
		singleScreen = false;
		if (layoutMode == 0) {
			singleScreen = true;
		}
		if ((layoutMode > 0) && (layoutMode <= 4)
				&& (alignCount == 1)) {
			singleScreen = true;
		}
		if ((layoutMode >= 5) && (alignCount == 2)) {
			singleScreen = true;
		}
	}

	protected final void keyRepeated(final int keyCode) {
		// Repeats go only to the page picker, so holding 4 or 6 does not turn several pages.
		super.keyRepeated(keyCode);
		handlePageKey(keyCode);
	}

	protected final void keyPressed(final int keyCode) {
		super.keyPressed(keyCode);
		// While an error is shown, every key is ignored.
		if ((errorMessage != null) && (!"".equals(errorMessage))) {
			return;
		}
		if ((keyCode == Canvas.KEY_NUM4) || (keyCode == Canvas.KEY_NUM6)
				|| (keyCode == Canvas.KEY_NUM5) || (keyCode == Canvas.KEY_NUM1)
				|| (keyCode == Canvas.KEY_NUM2) || (keyCode == Canvas.KEY_NUM3)) {
			keyPressCount = 0;
		} else {
			boolean arrowKey = false;
			if (((keyCode < Canvas.KEY_NUM0) || (keyCode > Canvas.KEY_NUM9))
					&& (keyCode != Canvas.KEY_STAR)
					&& (keyCode != Canvas.KEY_POUND)) {
				int gameAction = getGameAction(keyCode);
				arrowKey = (gameAction == Canvas.UP)
						|| (gameAction == Canvas.DOWN)
						|| (gameAction == Canvas.LEFT)
						|| (gameAction == Canvas.RIGHT);
			}
			// 其他键连按两次时显示操作提示
			if (!arrowKey) {
				keyPressCount++;
				if (keyPressCount >= 2) {
					showTimedMessage("4，6键翻页。1，3键快速选页。");
					keyPressCount = 0;
				}
			} else {
				keyPressCount = 0;
			}
		}
		// Key 5 works in every state. The first press only sets skipRequested, and the second
		// wakes whichever thread waits on keyLock.
		if (keyCode == Canvas.KEY_NUM5) {
			if (!skipRequested) {
				skipRequested = true;
			} else {
				synchronized (keyLock) {
					skipRequested = false;
					keyLock.notify();
				}
			}
		} else if (state != 2) {
			// With nothing left to scroll, or after a flip reached its end (state 3), key 6 turns
			// the page.
			if ((keyCode == Canvas.KEY_NUM6)
					&& ((singleScreen) || (state == 3))) { // 单屏或等下一屏
				if (!nextPage()) {
					return;
				}
				state = 1;
				layoutPage();
				renderPage(); // 重绘一下
			} else if ((keyCode == Canvas.KEY_NUM6) && (state == 1)) { // 未单屏
				// flip翻屏
				state = 2;
				autoFlip = true;
				skipRequested = false;

				new Thread(new AnimationLoop(this)).start();
			} else if (keyCode == Canvas.KEY_NUM4) {
				if (previousPage()) {
					state = 1;
					layoutPage();
					renderPage(); // 重绘一下
				}
			}
			// Each arrow press starts a new scroll thread. RIGHT falls through into default, which
			// does nothing.
			if ((keyCode < Canvas.KEY_NUM0) || (keyCode > Canvas.KEY_NUM9)) {
				if (keyCode != Canvas.KEY_STAR) {
					if (keyCode != Canvas.KEY_POUND) {
						int gameAction;
						switch (gameAction = getGameAction(keyCode)) {
						case Canvas.UP:
							new Thread(new ScrollUpTask(this)).start();
							break;
						case Canvas.DOWN:
							new Thread(new ScrollDownTask(this)).start();
							break;
						case Canvas.LEFT:
							new Thread(new ScrollLeftTask(this)).start();
							break;
						case Canvas.RIGHT:
							new Thread(new ScrollRightTask(this)).start();
						default:
							// Nothing to do.
						}
					}
				}
			}
			handlePageKey(keyCode);
		} else { //fliping
			// A flip thread waiting between screens is released. Otherwise the flip is cut to its
			// end position and state 3 makes the next key 6 turn the page.
			if (keyCode == Canvas.KEY_NUM6) {
				if (waitingForNext) {
					synchronized (flipLock) {
						waitingForNext = false;
						flipLock.notify();
					}
				} else {
					autoFlip = false;
					skipRequested = false;
					drawX = endX;
					drawY = endY;
					renderPage();
					state = 3;
				}

			}
		}
	}

	private void showError() { // 显示错误
		// Wraps the error text character by character at the screen width, with 2 extra pixels
		// after each character and between lines. It always clears the screen, even when the text
		// is empty.
		Graphics g = getGraphics();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(255, 255, 255);

		int x = 0;
		int y = 0;
		int size = g.getFont().getHeight();
		for (int i = 0; i < errorMessage.length(); i++) {
			char ch = errorMessage.charAt(i);
			if (ch == '\n') {
				x = 0;
				y += size + 2;
				continue;
			}

			String ch_Str = String.valueOf(ch);
			int width = g.getFont().stringWidth(ch_Str);
			if (x + width > getWidth()) {
				x = 0;
				y += size + 2;
			}

			g.drawString(ch_Str, x, y, Graphics.TOP | Graphics.LEFT);
			x += width + 2;
		}

		flushGraphics();
	}

	public final void paint(final Graphics g) {
		// super.paint copies the off-screen buffer, then the page and message bar are drawn over
		// it.
		super.paint(g);
		paintPage(g);
	}

	public final void saveAutoBookmark() {
		// Needs fileConnection to be set, since the bookmark is keyed by its URL.
		BookmarkForm.saveAutoMark(this.bookTitle, "[自动]" + this.source,
				this.fileConnection.getURL(), currentPage);
	}

	private void paintPage(final Graphics g) {
		g.setClip(0, 0, getWidth(), getHeight());
		try {
			if (pageImage != null) {
				int size = g.getFont().getHeight();
				// The strip behind the page number uses whatever colour the Graphics already has.
				g.fillRect(0, getHeight() - size - 5, getWidth(), size + 5);
				g.drawImage(pageImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC,
						Font.SIZE_SMALL));
				g.setColor(255, 0, 0);
				if (state != 2) { // 浏览一页时
					if (showPageNumber) {
						g.drawString("" + (currentPage + 1) + "/" + pageCount, getWidth() / 2,
								getHeight() - 5, Graphics.BOTTOM | Graphics.HCENTER);
					}
					// Each arrow marks an edge where part of the image is off screen, based on
					// drawX/drawY against the image size.
					if (drawY < 0) {
						g.drawImage(upArrow, getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
					}
					if (drawY + imageHeight > getHeight()) {
						g.drawImage(downArrow, getWidth() / 2, getHeight() - 1,
								Graphics.BOTTOM | Graphics.HCENTER);
					}
					if (drawX < 0) {
						g.drawImage(leftArrow, 1, getHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
					}
					if (drawX + imageWidth > getWidth()) {
						g.drawImage(rightArrow, getWidth() - 1, getHeight() / 2,
								Graphics.VCENTER | Graphics.RIGHT);
					}
				} else if (waitingForNext) {
					g.drawImage(rightArrow, getWidth() / 2, getHeight() - 1,
							Graphics.BOTTOM | Graphics.HCENTER);
				}
			}

			// 显示消息条
			if ((messageVisible) && (message != null)) {
				// The 50-pixel bar plus 4 border pixels is centred vertically. Example on a
				// 320-pixel screen: barY is (320-54)/2 = 133.
				int barHeight = 50;
				int borderHeight = 4;
				int barY = (getHeight() - barHeight - borderHeight) / 2;
				g.setColor(160, 160, 160);
				g.drawLine(0, barY, getWidth(), barY);
				g.setColor(255, 255, 255);
				g.drawLine(0, barY + 1, getWidth(), barY + 1);
				g.setColor(210, 228, 246);
				g.fillRect(0, barY + 2, getWidth(), barHeight);
				g.setColor(200, 200, 200);
				g.drawLine(0, barY + 2 + barHeight, getWidth(), barY + 2
						+ barHeight);
				g.setColor(160, 160, 160);
				g.drawLine(0, barY + 3 + barHeight, getWidth(), barY + 3
						+ barHeight);
				g.setColor(255, 0, 0);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
				int msgStringWidth = g.getFont().stringWidth(message);
				int msgX = 0;
				// Text wider than the screen starts at x 0. Otherwise it is centred, for example
				// 180 pixels of text on 240 gives x 30.
				if (msgStringWidth > getWidth()) {
					msgX = 0;
				} else {
					msgX = (getWidth() - msgStringWidth) / 2;
				}
				int msgY = barY + (barHeight - g.getFont().getHeight()) / 2;
				g.drawString(this.message, msgX, msgY, Graphics.TOP | Graphics.LEFT);
			}
		} catch (NullPointerException ex) {
			errorMessage = errorMessage + "0x0015:" + ex.getMessage() + "\n";
			showError();
		}
		return;
	}

	private void renderPage() {
		synchronized (paintLock) {
			// The check is made again after getGraphics because a failure in between may have
			// added error text.
			if ((errorMessage != null) && (!"".equals(errorMessage))) {
				showError();
				return;
			}
			Graphics g = getGraphics();
			if ((errorMessage != null) && (!"".equals(errorMessage))) {
				return;
			}
			if (stream == null) {
				return;
			}

			// Only a missing image causes a load and a full redraw with flush. An image already
			// loaded just queues a repaint through paint.
			if (pageImage == null) {
				if ((pageOffsets == null) || (currentPage < 0)
						|| (currentPage >= pageOffsets.length)) {
					return;
				}
				if (!loadPage(pageOffsets[currentPage])) {
					return;
				}
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, getWidth(), getHeight());
				paintPage(g);
				flushGraphics();
				lastPaintTime = System.currentTimeMillis();
				if (!showPageNumber) {
					showPageNumber = true;
					// Monitors are reentrant and pageImage is now set, so this nested call only
					// queues a repaint.
					renderPage();
				}
				if (!preloading) {
					preloading = true;
					// A preload thread starts after each page load; the flag is cleared again
					// right after the thread starts.
					new Thread(new PreloadTask(this)).start();
					preloading = false;
				}
			} else {
				repaint();
			}
		}
	}

	// 处理菜单
	public final void commandAction(final Command cmd, Displayable d) {
		// Commands are dispatched by the screen that raised them: the bookmark form, the comics
		// list, or this canvas.
		if (d == addBookmarkForm) {
			if (cmd == BookmarkForm.BACK_COMMAND) {
				display.setCurrent(this);
				addBookmarkForm = null;
				setFullScreenMode(true);
				return;
			}
			if (cmd == BookmarkForm.OK_COMMAND) {
				// A mark in another book opens that book's file before the page is restored.
				if (!addBookmarkForm.isCurrentBook()) {
					this.setFileConnection(addBookmarkForm.getFileConnection());
					openBook(true);
				}
				setCurrentPage(addBookmarkForm.getPageNumber());
				display.setCurrent(this);
				addBookmarkForm = null;
				setFullScreenMode(true);
				return;
			}

		} else if (d == myComicsForm) {
			if (cmd == CartoonList.backCommand) {
				display.setCurrent(this);
				setFullScreenMode(true);
				this.myComicsForm = null;
				return;
			} else if (cmd == CartoonList.selectCommand) {
				// When the list cannot call back, the chosen file is opened here instead.
				if (!myComicsForm.hasCallback()) { // 不能回调的情况
					this.setFileConnection(myComicsForm.getFileConnection());
					this.openBook(true);
				}
				this.setCurrentPage(0);
				this.display.setCurrent(this);
				this.myComicsForm = null;
				this.setFullScreenMode(true);
				return;

			}
		} else {
			if (cmd.equals(this.introCommand)) {
				if (this.introForm == null) {
					this.introForm = new BookDetailForm(this);
				}
				this.introForm.refresh();
				display.setCurrent(this.introForm);
			} else if (cmd.equals(this.addBookmarkCommand)) {
				if (addBookmarkForm == null) {
					addBookmarkForm = new BookmarkForm(display);
					addBookmarkForm.setCommandListener(this);
					addBookmarkForm.setCurrentEntry(this);
				}
				display.setCurrent(addBookmarkForm);
			} else if (cmd.equals(this.myComicsCommand)) {
				if (this.myComicsForm == null) {
					this.myComicsForm = new CartoonList(this.display);
					this.myComicsForm.setCallback(this);
					this.myComicsForm.setCommandListener(this);
				}
				this.display.setCurrent(myComicsForm);
			} else {
				// Every other command goes to the listener stored by setCommandListener, which
				// must be set before such a command arrives.
				commandListener.commandAction(cmd, this);
			}
		}
	}

	/**
	 * Static accessors give the helper task classes access to private fields; they do the same as
	 * the instance accessors further down.
	 */
	static int getTickStep(ComicCanvas canvas) {
		return canvas.tickStep;
	}
	static int getTickInterval(ComicCanvas canvas) {
		return canvas.tickInterval;
	}
	static int getLayoutMode(ComicCanvas canvas) {
		return canvas.layoutMode;
	}
	static int getImageWidth(ComicCanvas canvas) {
		return canvas.imageWidth;
	}
	static int getImageHeight(ComicCanvas canvas) {
		return canvas.imageHeight;
	}
	static int getDrawX(ComicCanvas canvas) {
		return canvas.drawX;
	}
	static int getDrawY(ComicCanvas canvas) {
		return canvas.drawY;
	}
	static void setDrawX(ComicCanvas canvas, int x) {
		canvas.drawX = x;
	}
	static void setDrawY(ComicCanvas canvas, int y) {
		canvas.drawY = y;
	}
	static void increaseDrawX(ComicCanvas canvas, int n) {
		canvas.drawX += n;
	}
	static void increaseDrawY(ComicCanvas canvas, int n) {
		canvas.drawY += n;
	}
	static void decreaseDrawX(ComicCanvas canvas, int n) {
		canvas.drawX -= n;
	}
	static void decreaseDrawY(ComicCanvas canvas, int n) {
		canvas.drawY -= n;
	}
	/**
	 * Threads waiting on these locks are released by keyPressed on keys 5 and 6.
	 */
	static Object getKeyLock() {
		return keyLock;
	}
	static Object getFlipLock() {
		return flipLock;
	}
	static void renderCurrent(ComicCanvas canvas) {
		canvas.renderCurrent();
	}
	static void setState(ComicCanvas canvas, int n) {
		canvas.state = n;
	}
	final int getDrawX() {
		return drawX;
	}
	final int getDrawY() {
		return drawY;
	}
	final void setDrawX(int x) {
		drawX = x;
	}
	final void setDrawY(int y) {
		drawY = y;
	}
	final void increaseDrawX(int n) {
		drawX += n;
	}
	final void increaseDrawY(int n) {
		drawY += n;
	}
	final void decreaseDrawX(int n) {
		drawX -= n;
	}
	final void decreaseDrawY(int n) {
		drawY -= n;
	}
	final int getImageWidth() {
		return imageWidth;
	}
	final int getImageHeight() {
		return imageHeight;
	}
	/**
	 * Draws the page on the event thread, for callers that may run on other threads: renderPage
	 * flushes while holding paintLock, and flushGraphics waits for the event thread, which may
	 * itself be waiting for paintLock.
	 */
	final void renderCurrent() {
		// Posting the render to the event thread keeps the flush out of the caller's thread.
		display.callSerially(new Runnable() {
			public void run() {
				renderPage();
			}
		});
	}
	/**
	 * Hooks for the message timer: the start time lets it measure elapsed time, and the flags let
	 * it hide the bar and allow a new timer.
	 */
	final long getMessageStartTime() {
		return messageStartTime;
	}
	final void setMessageTimerRunning(boolean b) {
		messageTimerRunning = b;
	}
	final boolean isMessageVisible() {
		return messageVisible;
	}
	final void setMessageVisible(boolean b) {
		messageVisible = b;
	}
	/**
	 * These let helper threads draw the page into the off-screen buffer before flushing it
	 * themselves.
	 */
	final Graphics getPageGraphics() {
		return getGraphics();
	}
	final void drawOn(Graphics g) {
		paintPage(g);
	}
}
