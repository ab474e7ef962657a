/*
 * Learns the key codes of the two soft keys. Digit, star, pound and direction keys are ignored.
 * The first other key becomes the left soft key and a prompt is drawn. The next different key
 * becomes the right one, both are saved, and okCommand goes to the registered listener.
 * startCalibration starts a single SoftKeyHinter thread, and only starts another after calibration
 * has finished.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class CalibrationCanvas extends GameCanvas {

    private CommandListener commandListener;
    int calibrationStep = 1;
    public final static Command okCommand = new Command("ok", Command.OK, 0);
    boolean started = false;

    public CalibrationCanvas() {
        // Passing false means key events are not suppressed, so every press still reaches
        // keyPressed.
        super(false);
        setFullScreenMode(true);
    }

    public final void startCalibration() {
        if (!started) {
            started = true;
            new Thread(new SoftKeyHinter(this)).start();
        }
    }

    public final void setCommandListener(CommandListener l) {
        commandListener = l;
    }

    public final void keyPressed(int keyCode) {
        if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
                || keyCode == KEY_STAR || keyCode == KEY_POUND) {
            return;
        }

        int gameAction = getGameAction(keyCode);
        if (gameAction == UP || gameAction == DOWN || gameAction == LEFT || gameAction == RIGHT) {
            return;
        }

        if (calibrationStep == 1) {
            GameKeyCanvas.leftSoftkey = keyCode;
            calibrationStep = 2;
            // Draws straight onto the canvas buffer; nothing shows until flushGraphics runs.
            Graphics g = getCanvasGraphics(this);
            g.setColor(0, 0, 0);
            g.drawString("\u5de6\u53f3\u8f6f\u4ef6\u6821\u51c6",
                    getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
            flushGraphics();
            return;
        } else {
            // Pressing the left key again in step 2 is ignored, so the two soft keys never share a
            // code.
            if (calibrationStep == 2
                    && keyCode != GameKeyCanvas.leftSoftkey) {
                // Clearing started lets a later startCalibration start a new hinter thread.
                started = false;
                GameKeyCanvas.rightSoftkey = keyCode;
                GameKeyCanvas.saveSoftkeys();
                // commandListener must be set before the second key arrives, since it is called
                // without a null check.
                commandListener.commandAction(okCommand, this);
                return;
            }

        }
        return;
    }

    static Graphics getCanvasGraphics(CalibrationCanvas canvas) {
        return canvas.getGraphics();
    }
}
