/*
 * Moves the image left while the right key is held and its right edge lies past the screen. The
 * step grows 2, 3, 4 and so on pixels per 25 ms frame.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

final class ScrollRightTask implements Runnable {
    private final ComicCanvas canvas;

    ScrollRightTask(ComicCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        int offset = 2;
        while (canvas.getDrawX() + canvas.getImageWidth() > canvas.getWidth() &&
                (canvas.getKeyStates() & GameCanvas.RIGHT_PRESSED) != 0) {
            try {
                canvas.decreaseDrawX(offset++);
                if (canvas.getDrawX() + canvas.getImageWidth() < canvas.getWidth()) {
                    // With width 240 and image width 400, drawX -158 minus a step of 4 gives -162,
                    // which is reset to -160.
                    canvas.setDrawX(canvas.getWidth() - canvas.getImageWidth());
                }
                canvas.renderCurrent();
                Thread.sleep(25L);
            }
            catch (InterruptedException ignored) {
            }
        }
    }
}
