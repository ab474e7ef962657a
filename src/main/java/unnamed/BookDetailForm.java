/*
 * Shows a book's details on an LCDUI form with six labeled text rows and a back command. The rows
 * and the command are static, so every instance appends and updates the same items. refresh copies
 * the ComicCanvas's fields into those rows and has to run before the form shows current data. The
 * back command puts the ComicCanvas given at construction back on the display.
 */
package unnamed;

import com.zalsazo.richmedia.RichMedia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class BookDetailForm extends Form implements CommandListener {
    private ComicCanvas book;
    private static StringItem titleItem;
    private static StringItem episodeItem;
    private static StringItem authorItem;
    private static StringItem countryItem;
    private static StringItem typeItem;
    private static StringItem introItem;
    private static Command backCommand;
    
    public BookDetailForm(final ComicCanvas book) {
        super(book.getSource());
        this.book = null;
        this.append(BookDetailForm.titleItem);
        this.append(BookDetailForm.episodeItem);
        this.append(BookDetailForm.authorItem);
        this.append(BookDetailForm.countryItem);
        this.append(BookDetailForm.typeItem);
        this.append(BookDetailForm.introItem);
        this.addCommand(BookDetailForm.backCommand);
        this.book = book;
        this.setCommandListener(this);
    }
    
    public final void refresh() {
        this.setTitle(this.book.getSource());
        BookDetailForm.titleItem.setText(this.book.getSource());
        BookDetailForm.episodeItem.setText(this.book.getNote());
        BookDetailForm.authorItem.setText(this.book.getAuthor());
        BookDetailForm.countryItem.setText(this.book.getPublisher());
        BookDetailForm.typeItem.setText(this.book.getPublishDate());
        // Three trailing line breaks add blank space below the introduction text.
        BookDetailForm.introItem.setText(this.book.getCopyright() + "\r\n\r\n\r\n");
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        // Only the back command is added to this form, so any other command is ignored.
        if (command == BookDetailForm.backCommand) {
            RichMedia.getRichMedia().getDisplay().setCurrent(this.book);
        }
    }
    
    static {
        // Labels are fixed Chinese captions for title, episode, author, country, type and
        // introduction; values start null and are filled by refresh.
        BookDetailForm.titleItem = new StringItem("标题", null);
        BookDetailForm.episodeItem = new StringItem("话", null);
        BookDetailForm.authorItem = new StringItem("作者", null);
        BookDetailForm.countryItem = new StringItem("国家", null);
        BookDetailForm.typeItem = new StringItem("类型", null);
        BookDetailForm.introItem = new StringItem("简介", null);
        BookDetailForm.backCommand = new Command("返回", Command.BACK, 0);
    }
}
