package unnamed;

/**
 * Sets the form's page and book name from the auto mark, then forwards the
 * OK command to the form's listener when that book is the open one or its
 * file opens.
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
	 * Page and book name are set before the check so the listener sees them.
	 */
	public final void run()
	{
		BookmarkForm.setCurrentPage(owner, owner.autoMarkPage);
		BookmarkForm.setCurrentBookName(owner, owner.autoMarkBook);

		// Forwarded only for the open book or a book whose file opens; otherwise nothing happens.
		if (owner.isCurrentBook() || BookmarkForm.canOpenFile(owner, owner.autoMarkUrl))
			owner.parentListener.commandAction(BookmarkForm.OK_COMMAND, screen);
	}
}
