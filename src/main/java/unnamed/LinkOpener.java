/*
 * Opens a link on its own thread through the owning PageView and shows a loading text meanwhile.
 * On success it clears the text, selects the first link and calls the listener's finish. On any
 * caught failure it clears the text and reports an error to the listener instead.
 */
package unnamed;

// LinkOpener
// - 打开链接。由归属浏览器打开链接，然后选择第一个链接并通知监听器
final class LinkOpener extends Thread {
	private final String url;           // 要打开的链接地址
	private final PageView owner;       // 归属浏览器

	LinkOpener(final PageView view, final String link) {
		owner = view;
		url   = link;
	}

	// 解析网页或显示错误
	public final void run() {
		try {
			owner.loadingText = "链接到：" + url;
			owner.openResource(url);

			// 重置显示的文本，选择第一个链接，回调加载完成
			owner.loadingText = null;
			owner.selectFirstLink();
			PageView.getListener(owner).finish();
		}
		catch (final OutOfMemoryError e) {
			// 若出现内存不足异常，重置显示文本并回调错误
			owner.loadingText = null;
			PageView.getListener(owner).onError(new AppException(ErrorType.ERROR_OUT_OF_MEMORY, url, this, "open", "", e));
		}
		catch (final ImtException e) {
			// 若出现程序异常，重置显示文本并回调其中的错误
			owner.loadingText = null;
			PageView.getListener(owner).onError(e.getError());
		}
		catch (final Exception e) {
			// 若出现其他异常，重置显示文本并回调错误
			owner.loadingText = null;
			PageView.getListener(owner).onError(new AppException(ErrorType.ERROR_GENERIC, url, this, "open", e.getMessage(), e));
		}
	}

}
