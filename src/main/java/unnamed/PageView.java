package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Scrollable page view: firstVisible is the index of the first box whose bottom reaches scrollTop,
 * and selected is the index of the highlighted box or -1 when none is selected.
 */
public class PageView extends NavigableScreen {
	/**
	 * Receives each resource stream before parsing and is passed as both handler arguments of
	 * HtmlRenderer; setListener links it back to this view.
	 */
	private DownloadHandler listener;
	/** 文档对象 */
	protected PageDocument document;
	protected String url;
	private boolean showLoading;

	private int mode;

	/** 当前加载文字说明 */
	protected String loadingText;

	private HtmlRenderer renderer;
	/**
	 * When false, reload does nothing, so a width change keeps the stale layout.
	 */
	protected boolean autoLoad;
	/**
	 * HTML from showHtml, used by reload only when url is empty.
	 */
	protected String pendingHtml;

	/**
	 * Left offset applied to page content and loading text; the renderer's layout width subtracts
	 * both this and scrollbarWidth.
	 */
	private int indent;
	private int scrollbarWidth;
	/** 当前滚动y坐标 */
	private int scrollTop;
	/**
	 * Pixels moved per line scroll; a page scroll moves height minus this, so with height 200 a
	 * page moves 170 and 30 px stay in view.
	 */
	private int pageStep;
	private int firstVisible;
	private int selected;

	public PageView() {
		this.selected = -1;
		this.keyHandler = new SoftKeyHandler(this);
		this.pageStep = 30;
		this.mode = 0;
		this.initFont(true);
		// The scrollbar is as wide as one space in the default font.
		this.setScrollbarWidth(2, Font.getDefaultFont().charWidth(' '));
		this.autoLoad = true;
	}

	/**
	 * 设置下载监听器
	 * 
	 * @param listener 下载监听器对象
	 */
	public final void setListener(DownloadHandler listener) {
		this.listener = listener;
		if (this.listener != null) {
			this.listener.setOwner(this);
		}

	}

	/**
	 * 得到当前正在浏览的文档地址
	 * 
	 * @return 地址
	 */
	public final synchronized String getUrl() {
		// Once a document is open its own address wins over the url field; showHtml clears that
		// field to an empty string.
		if (this.document != null) {
			return this.document.getUrl();
		} else {
			return this.url;
		}
	}

	public final void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	/**
	 * 设置大小，宽度改变时刷新页面
	 */
	public final synchronized void setSize(int width, int height) {
		int oldWidth = this.width;
		super.setSize(width, height);
		// Only a width change reloads, because the layout width handed to the renderer depends on
		// it.
		if (this.width != oldWidth) {
			this.reload();
		}
	}

	/**
	 * 给出地址打开网页
	 * 
	 * @param pageUrl 网页地址
	 */
	public void load(String pageUrl) {
		this.url = pageUrl;
		// With no size yet only the URL is stored; the first setSize that changes the width then
		// loads it through reload.
		if (this.width > 0 && this.height > 0) {
			// Stops any running renderer so two loads never fill documents at the same time.
			this.stopLoader();
			LinkOpener link = new LinkOpener(this, pageUrl);
			link.start();
		}
	}

	protected void reload() {
		if (this.autoLoad) {
            if (!StringHelper.isEmpty(this.url)) {
                this.load(this.url);
            } else if (!StringHelper.isEmpty(this.pendingHtml)) {
                this.startLoading();
            }
		}

	}

	/**
	 * 显示给定的网页文本，操作在线程中进行
	 * 
	 * @param html 网页文本
	 */
	public final synchronized void showHtml(String html) {
		this.pendingHtml = html;
		// Emptying url makes reload take the pendingHtml branch.
		this.url = "";
		this.startLoading();
	}

	private void startLoading() {
		this.stopLoader();
		ReloadTask task = new ReloadTask(this);
		task.start();
	}

	/**
	 * 打开资源文件
	 * 
	 * @param resourceUrl 资源定位
	 * @return 错误代码，为200时成功
	 * @throws IOException 可能会发生IO错误
	 */
	protected int openResource(String resourceUrl) throws IOException {
		// The prefix test ignores case; any other scheme returns 404 without reading.
		if (!resourceUrl.toLowerCase().startsWith("resource://")) { // NOI18N
			return 404;
		}
		int sep = resourceUrl.indexOf('?');
		String name = sep > 0 ? resourceUrl.substring(0, sep) : "";
		// 保留 "resource:/" 之后的 "/"，作为绝对资源路径
		if (name.length() == 0) {
			name = resourceUrl.substring(10);
		} else {
			name = name.substring(10);
		}

		InputStream in = this.getClass().getResourceAsStream(name);
		if (in != null) {

			this.loadingText = "读取 " + resourceUrl;

			String type = "unknown/unknown";

			try {
				// The page is parsed only when handleDownload returns 0; the stream is closed
				// either way, and 200 is returned whenever no exception escapes, parsed or not.
				if (this.listener.handleDownload(resourceUrl, null, type, in, -1L) == 0) {
					this.parseStream(resourceUrl, in);
				}
			} finally {
				in.close();
			}
			return 200;
		} else {
			return 404;
		}
	}

	/**
	 * 停止对网页的加载
	 */
	public final synchronized void stopLoader() {
		if (this.renderer != null) {
			this.renderer.stop();
		}

	}

	private synchronized void initFont(boolean antialiased) {
		this.showLoading = true;

		if (this.showLoading) {
			this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		} else {
			this.font = null;
		}

	}

	/**
	 * 设置滚动条
	 * 
	 * @param indent 滚动条其实位置
	 * @param scrollbarWidth 滚动条宽度
	 */
	public final void setScrollbarWidth(int indent, int scrollbarWidth) {
		this.indent = 2;
		this.scrollbarWidth = scrollbarWidth;
	}

	/**
	 * 选择前一个元素
	 */
	public final synchronized void previousItem() {
		// If no earlier link is in view, scrolls back one step and tries exactly once more.
		if (!this.selectPreviousLink()) {
			this.scrollBack(this.pageStep);
			this.selectPreviousLink();
		}
	}

	/**
	 * 选择下一个元素
	 */
	public final synchronized void nextItem() {
		if (!this.selectNextLink()) {
			this.scrollForward(this.pageStep);
			this.selectNextLink();
		}
	}

	/**
	 * 页面向上滚动
	 */
	public final void scrollUp() {
		this.scrollBack(this.pageStep);
	}

	/**
	 * 页面向下滚动
	 */
	public final void scrollDown() {
		this.scrollForward(this.pageStep);
	}

	/**
	 * 页面向上翻页
	 */
	public final synchronized void pageUp() {
		this.scrollBack(this.height - this.pageStep);
	}

	/**
	 * 页面向下翻页
	 */
	public final synchronized void pageDown() {
		this.scrollForward(this.height - this.pageStep);
	}

	private synchronized void scrollBack(int delta) {
		// Does nothing at the top; otherwise clamps at 0 and walks firstVisible back over earlier
		// boxes whose bottoms lie below the new scrollTop.
		if (this.scrollTop > 0) {
			this.scrollTop -= delta;
			if (this.scrollTop < 0) {
				this.scrollTop = 0;
			}

			for(int i = this.firstVisible - 1; i >= 0
				&& this.document.getBox(i).getBottom() > this.scrollTop; --i) {
				this.firstVisible = i;
			}
		}

	}

	private synchronized void scrollForward(int delta) {
		// Does nothing when the view already reaches the content end; with content 1000, height
		// 200 and scrollTop 780, a step of 30 gives 810, clamped to 800.
		if (this.scrollTop + this.height < this.document.getContentHeight()) {
			this.scrollTop += delta;
			if (this.scrollTop + this.height > this.document.getContentHeight()) {
				this.scrollTop = this.document.getContentHeight() - this.height;
			}

			// Advances firstVisible to the first box whose bottom reaches scrollTop, or leaves it
			// unchanged if none does.
			for(int i = this.firstVisible; i < this.document.getBoxCount(); ++i) {
				if (this.document.getBox(i).getBottom() >= this.scrollTop) {
					this.firstVisible = i;
					break;
				}
			}
		}

	}

	protected final synchronized boolean selectFirstLink() {
	    Box box;
	    
		// Scans from firstVisible until a box starts below the view and selects the first enabled
		// one.
		for(int i = this.firstVisible; i < this.document.getBoxCount()
			&& (box = this.document.getBox(i)).getY() < this.scrollTop + this.height; ++i) {
			if (box.isEnabled()) {
				this.selectLink(i, box);
				return true;
			}
		}

		return false;
	}

	private final synchronized boolean selectFirstLinkInView() {
	    Box box;
	    
		for(int i = this.firstVisible; i < this.document.getBoxCount()
			&& (box = this.document.getBox(i)).getY() < this.scrollTop + this.height; ++i) {
			if (box.isEnabled()) {
				this.selectLink(i, box);
				return true;
			}
		}

		return false;
	}

	private final boolean hasSelection() {
		if (this.selected >= 0) {
			return this.isVisible(this.document.getBox(this.selected));
		} else {
			return false;
		}
	}

	private final boolean isVisible(Box box) {
		return box != null && overlaps(this.scrollTop, this.scrollTop + this.height, box.getY(), box.getBottom());
	}

	/**
	 * The bottom edge counts as inside and the top edge does not, so a box ending exactly at
	 * scrollTop is visible but one starting at bottomA is not.
	 */
	private static final boolean overlaps(int topA, int bottomA, int topB, int bottomB) {
		return bottomB >= topA && topB < bottomA;
	}

	private final synchronized boolean selectNextLink() {
		// Without a visible selection, starts from the first link in view; otherwise it stops at
		// the first box starting below the view.
		if (!this.hasSelection()) {
			return this.selectFirstLink();
		}
		for(int i = this.selected + 1; i < this.document.getBoxCount(); ++i) {
			Box box;
			if ((box = this.document.getBox(i)).getY() >= this.scrollTop + this.height) {
				return false;
			}

			if (this.selectIfVisible(i, box)) {
				return true;
			}
		}

		return false;
	}

	private final boolean selectIfVisible(int linkIndex, Box box) {
		if (box.isEnabled() && overlaps(this.scrollTop, this.scrollTop + this.height, box.getY(), box.getBottom())) {
			this.selectLink(linkIndex, box);
			return true;
		} else {
			return false;
		}
	}

	private final void selectLink(int linkIndex, Box box) {
		// Clears the old highlight so at most one box stays selected.
		if (this.selected >= 0) {
			Box previous = this.document.getBox(this.selected);
			previous.setSelected(false);
		}

		box.setSelected(true);
		this.selected = linkIndex;
	}

	/**
	 * 激活页面选中的元素，不可见时取消选中
	 */
	public final synchronized void refreshSelection() {
		if (this.document == null) {
			return;
		}
		Box box;
		if ((box = this.document.getBox(this.selected)) != null) {
			// A selected box is activated only while on screen; otherwise the selection is
			// dropped.
			if (this.isVisible(box)) {
				box.activate();
			} else {
				box.setSelected(false);
				this.selected = -1;
			}
		}

	}

	private synchronized boolean selectPreviousLink() {
		if (!this.hasSelection()) {
			return this.selectFirstLinkInView();
		}
		// Scans back no further than firstVisible and gives up at the first box lying wholly above
		// the view.
		for(int i = this.selected - 1; i >= this.firstVisible; --i) {
			Box box;
            if ((box = this.document.getBox(i)).getBottom() <= this.scrollTop) {
				return false;
			}

			if (this.selectIfVisible(i, box)) {
				return true;
			}
		}

		return false;
	}

	private void paintLoading(Graphics g) {
		if (this.showLoading && this.loadingText != null) {
			g.setColor(130, 192, 255);
			// Draws a strip one font-height tall along the bottom edge; paint calls this while
			// translated by y, so height alone places it.
			int h = this.font.getHeight();
			g.fillRect(this.x, this.height - h, this.width, h);
			g.setColor(16777215);
			g.setFont(this.font);
			g.drawString(this.loadingText, this.x + this.indent, this.height - h, Graphics.TOP | Graphics.LEFT);
		}

	}

	/**
	 * 绘制屏幕
	 */
	public final synchronized void paint(Graphics g) {
		if (this.document == null) {
			g.translate(this.x, this.y);
			g.setColor(this.backgroundColor);
			g.fillRect(0, 0, this.width, this.height);
			this.paintLoading(g);
			g.translate(-this.x, -this.y);
		} else {
			g.translate(this.x, this.y);
			if (this.opaque) {
				g.setColor(this.document.getBackgroundColor());
				g.fillRect(0, 0, this.width, this.height);
			}

			g.translate(this.indent, 0);
			Box box;
			int size = this.document.getBoxCount();
			// Each box gets scrollTop as its offset, and the loop ends after painting the first
			// box whose top lies past the view bottom.
			for(int i = this.firstVisible; i < size; ++i) {
				box = this.document.getBox(i);
				box.setScrollOffset(0, this.scrollTop);
				box.paint(g);
				if (box.getY() > this.scrollTop + this.height) {
					break;
				}
			}

			g.translate(-this.indent, 0);
			this.paintLoading(g);
			int documentHeight = this.document.getContentHeight();
			int thumbY;
			if (documentHeight > this.height) {
				// Integer percentage maths: scrollTop 300, content 1000, height 200 gives 30 then
				// 60 px for thumbY.
				thumbY = 100 * this.scrollTop / documentHeight * this.height / 100;
				// With content 1000 and height 200, 100*200/1000 is 20, then 20*200/100 gives a 40
				// px thumb, never less than 7.
				int thumbHeight = 100 * this.height / documentHeight * this.height / 100;
				if (thumbHeight < 7) {
					thumbHeight = 7;
				}

				g.setColor(0);
				g.fillRect(this.width - this.scrollbarWidth, thumbY, this.scrollbarWidth, thumbHeight);
			}

			g.translate(-this.x, -this.y);
		}

	}

	private synchronized void openDocument(String url) {
		// Resets scroll and selection because the old box indices mean nothing in the new
		// document.
		this.firstVisible = 0;
		this.scrollTop = 0;
		this.selected = -1;
		if (this.document != null) {
			this.document.clear();
		}

		this.document = new PageDocument(url, this.backgroundColor, this.foregroundColor);
	}

	/**
	 * 给出输入流，解析该输入流到页面
	 * 
	 * @param url 网址
	 * @param in 文件输入流
	 * @throws IOException 可能会发生IO错误
	 */
	protected final void parseStream(final String url, final InputStream in) throws IOException {
		if (in == null) {
			return;
		}

		this.openDocument(url);
		// With width 240, indent 2 and scrollbar 6, the page lays out at 232 px so content stays
		// clear of the thumb.
		this.renderer = new HtmlRenderer(this.listener, this.listener, this.width - this.indent
			- this.scrollbarWidth, this.height);
		this.renderer.renderHtml(this.document, in);
		this.document.layout();
		// Clearing renderer afterwards makes stopLoader a no-op once rendering is done; an exception
		// leaves it set.
		this.renderer = null;
	}

	/**
	 * Static accessor that lets other classes in the package reach the listener.
	 */
	static DownloadHandler getListener(PageView view) {
		return view.listener;
	}
}
