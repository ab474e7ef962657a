package unnamed;

/**
 * Menu entry that opens its label on a background thread.
 */
final class LinkItem extends BaseTask {

	private final String label;

	LinkItem(DownloadHandler page, String title, String label) {
		super(title);

		this.label = label;
	}

	protected final void onActivate() {
		new Thread(new OpenCartoonTask(this)).start();
	}

	static String getLabel(LinkItem listener) {
		return listener.label;
	}

}
