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
	private int count;
	private Component parent;
	private AbstractIxreliaMIDlet midlet;
	private DelayedTask animator;

	public MessageScreen(int times, Component document) {
		this.image = null;
		this.animator = null;
		// A count of 0 or less, or a null document, means the delayed task never starts from paint.
		this.count = times;
		this.parent = document;
	}

	public final void setMidlet(AbstractIxreliaMIDlet M) {
		this.midlet=M;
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
			if(count>0&&parent!=null&&animator==null){
				animator=new DelayedTask(this);
				animator.start();
			}
		}
	}

	static int getCount(MessageScreen screen) {
		return screen.count;
	}

	static Component getParentComponent(MessageScreen screen) {
		return screen.parent;
	}
}
