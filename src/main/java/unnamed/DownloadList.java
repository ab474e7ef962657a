/*
 * Shows the download monitor screen as an implicit List and runs its work on background threads.
 * startLoading sets loading and starts a ListSyncTask. Choosing an entry starts a ListSwitchTask.
 * Back clears loading and then passes the command to the listener set through setCommandListener.
 * The static downloads vector and lock are shared by every instance and by the tasks that use
 * them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class DownloadList extends List implements CommandListener {

    public static Vector downloads = new Vector();

    public static final Object lock = new Object();

    public static Command backCommand = new Command("返回", Command.BACK, 0);

    private static Command selectCommand = new Command("选择", Command.OK, 0);

    private Display display;
    private CommandListener listener;
    /**
     * Set by startLoading and cleared by Back, so it stays true only while the monitor is being
     * refreshed.
     */
    public boolean loading;

    public DownloadList(Display display){
        super("下载监视", IMPLICIT);
        this.loading = false;
        this.display = display;
        super.addCommand(backCommand);
        super.addCommand(selectCommand);
        super.setSelectCommand(selectCommand);
        // Calls the superclass directly, because the overridden setCommandListener below only
        // stores an outside listener.
        super.setCommandListener(this);
    }

    /**
     * Stores the outer listener and leaves this list as the List's own listener, so Back and
     * select still come through commandAction.
     */
    public final void setCommandListener(CommandListener commandListener){
        this.listener = commandListener;
    }

    public final void commandAction(Command command, Displayable displayable){
        if(command == backCommand){
            this.loading = false;
            // Back is passed on unchanged, so setCommandListener must have been called before Back
            // is pressed.
            this.listener.commandAction(command, displayable);
        } else if(command == selectCommand)
            (new Thread(new ListSwitchTask(this))).start();
    }

    public final void startLoading(){
        this.loading = true;
        (new Thread(new ListSyncTask(this))).start();
    }

    /**
     * Static accessor that lets the worker tasks reach the Display.
     */
    static Display getDisplay(DownloadList list){
        return list.display;
    }

}
