package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the hour and minute for a given time in milliseconds.
 */
public final class ClockWidget extends Widget {

	private Calendar calendar;

	private Date date;

	/**
	 * Never set to true, so the seconds field is never displayed.
	 */
	private boolean showSeconds = false;

	/**
	 * Create a new Clock showing the given time.
	 * 
	 * @param time
	 *            the time to show, in milliseconds
	 * @param showSeconds
	 *            not used; seconds are not displayed
	 */
	public ClockWidget(long time, boolean showSeconds) {
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		calendar = Calendar.getInstance();
		date = new Date();
		onTimer(time);
	}

	public final void setShowSeconds(boolean showSeconds) {
		this.showSeconds = showSeconds;
	}

	public final void setSize(int w, int h) {
		// Measures the current time text, so call it after onTimer if the text width may change.
		width = Math.min(w, font.stringWidth(toString()));
		height = Math.min(h, font.getHeight());
	}

	public final void onTimer(long time) {
		// Reuses one Date and Calendar rather than allocating on each tick.
		date.setTime(time);
		calendar.setTime(date);
	}

	public final synchronized void paint(Graphics g) {
		if (!this.isVisible()) {
			return;
		}

		g.setFont(font);

		// The background is filled only when opaque; otherwise the text is drawn straight over
		// whatever is behind it.
		if (opaque) {
			g.setColor(backgroundColor);
			g.fillRect(x, y, width, height);
		}

		g.setColor(foregroundColor);
		g.drawString(toString(), x, y, Graphics.LEFT | Graphics.TOP);
	}

	private static void appendTwoDigits(StringBuffer sb, int i) {
		// Pads to two digits, so 7 becomes "07".
		if (i < 10) {
			sb.append("0");
		}

		sb.append(Integer.toString(i));
	}

	public final String toString() {
		StringBuffer sb = new StringBuffer();

		appendTwoDigits(sb, calendar.get(Calendar.HOUR_OF_DAY));
		sb.append(":");
		appendTwoDigits(sb, calendar.get(Calendar.MINUTE));

		if (showSeconds) {
			sb.append(":");
			appendTwoDigits(sb, calendar.get(Calendar.SECOND));
		}

		return sb.toString();
	}
}
