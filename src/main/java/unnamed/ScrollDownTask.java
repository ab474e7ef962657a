/*
 * Scrolls the image up while the down key is held and the image's bottom lies below the screen.
 * The step grows 2, 3, 4 and so on pixels, one step per 25 ms frame.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

final class ScrollDownTask implements Runnable {
    private final ComicCanvas canvas;

    ScrollDownTask(ComicCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        int offset = 2;
        while (canvas.getDrawY() + canvas.getImageHeight() > canvas.getHeight() &&
                (canvas.getKeyStates() & GameCanvas.DOWN_PRESSED) != 0) {
            try {
                canvas.decreaseDrawY(offset++);
                if (canvas.getDrawY() + canvas.getImageHeight() < canvas.getHeight()) {
                    // Clamps the image bottom to the screen bottom. With height 320 and image
                    // height 500, drawY -179 minus a step of 5 gives -184, which is reset to -180.
                    canvas.setDrawY(canvas.getHeight() - canvas.getImageHeight());
                }
                canvas.renderCurrent();
                Thread.sleep(25L);
            }
            catch (InterruptedException ignored) {
            }
        }
    }
}
