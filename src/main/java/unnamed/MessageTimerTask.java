/*
 * Hides the canvas's transient message once at least 1000 ms have passed since its start time. It
 * then clears the timer flag and, if the message is still visible, fills the screen black and
 * redraws the page.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class MessageTimerTask implements Runnable {
    private final ComicCanvas canvas;

    MessageTimerTask(ComicCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        long elapsed = System.currentTimeMillis() - canvas.getMessageStartTime();

        while (elapsed < 1000L) {
            try {
                Thread.sleep(1000L - elapsed);
            }
            catch (InterruptedException ignored) {
            }

            // The start time is reread after each sleep, so a newer start time extends the wait.
            elapsed = System.currentTimeMillis() - canvas.getMessageStartTime();
        }

        canvas.setMessageTimerRunning(false);
        if (canvas.isMessageVisible()) {
            canvas.setMessageVisible(false);

            Graphics g = canvas.getPageGraphics();
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

            canvas.drawOn(g);
            canvas.flushGraphics();
        }
    }
}
