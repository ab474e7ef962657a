/*
 * Maps key events to navigation on a PageView. Up and down move one item, or scroll when held;
 * left and right page; the centre key refreshes the selection. Each handler returns false when the
 * screen is hidden, leaving the key for others. Otherwise it returns true, even when the page view
 * threw a NullPointerException, which is swallowed.
 */
package unnamed;

public final class SoftKeyHandler extends ScreenKeyHandler
{
	private PageView pageView;

	public SoftKeyHandler(PageView pageView)
	{
		super(pageView);
		this.pageView = pageView;
	}

	/**
	 * General key codes are never consumed by this handler.
	 */
	public final boolean onKey(int keyCode, boolean held)
	{
		return false;
	}

	/**
	 * A held key scrolls while a short press moves one item; the same pattern applies to onDownKey.
	 */
	public final boolean onUpKey(boolean held)
	{
		try
		{
			if (!this.screen.isVisible())
			{
				return false;
			}
			if (held)
			{
				this.pageView.scrollUp();
			}
			else
			{
				this.pageView.previousItem();
			}
		}
		catch (NullPointerException ignored)
		{
		}
		return true;
	}

	public final boolean onDownKey(boolean held)
	{
		try
		{
			if (!this.screen.isVisible())
			{
				return false;
			}
			if (held)
			{
				this.pageView.scrollDown();
			}
			else
			{
				this.pageView.nextItem();
			}
		}
		catch (NullPointerException ignored)
		{
		}
		return true;
	}

	/**
	 * Holding makes no difference for paging; each call moves one page, and the same holds for
	 * onRightKey.
	 */
	public final boolean onLeftKey(boolean held)
	{
		try
		{
			if (!this.screen.isVisible())
			{
				return false;
			}
			this.pageView.pageUp();
		}
		catch (NullPointerException ignored)
		{
		}
		return true;
	}

	public final boolean onRightKey(boolean held)
	{
		try
		{
			if (!this.screen.isVisible())
			{
				return false;
			}
			this.pageView.pageDown();
		}
		catch (NullPointerException ignored)
		{
		}
		return true;
	}

	public final synchronized boolean onCenterKey(boolean held)
	{
		try
		{
			if (!this.screen.isVisible())
			{
				return false;
			}
			// A held centre key is not consumed, leaving it to another handler.
			if (held)
			{
				return false;
			}
			this.pageView.refreshSelection();
		}
		catch (NullPointerException ignored)
		{
		}
		return true;
	}
}
