/*
 * Menu task that starts a FileOpenTask thread, which can reach the owning download canvas through
 * getOwner.
 */
package unnamed;

final class ReloadItem extends BaseTask {
	private final DownloadCanvas owner;

	ReloadItem(DownloadCanvas owner, String title) {
		super(title);

		this.owner = owner;
	}

	protected final void onActivate() {
		new Thread(new FileOpenTask(this)).start();
	}

	static DownloadCanvas getOwner(ReloadItem item) {
		return item.owner;
	}

}
