/*
 * Edits a FormRequest's text on a full-screen TextBox. onActivate builds the box titled with the
 * request's title, prefilled with its body and limited by the given size and constraints, then
 * shows it. Either command ends the edit, but only OK writes the text back through setData. The
 * screen then returns to previous, if one is set.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TextInputScreen extends ScreenBase implements CommandListener
{
    private final FormRequest source;
    private TextBox textBox;
    private Command cancelCommand;
    private Command okCommand;
    private final int maxSize;
    private final int constraints;

    public TextInputScreen(FormRequest source, int maxSize, int constraints)
    {
        this.source = source;
        this.maxSize = maxSize;
        this.constraints = constraints;
    }

    protected final void onActivate()
    {
        // A new box is built on each activation. If the body is longer than maxSize or breaks the
        // constraints, the TextBox constructor throws IllegalArgumentException.
        this.textBox = new TextBox(this.source.getTitle(), this.source.getBody(), this.maxSize, this.constraints);

        this.cancelCommand = new Command("取消", Command.CANCEL, 0);
        this.okCommand = new Command("确定", Command.OK, 0);

        this.textBox.addCommand(this.cancelCommand);
        this.textBox.addCommand(this.okCommand);

        this.textBox.setCommandListener(this);

        showScreen(this.textBox);
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if (command == this.okCommand)
        {
            this.source.setData(this.textBox.getString());
        }
        // The box and both commands are released after every edit, so a new edit needs onActivate
        // to run again.
        this.textBox = null;
        this.okCommand = null;
        this.cancelCommand = null;

        if (this.previous != null)
        {
            showScreen(this.previous);
        }
    }
}
