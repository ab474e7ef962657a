/*
 * Action that, when activated, sizes its screen to fill the canvas and switches the canvas to it;
 * nothing happens while either is null.
 */
package unnamed;

// Switches the canvas to the given screen
public final class ImageWidget extends BaseAction {
	private NavigableScreen source;

	private ImageWidget(String caption, NavigableScreen screen) {
		super(caption);
		this.source = screen;
	}

	public ImageWidget(NavigableScreen screen) {
		this(null, screen);
	}

	protected final void onActivate() {
		if ((canvas != null) && (source != null)) {
			source.setBounds(0, 0, canvas.getWidth(), canvas.getHeight(), true);
			canvas.switchTo(source, true);
		}
	}
}
