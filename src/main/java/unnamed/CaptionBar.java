package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CaptionBar extends NavigableScreen
{
	private CaptionMenu menu;
	private MenuWidget popup;
	private ClockWidget clock;
	private int counter;
	private String leftText;
	private String centerText;
	private String rightText;

	public CaptionBar()
	{
		this.backgroundColor = 12632256;
		this.foregroundColor = 0;
		this.counter = 0;
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		this.menu = new CaptionMenu(this);
		this.keyHandler = this.menu;
	}

	public final ScreenKeyHandler getCommands()
	{
		return this.menu;
	}

	public final void setLeftText(String leftText)
	{
		this.leftText = leftText;
	}

	public final void setCenterText(String centerText)
	{
		this.centerText = centerText;
	}

	public final void setRightText(String text)
	{
		this.rightText = text;
	}

	public final void setClock(ClockWidget clock)
	{
		this.clock = clock;
		// Requires a non-null clock; passing null throws here after the field is already set.
		this.clock.resetColors(16777215, 12632256);
	}

	public final void addItem(Component item)
	{
		// The popup is created lazily on the first item, and leftText is taken from it only at that
		// moment.
		if (this.popup == null)
		{
			this.popup = new MenuWidget();
			this.menu.setPopup(this.popup);
			this.leftText = this.popup.getTitle();
		}
		this.popup.addItem(item);
	}

	public final void setRightAction(Component item)
	{
		this.menu.setRightAction(item);
	}

	public final void setLeftAction(Component item)
	{
		this.menu.setAction(item);
	}

	public final void setCenterAction(Component item)
	{
		this.menu.setCenterAction(item);
	}

	public final void paint(Graphics g)
	{
		if (!isVisible())
		{
			return;
		}
		// The left action's title overrides any leftText set through setLeftText on every paint.
		if (this.menu.getLeftAction() != null)
		{
			this.leftText = this.menu.getLeftAction().getTitle();
		}
		if (this.opaque)
		{
			g.setColor(this.backgroundColor);
			g.fillRect(this.x,  y, this.width, this.height);
			g.setColor(0);
			g.drawLine(0, this.y, this.width, this.y);
		}

		g.setColor(this.foregroundColor);
		g.setFont(this.font);

		if (this.leftText != null)
		{
			// insetX serves as the horizontal inset for both the left title (anchor TOP|LEFT)
			// and the right text (TOP|RIGHT).
			g.drawString(this.leftText, this.x + this.insetX, this.y, Graphics.TOP | Graphics.LEFT);
		}
		if (this.rightText != null)
		{
			g.drawString(this.rightText, this.x + this.width - this.insetX, this.y,
					Graphics.TOP | Graphics.RIGHT);
		}

		// The centred area shows either the clock or, failing that, the centre action's
		// title, then the centre text.
		if ((this.clock != null) && (this.clock.isVisible()))
		{
			this.clock.paint(g);
		}
		else
		{
			Component centerAction = this.menu.getCenterAction();
			if (centerAction != null)
			{
				g.drawString(centerAction.getTitle(), this.x + this.width / 2, this.y,
						Graphics.TOP | Graphics.HCENTER);
			}
			else if (this.centerText != null)
			{
				g.drawString(this.centerText, this.x + this.width / 2, this.y, Graphics.TOP | Graphics.HCENTER);
			}

		}

		if (this.popup != null)
		{
			this.popup.paint(g);
		}
	}

	public final void setSize(int width, int height)
	{
		this.width = width;
		// The height argument is ignored for this bar, which is always one font line plus one
		// pixel tall.
		this.height = (this.font.getHeight() + 1);
		if (this.clock != null)
		{
			this.clock.setSize(this.width, this.height);
		}
		if (this.popup != null)
		{
			this.popup.setSize(width, height);
		}
	}

	public final void setBounds(int x, int y, int width, int height, boolean applySize)
	{
		super.setBounds(x, y, width, height, applySize);
		// Size must be set before position, because setPosition places the clock using the new
		// height.
		setSize(width, height);
		setPosition(x, y);
	}

	public final void setPosition(int x, int y)
	{
		super.setPosition(x, y);

		if (this.popup != null)
		{
			// The popup opens upward, its bottom 2 px above the bar.
			this.popup.setPosition(this.x + 2, this.y - 2 - this.popup.getHeight());
		}

		if (this.clock != null)
		{
			this.clock.setPosition(getX() + this.width / 2 - this.clock.getWidth() / 2, this.y + this.height
					- this.clock.getHeight());
		}
	}
}
