package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

public final class CameraScreen extends Panel {
	// Media locator of the camera:
	private String locator;

	// The attached listener:
	private DataListener listener;
	
	// Position and size of the preview:
	private int viewX, viewY;
	private int viewWidth;
	private int viewHeight;

	/**
	 * Constructor of {@link CameraScreen}.
	 * 
	 * @param titleValue a {@link String} object.
	 * @param urlValue a {@link String} object.
	 * @param listenerValue a {@link DataListener} object.
	 */
	public CameraScreen(String titleValue, String urlValue,
		DataListener listenerValue) {
		super(titleValue);
		// Initializes attached fields:
		locator = urlValue;
		listener = listenerValue;
		// Fixed preview size:
		viewWidth = 120; viewHeight = 160;
		// Creates a new instance of an {@link CameraItem}:
		keyHandler = new CameraItem(this,
			locator, listener);
		((CameraItem)keyHandler).initBackButton();
	}

	/**
	 * Sets the size and places the preview centred below the title.
	 * 
	 * @param newWidth a {@value int}.
	 * @param newHeight a {@value int}.
	 */
	public final void setSize(int newWidth, int newHeight) {
		// Sets width and height of this Screen object:
		super.setSize(newWidth, newHeight);
		// Calculates the bounds of the player view:
		viewX = (width - viewWidth) / 2;
		// The preview sits two pixels under the top, or under the title bar when there is one.
		viewY = y + 2;
		if (titleBar != null)
			// Leaves room for the title bar:
			viewY += titleBar.getHeight();
	}

	/**
	 * Places the preview of the given control.
	 * 
	 * @param videoControl a {@link VideoControl} object.
	 */
	public final void positionVideo(VideoControl videoControl) throws MediaException {
		// Uses the bounds from setSize, so setSize must come before startCamera.
		videoControl.setDisplayLocation(this.viewX, this.viewY);
		videoControl.setDisplaySize(viewWidth, viewHeight);
	}

	/**
	 * Paints the screen; a placeholder stands where the preview is not yet running.
	 * 
	 * @param g a {@link Graphics} object.
	 */
	public final void paint(Graphics g) {
		super.paint(g);
		// The black box covers the preview area until the player is in the started state.
		if (!((CameraItem)this.keyHandler).isPlaying()) {
			g.setColor(0, 0, 0);
			g.fillRect(viewX, viewY, viewWidth, viewHeight);
			g.setColor(255, 255, 255);
			g.setFont(Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.drawString("Starting camera", viewX + 2, viewY + 2, Graphics.TOP | Graphics.LEFT);
		}
	}
}
