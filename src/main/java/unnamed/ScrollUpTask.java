/*
 * Moves the image down while the up key is held and its top edge is above the screen. The step
 * grows 2, 3, 4 and so on pixels per 25 ms frame.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

final class ScrollUpTask implements Runnable {
    private final ComicCanvas canvas;

    ScrollUpTask(ComicCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        int offset = 2;
        while (canvas.getDrawY() < 0 && (canvas.getKeyStates() & GameCanvas.UP_PRESSED) != 0) {
            try {
                canvas.increaseDrawY(offset++);
                // Clamps to the top, so drawY -2 plus a step of 4 gives 2, which is reset to 0.
                if (canvas.getDrawY() > 0) {
                    canvas.setDrawY(0);
                }
                canvas.renderCurrent();
                Thread.sleep(25L);
            }
            catch (InterruptedException ignored) {
            }
        }
    }
}
