package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * A form input element; its size and drawing follow the type attribute, and an unknown type keeps
 * a red placeholder label.
 */
public final class FormInput extends FormRequest {
	// Image shown by an image input:
	private Image image;

	// Kind of input: 0 unsupported, 1 text, 2 password, 3 checkbox, 4 radio,
	// 6 reset, 7 file, 8 hidden, 9 image, 10 button or submit, 11 url.
	private int inputType = 1;

	// Checked state of a checkbox or radio button:
	private boolean checked;

	/**
	 * Constructor of {@link FormInput}.
	 * 
	 * @param parent a {@link FormContainer} object.
	 * @param newWidth an {@value int}.
	 * @param type the type attribute of the input.
	 * @param src the image source of an image input.
	 * @param newChecked initial checked state.
	 * @param newCallback a {@link FieldCallback} object.
	 */
	public FormInput(FormContainer parent, String newId, String newName, int newWidth,
		int newX, int newY, int newBlockIndex, TextStyle newStyle, String newValue, String newTitle,
		String type, String src, boolean newChecked, FieldCallback newCallback) {
		super(parent, newId, newName, newWidth, newX, newY, newBlockIndex, newStyle,
			newValue, newTitle, newCallback);

		// Registers this object at the callback, if any:
		if (newCallback != null) newCallback.addPart(this);

		// Sets dimensions according to the input type:
		Font aFont = style.getFont();
		// Buttons keep this text width and only widen by 6; field types overwrite it below.
		if (body != null) {
			width = aFont.stringWidth(body);
			height = aFont.getHeight() + 4;
		}
		// An empty type attribute counts as text, so type must not be null.
		if (type.length() == 0 || StringHelper.equalsIgnoreCase(type, "text")) {
			inputType = 1;
			// Field types take 39/40 of the width and indent by 1/80; for newWidth 240 that is
			// width 234 and indent 3.
			width = newWidth - newWidth / 40;
			insetX = newWidth / 80;
			height = aFont.getHeight() + 6;
		} else {
			if (StringHelper.equalsIgnoreCase(type, "password")) {
				inputType = 2;
				width = newWidth - newWidth / 40;
				insetX = newWidth / 80;
				height = aFont.getHeight() + 6;
			} else if (StringHelper.equalsIgnoreCase(type, "reset")) {
				inputType = 6;
				insetX = newWidth / 80;
				width += 6;
			} else if (StringHelper.equalsIgnoreCase(type, "radio")) {
				inputType = 4;
				// Boxes indent more, by 1/25; for newWidth 250 that is 10, and they are square at
				// one font height.
				insetX = newWidth / 25;
				width = height = aFont.getHeight();
				checked = newChecked;
			} else if (StringHelper.equalsIgnoreCase(type, "checkbox")) {
				inputType = 3;
				insetX = newWidth / 25;
				width = height = aFont.getHeight();
				checked = newChecked;
			} else if (StringHelper.equalsIgnoreCase(type, "file")) {
				inputType = 7;
				width = newWidth - newWidth / 40;
				insetX = newWidth / 80;
				height = aFont.getHeight() + 6;
				// File upload not supported, force plain text.
				contentType = "text/plain";
				// The upload value is replaced by a fixed text, so no file content is ever sent.
				body = "File upload not supported";
			} else if (StringHelper.equalsIgnoreCase(type, "hidden")) {
				// Hidden field is present but not rendered.
				inputType = 8;
				visible = false;
				// A hidden field takes no room, yet isReady still lets it take part in a submit
				// while its value is not null.
				width = insetX = height = 0;
			} else if (StringHelper.equalsIgnoreCase(type, "button")
				|| StringHelper.equalsIgnoreCase(type, "submit")) {
				inputType = 10;
				insetX = newWidth / 80;
				width += 6;
			} else if (StringHelper.equalsIgnoreCase(type, "image")) {
				inputType = 9;
				// When scaling gives no image, the size stays at the label size or zero.
				image = ImageScaler.loadScaledImage(src, newWidth);
				if (image != null) {
					width = image.getWidth();
					height = image.getHeight();
				}
				insetX = 0;
			} else if (StringHelper.equalsIgnoreCase(type, "url")) {
				inputType = 11;
				width = newWidth - newWidth / 40;
				insetX = newWidth / 80;
				height = aFont.getHeight() + 6;
			} else {
				inputType = 0;
				body = "[unsupported form item]";
				width = newWidth - newWidth / 40;
				insetX = newWidth / 80;
				height = aFont.getHeight() + 6;
			}
		}
	}

	/**
	 * Returns the kind of this input.
	 * 
	 * @return a {@value int}, see the field {@code inputType}.
	 */
	public final int getInputType() {
		return inputType;
	}

	/**
	 * Returns an empty string.
	 * 
	 * @return {@link String}.
	 */
	public final String getExtraHeaders() {
		return "";
	}

	/**
	 * Sets the value; a url input also sets the form action.
	 * 
	 * @param newValue an {@link String} object.
	 */
	public final void setData(String newValue) {
		// Sets the value: 
		setBody(newValue);
		if (11 == inputType && callback != null) {
			// Uses the value as the new form action, with a scheme: 
			String action = newValue;
			if (!action.toLowerCase().startsWith("http://") && !action.toLowerCase().startsWith("https://")) {
				action = new StringBuffer().append("http://").append(action).toString();
			}
			callback.setAction(action);
		}
	}

	/**
	 * Clears the checked state.
	 * 
	 * @param sibling a {@value boolean}.
	 */
	public final void clearChecked(boolean sibling) {
		// The argument is ignored; the state is cleared either way.
		checked = false;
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
		switch (this.inputType) {
		// Text-like inputs take part whenever they hold a value, even an empty one.
		case 1: case 2: case 7: case 8:
			return body != null;
		case 3: case 4:
			return checked;
		// Type 5 is never set by this constructor; buttons take part only after being pressed.
		case 5: case 9: case 10:
			// finished comes from markFinished, so only the button that submitted is sent.
			return finished;
		default:
			return false;
		}
	}

	/**
	 * Handles activation of this input.
	 */
	public final void onAction() {
		// InputType branching:
		switch (inputType) {
			case 1: {
				// Presents a {@link TextInputScreen} to read in a string.
				(new TextInputScreen(this, 1024, TextField.ANY)).show();
			} break;
			case 2: {
				// Password entry:
				(new TextInputScreen(this, 32, TextField.PASSWORD)).show();
			} break;
			case 11: {
				// Prompts a {@link TextInputScreen} with an url {@link String} format limit.
				(new TextInputScreen(this, 1024, TextField.URL)).show();
			} break;
			case 3: {
				// Toggles check states on press:
				checked = !checked;
			} break;
			case 4: {
				// Notifies the callback, then checks the radio button:
				if (callback != null) callback.disablePartsNamed(getName());
				checked = true;
			} break;
			case 5: case 9: case 10: {
				// Marking precedes submit so this button already reports itself as ready during
				// the submit.
				if (container == null || callback == null) return; else {
					// Marks the finished state:
					markFinished();
					// Submits the request:
					container.onCommand(callback);
				}
			} break;
			case 6: {
				if (callback != null) callback.onReset();
			} break;
		}
	}

	/**
	 * Draws this input.
	 * 
	 * @param g a {@link Graphics} object.
	 */
	public final void drawItem(Graphics g) {
		// Hidden inputs are not drawn:
		if (8 == inputType) return;
		// Sets the font:
		g.setFont(style.getFont());
		// Draws area for background coloring:
		if (opaque) {
			g.setColor(backgroundColor);
			g.fillRect(x, y - scrollY, width, height);
		}
		// If this item focuses, decorates it:
		if (focused) {
			// Focus frame is one pixel outside the item on every side.
			g.setColor(0x5BAE);
			g.drawRect(x + insetX - 1, y - 1 - scrollY, width + 2, height + 2);
		}
		// Paints the correct input type of its:
		switch (inputType) {
		case 1: case 2: case 7: case 11:
			g.setColor(0x404040); // GRAY
			g.drawRect(x + insetX, y - scrollY, width, height);
			g.setColor(0xC0C0C0);
			g.drawLine(x + insetX + 1, y - scrollY + 1,
				x + insetX + width - 1, y - scrollY + 1);
			g.drawLine(x + insetX + 1, y - scrollY + 1,
				x + insetX + 1, y - scrollY + height - 1);
			g.setColor(foregroundColor);
			// Paints with content:
			if (body != null && body.length() > 0) {
				if (inputType == 2) {
					// A password always shows eight stars, hiding the length of the value.
					g.drawString("********", x + insetX + 4, y + 2 - scrollY,
						Graphics.LEFT | Graphics.TOP);
				} else {
					g.drawString(body, x + insetX + 4, y + 2 - scrollY,
						Graphics.LEFT | Graphics.TOP);
				}
			} else if (title != null && title.length() > 0) {
				g.drawString(title, x + insetX + 4, y + 2 - scrollY,
					Graphics.LEFT | Graphics.TOP);
			}
			break;
		case 5: case 6: case 10:
			g.setColor(0xC0C0C0);
			g.fillRect(x + insetX, y - scrollY, width, height);
			g.setColor(0x404040); // GRAY
			g.drawRect(x + insetX, y - scrollY, width, height);
			g.setColor(style.getTextColor());
			// Paints the label:
			if (body != null) {
				g.setColor(0x000000);
				g.drawString(body, x + insetX + 3, y + 2 - scrollY,
					Graphics.LEFT | Graphics.TOP);
			}
			break;
		case 3:
			g.setColor(0x404040);
			g.drawRect(x + insetX, y - scrollY, width, height);
			if (checked) {
				g.fillRect(x + insetX + width / 4 + 1, y - scrollY + height / 4 + 1,
					width / 2, height / 2);
			}
			break;
		case 4:
			g.setColor(0x404040);
			g.drawArc(x + insetX, y - scrollY, width, height, 0, 360);
			if (checked) {
				g.fillArc(x + insetX + width / 4,
					y - scrollY + height / 4, width / 2, height / 2, 0, 360);
			}
			break;
		case 9: {
			if (image != null) g.drawImage(image, x, y - scrollY,
				Graphics.LEFT | Graphics.TOP);
		} break;
		default: // Unsupported input:
			g.setColor(0xFF0000);
			// body was set to the unsupported label in the constructor, so it is not null here.
			g.drawString(body, x + insetX, y - scrollY,
				Graphics.LEFT | Graphics.TOP);
		}
	}
}
