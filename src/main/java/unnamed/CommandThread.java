package unnamed;

/**
 * Refreshes two items of the owner form, then forwards the OK command to
 * the form's listener when the form is ready or the check value is
 * available.
 */
final class CommandThread
extends Thread
{
	private final BookmarkForm  owner;
	private final BookmarkForm  screen;

	CommandThread(BookmarkForm owner, BookmarkForm screen)
	{
		this.owner = owner;
		this.screen = screen;
	}

	/**
	 * Both items are refreshed before the check so the listener sees their current values.
	 */
	public final void run()
	{
		BookmarkForm.setCurrentPage(owner, owner.autoMarkPage);
		BookmarkForm.setCurrentBookName(owner, owner.autoMarkBook);

		// The OK command is forwarded only if the form is ready or the check value is available;
		// otherwise nothing happens.
		if (owner.isCurrentBook() || BookmarkForm.canOpenFile(owner, owner.autoMarkUrl))
			owner.parentListener.commandAction(BookmarkForm.OK_COMMAND, screen);
	}
}
