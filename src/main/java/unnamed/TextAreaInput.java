package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * Multi-line text input; its height grows with the wrapped text but never drops below four lines.
 */
public final class TextAreaInput extends FormRequest {
	// Wraps the text for display:
	private TextWrapper theWrapper;

	/**
	 * Constructor of an {@link TextAreaInput} object.
	 * 
	 * @param parent a {@link FormContainer} object.
	 * @param width the available width.
	 * @param style a {@link TextStyle} object.
	 * @param value the initial text.
	 * @param callback a {@link FieldCallback} object.
	 */
	public TextAreaInput(FormContainer parent, String id, String name,
		int width, int x, int y, int blockIndex, TextStyle style,
		String value, String title, FieldCallback callback) {
		// Invokes super class' constructor:
		super(parent, id, name, width, x, y, blockIndex, style,
			value, title, callback);
		// Initializes fields:
		this.width = width - width / 40;
		// Same field geometry as a text input: 39/40 of the width, indented by 1/80.
		this.insetX = width / 80;
		// Initializes object & state of the wrapper:
		this.theWrapper = new TextWrapper(this.style.getFont());
		this.theWrapper.setColor(this.style.getTextColor());
		this.theWrapper.setSoftWrap(false);
		// Initializes text content:
		// setBody is the overriding one here, so the wrapper must already exist at this point.
		setBody(value);
	}

	/**
	 * Sets the text and recomputes the height, at least four lines.
	 * 
	 * @param newBody an {@link String} object.
	 */
	public final void setBody(String newBody) {
		// Sets data body:
		super.setBody(newBody);
		// Wraps the text: 
		theWrapper.wrap(body, width - 2, -1);
		height = theWrapper.getHeight() + 2;
		// For a 12-pixel font the least height is 4 * 12 + 2 = 50.
		int size = 4 * style.getFont().getHeight() + 2;
		if (height < size) height = size;
	}

	/**
	 * Tells whether this input takes part in a submit.
	 * 
	 * @return {@value true} if so, {@value false} otherwise.
	 */
	public final boolean isReady() {
		// Checkings failed => returns false:
		if (callback == null || name == null
			|| name.length() == 0) return false;

		// Otherwise:
		return (body != null);
	}

	/**
	 * Prompts for the text.
	 */
	public final void onAction() {
		(new TextInputScreen(this, 1024, TextField.ANY)).show();
	}

	/**
	 * Draws this input.
	 * 
	 * @param g a {@link Graphics} object.
	 */
	public final void drawItem(Graphics g) {
		// Draws area for background coloring:
		if (this.opaque) {
			g.setColor(this.backgroundColor);
			g.fillRect(this.x, this.y - this.scrollY,
				this.width, this.height);
		}
		// If this item focuses, decorates it:
		if (this.focused) {
			g.setColor(0x5BAE);
			g.drawRect(this.x + this.insetX - 1, this.y - 1 - this.scrollY,
				this.width + 2, this.height + 2);
		}
		// Paints the frame:
		g.setColor(0x404040); // GRAY
		g.drawRect(this.x + this.insetX, this.y - this.scrollY,
			this.width, this.height);
		g.setColor(0xC0C0C0);
		g.drawLine(this.x + this.insetX + 1, this.y - this.scrollY + 1,
			this.x + this.insetX + this.width - 1, this.y - this.scrollY + 1);
		g.drawLine(this.x + this.insetX + 1, this.y - this.scrollY + 1,
			this.x + this.insetX + 1, this.y - this.scrollY + this.height - 1);
		// Paints with content:
		this.theWrapper.setPosition(this.x + this.insetX + 2,
			this.y + this.insetY + 2);
		// Scrolling is passed to the wrapper rather than subtracted from the position.
		this.theWrapper.setScrollOffset(0, this.scrollY);
		this.theWrapper.paint(g);
	}
}
