/*
 * Moves the image right while the left key is held and its left edge is off screen. The step grows
 * 2, 3, 4 and so on pixels, one step per 25 ms frame.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

final class ScrollLeftTask implements Runnable {
    private final ComicCanvas canvas;

    ScrollLeftTask(ComicCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        int offset = 2;
        while (canvas.getDrawX() < 0 && (canvas.getKeyStates() & GameCanvas.LEFT_PRESSED) != 0) {
            try {
                canvas.increaseDrawX(offset++);
                // Clamps to the left edge, so drawX -3 plus a step of 5 gives 2, which is reset to
                // 0.
                if (canvas.getDrawX() > 0) {
                    canvas.setDrawX(0);
                }
                canvas.renderCurrent();
                Thread.sleep(25L);
            }
            catch (InterruptedException ignored) {
            }
        }
    }
}
