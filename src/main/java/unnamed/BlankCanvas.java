/*
 * Canvas that paints nothing; its constructor ignores the HttpLoader passed in.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class BlankCanvas extends Canvas {

	BlankCanvas(HttpLoader owner) {
	}

	protected final void paint(Graphics g) {
	}

}
