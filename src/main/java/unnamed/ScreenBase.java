package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Base class for screens that switch the display to another
 * <code>Displayable</code> and remember the previously shown one.
 */
public abstract class ScreenBase extends Component {
	private static Display display = null;
	protected Displayable previous = null;

	public static void setDisplay(Display display) {
		ScreenBase.display = display;
	}

	protected ScreenBase() {
	}

	/**
	 * Records the displayable being replaced so it can be shown again later. Does nothing until
	 * setDisplay has been called.
	 */
	public final void showScreen(Displayable displayScreen) {
		if (display != null) {
			previous = display.getCurrent();
			display.setCurrent(displayScreen);
		}
	}

}
