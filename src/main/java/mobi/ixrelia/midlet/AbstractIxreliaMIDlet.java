/*
 * Wires the application into the UI framework and runs its start-up. The constructor hands this
 * MIDlet to MidletFormHost, RefreshItem and UrlOpenAction through their static setters, and hands
 * its Display to ScreenBase. The first startApp calls the subclass's initialize, and later calls
 * redraw the root canvas. messageBox and refreshView need canvas to be set first.
 */
package mobi.ixrelia.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.BackCommand;
import unnamed.GameKeyCanvas;
import unnamed.MidletFormHost;
import unnamed.Panel;
import unnamed.RefreshItem;
import unnamed.RootCanvas;
import unnamed.ScreenBase;
import unnamed.TextPanel;
import unnamed.UrlOpenAction;

public abstract class AbstractIxreliaMIDlet extends MIDlet {
    private boolean started = false;
    protected RootCanvas canvas;

    public final GameKeyCanvas getCanvas() {
        return this.canvas;
    }

    public final void setCanvas(RootCanvas canvas) {
        this.canvas = canvas;
    }

    public AbstractIxreliaMIDlet() {
        MidletFormHost.setMidlet(this);
        RefreshItem.setMidlet(this);
        UrlOpenAction.setMidlet(this);
        ScreenBase.setDisplay(this.getDisplay());
    }

    public final Display getDisplay() {
        return Display.getDisplay(this);
    }

    /**
     * MIDP calls startApp again when a paused application resumes, so the flag tells first launch
     * from resume. started is set only after initialize returns, so if initialize throws, the next
     * startApp runs it again.
     */
    protected final synchronized void startApp() {
        if (!this.started) {
            this.initialize();
            this.started = true;
        } else {
            this.redrawCanvas();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    protected abstract void initialize();

    /**
     * Shows the root canvas again; nothing while a form is shown and canvas is null.
     */
    protected void redrawCanvas() {
        if (this.canvas != null) {
            this.canvas.show();
        }
    }

    /**
     * Reads canvas's size, so canvas must be set. When the back command is activated, it calls
     * restorePrevious on its canvas and leaves the box.
     */
    public void messageBox(String title, String message) {
        TextPanel messageBox = new TextPanel();
        Panel panel = new Panel(title);
        panel.setBody(messageBox);
        panel.setSize(this.canvas.getWidth(), this.canvas.getHeight());
        messageBox.setText(message);
        panel.setRightCommand(new BackCommand("后退"));
        this.canvas.switchTo(panel, true);
    }

    /**
     * destroyApp is empty here, but a subclass override runs before notifyDestroyed ends the
     * MIDlet.
     */
    public final synchronized void exitMidlet() {
        this.getDisplay().setCurrent(null);
        this.destroyApp(false);
        this.notifyDestroyed();
    }

    public final void refreshView() {
        Displayable current = this.getDisplay().getCurrent();
        // Paints only when the root canvas is what the Display shows, so a form or other screen in
        // front is not drawn over.
        if (this.canvas != null && current == this.canvas) {
            this.canvas.paintAndFlush();
        }
    }

}
