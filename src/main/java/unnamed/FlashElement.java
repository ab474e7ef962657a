/*
 * Implements a form field that takes a camera snapshot and uploads it as the request body. The
 * constructor sizes the box and reads system properties and the capture content types to choose a
 * capture locator and an upload content type. onAction opens a camera screen with this object as
 * its listener. onData and onText then receive the picture bytes and status messages, which
 * isReady, getBodyBytes, getContentType, getExtraHeaders and drawItem use.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

public final class FlashElement extends FormRequest
	implements DataListener
{
	private int padding = 2;
	private String statusText;
	private String captureLocator;
	private boolean cameraSupported;
	private Image previewImage;
	private byte[] imageData;

	private int previewWidth;
	private int previewHeight;

	public FlashElement (FormContainer context,
						String id,
						String name,
						int screenWidth,
						int x,
						int y,
						int width,
						int height,
						int blockIndex,
						TextStyle style,
						String value,
						String title,
						FieldCallback callback)
	{
		super (context,
				id,
				name,
				screenWidth,
				x,
				y,
				blockIndex,
				style,
				value,
				title,
				callback);

		// Determine our size
		previewWidth = width;
		// A width or height of zero or less falls back to a 120 by 160 preview.
		if (previewWidth <= 0)
			previewWidth = 120;
		previewHeight = height;
		if (previewHeight <= 0)
			previewHeight = 160;

		// Build our bounds
		marginX = padding;
		// The title strip is one font line plus padding above and below. For example, a 120-wide
		// preview gets a width of 124, and on a 240-pixel screen x = (240 - 124) / 2 = 58, which
		// centres the box.
		titleHeight = this.style.getFont ().getHeight () + 2 * padding;
		this.height = previewHeight + titleHeight;
		this.width = previewWidth + 2 * padding;
		this.x = (screenWidth - this.width) / 2;

		// Read camera properties
		boolean supports;
		String encodingsList;
		String supportsCamera;

		captureLocator = "capture://video";
		supports = false;
		if ((supportsCamera = System.getProperty ("supports.video.capture")) != null
				&& supportsCamera.length () != 0) {
			if ((encodingsList = System.getProperty ("video.snapshot.encodings")) != null
					&& encodingsList.length () != 0) {

				// Use the first snapshot encoding to pick the content type
				int index;
				String encoding;
				String lowerEncoding;
				String[] types;

				// Only the first space-separated entry is used, so "jpeg png" gives "jpeg".
				if ((index = encodingsList.indexOf (' ')) < 0)
					index = encodingsList.length ();
				encoding = encodingsList.substring (0, index);
				lowerEncoding = encoding.toLowerCase ();
				if (lowerEncoding.indexOf ("jpg") >= 0
						|| lowerEncoding.indexOf ("jpeg") >= 0)
					contentType = "image/jpeg";
				else {
					if (lowerEncoding.indexOf ("png") > 0)
						contentType = "image/png";
					else if (lowerEncoding.indexOf ("gif") > 0)
						contentType = "image/gif";
					else
						contentType = "";
				}

				// Determine if we have capture or just plain image
				if ((types = Manager.getSupportedContentTypes ("capture")) != null
						&& types.length != 0) {
					// The locator switches to image capture if any capture type is exactly "image"
					// in any letter case; otherwise it stays on video capture.
					for (int i = 0; i < types.length; i++) {
						if (types[i].toLowerCase ().equals ("image")) {
							captureLocator = "capture://image";
						}
					}
					// The camera counts as supported only when both properties are non-empty,
					// capture types exist and an upload content type was recognised.
					supports = contentType.length () > 0;
				}
			}
		}
		cameraSupported = supports;
		if (cameraSupported)
			statusText = "Click to start camera";
		else
			statusText = "Camera not supported";
	}

	/**
	 * Null data clears the stored bytes but keeps the last preview. An image larger than the
	 * preview box in either dimension is scaled down, and a smaller one is shown as it is.
	 */
	public final synchronized void onData (byte[] data)
	{
		// Scale if needed
		imageData = data;
		if (data != null) {

			Image img;
			int imgWidth;
			int imgHeight;

			img = Image.createImage (imageData, 0, imageData.length);
			imgWidth = img.getWidth ();
			imgHeight = img.getHeight ();
			if (imgWidth > previewWidth || imgHeight > previewHeight) {
				statusText = "Resizeing image";
				previewImage =
						ImageScaler.scaleImage (img, previewWidth, previewHeight);
				statusText = "Click to capture";
			}
			else
				previewImage = img;
		}

		return;
	}

	public final void onText (String text)
	{
		statusText = text;
		return;
	}

	public final boolean isReady ()
	{
		// The field is ready only when it holds a non-empty byte array.
		if (imageData != null && imageData.length > 0)
			return true;
		return false;
	}

	public final byte[] getBodyBytes ()
	{
		return imageData;
	}

	public final String getContentType ()
	{
		return contentType;
	}

	/**
	 * Names the upload after the current time in milliseconds, with an extension that matches the
	 * content type. It returns an empty string when the type is null or not recognised.
	 */
	public final String getExtraHeaders ()
	{
		String type;

		type = contentType;
		if (type == null) {
			return "";
		}
		else {
			if (type.indexOf ("jpg") >= 0 || type.indexOf ("jpeg") >= 0) {
				return "filename=\"" + Long.toString (System.currentTimeMillis ())
						+ ".jpg\"";
			}
			else {
				if (type.indexOf ("png") > 0) {
					return "filename=\"" + Long.toString (System.currentTimeMillis ())
							+ ".png\"";
				}
				else {
					if (type.indexOf ("gif") > 0) {
						return "filename=\"" + Long.toString (System.currentTimeMillis ())
								+ ".gif\"";
					}
					else {
						return "";
					}
				}
			}
		}
	}

	public final void onAction ()
	{
		// Without camera support, activating the field does nothing.
		if (!cameraSupported)
			return;
		CameraScreen screen;
		CameraItem item;

		screen = new CameraScreen ("Camera", captureLocator, this);
		new ImageWidget (screen).show ();
		item = (CameraItem) screen.getKeyHandler ();
		item.startCamera ();
		return;
	}

	public final void drawItem (Graphics g)
	{
		g.setFont (style.getFont ());

		// Background and border
		g.setColor (0xc0c0c0);
		// Subtracting scrollY turns document coordinates into screen coordinates.
		g.fillRect (x, y - scrollY, width, height);
		if (focused) {
			g.setColor (0x005BAE);
			g.drawRect (x, y - scrollY, width, height);
			g.drawRect (x + 1, y + 1 - scrollY, width - 2, height - 2);
		}

		// Now our content
		g.setColor (0);
		// The preview is anchored to the bottom-left of the box, below the title strip where the
		// status text is drawn.
		if (previewImage != null)
			g.drawImage (previewImage,
						x + padding,
						y - scrollY + height,
						Graphics.BOTTOM | Graphics.LEFT);
		g.setColor (0xff0000);
		g.drawString (statusText,
					x + padding,
					y + padding - scrollY,
					Graphics.TOP | Graphics.LEFT);

		return;
	}
	
}
