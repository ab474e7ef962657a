/*
 * Loops while the canvas's started flag is set, repainting the bottom 40 pixels of a
 * CalibrationCanvas about every 700 ms and flushing each frame. A prompt string is drawn at the
 * left edge in step 1 and at the right edge otherwise. A red label is drawn on the same side only
 * in steps 1 and 2, and only on alternate passes, so it blinks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SoftKeyHinter implements Runnable
{
	private final CalibrationCanvas canvas;

	SoftKeyHinter(CalibrationCanvas canvas)
	{
		this.canvas = canvas;
	}

	public final void run()
	{
		// Starts true and is flipped before the first draw, so the first frame shows no red label.
		boolean labelShown = true;
		while (canvas.started) 
		{
			// toggled each pass so the confirm hint blinks
			labelShown = !labelShown;
			Graphics g = CalibrationCanvas.getCanvasGraphics(canvas);
			g.setColor(100, 100, 100);
			// A grey strip fills the bottom 20 pixels and a white strip the 20 above it. The
			// prompt's bottom sits at height - 21, inside the white strip.
			g.fillRect(0, 0 + (canvas.getHeight() - 20), canvas.getWidth(), 20);
			g.setColor(255, 255, 255);
			g.fillRect(0, 0 + (canvas.getHeight() - 40), canvas.getWidth(), 20);
			g.setColor(0, 0, 0);

			if (canvas.calibrationStep == 1)
			{
				// The prompt sits at the left edge in step 1 and the right edge otherwise.
				g.drawString("\u8bf7\u6309\u5de6\u8f6f\u952e", 0, canvas.getHeight() - 21,
						Graphics.BOTTOM | Graphics.LEFT);
			}
			else
			{
				g.drawString("\u8bf7\u6309\u53f3\u8f6f\u952e", canvas.getWidth(), canvas.getHeight() - 21,
						Graphics.BOTTOM | Graphics.RIGHT);
			}

			if ((canvas.calibrationStep == 1) && labelShown)
			{
				g.setColor(255, 0, 0);
				g.drawString("\u786e\u5b9a", 0, canvas.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			}
			else if ((canvas.calibrationStep == 2) && labelShown)
			{
				g.setColor(255, 0, 0);
				g.drawString("\u786e\u5b9a", canvas.getWidth(), canvas.getHeight(),
						Graphics.BOTTOM | Graphics.RIGHT);
			}

			canvas.flushGraphics();

			try
			{
				// An interrupt only cuts the wait short; the loop goes on while started is set, so
				// stopping takes effect only at the next check.
				Thread.sleep(700L);
			}
			catch (InterruptedException ignored)
			{
			}
		}
	}
}
