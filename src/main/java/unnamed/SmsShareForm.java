package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsShareForm extends Form implements CommandListener
{
    /**
     * A phone number of at most 70 characters.
     */
    TextField phoneField = new TextField("手机号", "", 70, TextField.PHONENUMBER);
    TextField recommendField;
    private StringItem noticeItem;
    private CommandListener listener;
    private Command sendCommand;
    public static final Command BACK_COMMAND = new Command("返回", Command.BACK, 0);
    private Display display;

    public SmsShareForm(Display display)
    {
        super("通过短信告诉好友");

        // Message body with a 200-character limit; constraint ANY, so the user may edit it
        // freely.
        this.recommendField = new TextField("推荐内容", "向你推荐一个免费的手机漫画软件，可以在手机上看最新漫画，挺好用的，你可以试试。下载地址在www.comicapp.example/wap,等你来玩^_^", 200, TextField.ANY);

        this.noticeItem = new StringItem("说明:", "推荐内容将通过手机发送给对方，本软件不附带任何其他信息。此条短信只由运营商收取普通短息费用，我公司不另收取其他费用。详细资费请咨询当地运营商。");

        this.listener = null;
        this.sendCommand = new Command("发送", Command.OK, 0);

        this.display = display;
        append(this.phoneField);
        append(this.recommendField);
        append(this.noticeItem);
        addCommand(this.sendCommand);
        addCommand(BACK_COMMAND);
        // Registers this form with the superclass so commands reach commandAction; the public
        // setCommandListener only stores the outside listener.
        super.setCommandListener(this);
    }

    public final void setCommandListener(CommandListener commandListener)
    {
        this.listener = commandListener;
    }

    public final synchronized boolean sendSms(String text, String phone)
    {
        MessageConnection connection = null;
        try
        {
            // Closed here on success, and in the catch after a failure once it is open.
            connection = (MessageConnection) Connector.open(
                    new StringBuffer().append("sms://").append(phone).toString());
            TextMessage message = (TextMessage) connection.newMessage("text");

            message.setPayloadText(text);
            connection.send(message);
            connection.close();
        }
        catch (Exception ex)
        {
            if (connection != null)
            {
                try
                {
                    connection.close();
                }
                catch (Exception closeEx)
                {
                }
            }
            return false;
        }
        return true;
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if (command == this.sendCommand)
        {
            // Sending runs on a new thread instead of inside this command callback.
            new SendResultThread(this, this).start();
            return;
        }
        // Any other command, including BACK_COMMAND, needs a listener set first, since listener
        // starts null.
        this.listener.commandAction(command, displayable);
    }

    static Display getDisplay(SmsShareForm form)
    {
        return form.display;
    }
}
