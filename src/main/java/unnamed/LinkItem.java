package unnamed;

/**
 * Menu entry that opens its file on a background thread.
 */
final class LinkItem extends BaseTask {

	private final String path;

	LinkItem(DownloadHandler page, String title, String path) {
		super(title);

		this.path = path;
	}

	protected final void onActivate() {
		new Thread(new OpenCartoonTask(this)).start();
	}

	static String getPath(LinkItem item) {
		return item.path;
	}

}
