package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.ixrelia.midlet.AbstractIxreliaMIDlet;

/**
 * Centred image with a red message near the bottom; the delayed task starts at most once.
 */
public final class MessageScreen extends NavigableScreen {
	private String message;
	private Image image;
	private int delay;
	private Component parent;
	private AbstractIxreliaMIDlet midlet;
	private DelayedTask delayedTask;

	public MessageScreen(int delay, Component parent) {
		this.image = null;
		this.delayedTask = null;
		// A delay of 0 or less, or a null parent, means the delayed task never starts from paint.
		this.delay = delay;
		this.parent = parent;
	}

	public final void setMidlet(AbstractIxreliaMIDlet midlet) {
		this.midlet=midlet;
	}

	public final void setMessage(String info) {
		this.message = info;
	}

	public final void setImage(Image pic) {
		this.image = pic;
	}

	public final void paint(Graphics g) {
		// Draws only while the MIDlet has a canvas:
		if(midlet.getCanvas()!=null){
			// May draw the image, centred:
			if (this.image != null) {
				int x = (midlet.getCanvas().getWidth() - this.image.getWidth()) / 2;
				int y = (midlet.getCanvas().getHeight() - this.image.getHeight()) / 2;
				g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
			}
			// May draw the message:
			g.setColor(255,0,0);
			g.setFont(this.getFont());
			if (this.message != null && this.getFont() != null) {
				int x = (midlet.getCanvas().getWidth() - this.getFont().stringWidth(this.message)) / 2;
				// A message wider than the canvas is drawn from the left edge and clipped on the
				// right.
				if (x < 0) x = 0;
				// The text top sits two font heights above the bottom edge.
				int y = midlet.getCanvas().getHeight() - (this.getFont().getHeight() << 1);
				g.drawString(this.message, x, y, Graphics.TOP | Graphics.LEFT);
			}
			// Starts the delayed task once:
			if(delay>0&&parent!=null&&delayedTask==null){
				delayedTask=new DelayedTask(this);
				delayedTask.start();
			}
		}
	}

	static int getDelay(MessageScreen screen) {
		return screen.delay;
	}

	static Component getParentComponent(MessageScreen screen) {
		return screen.parent;
	}
}
