/*
 * Shows a help form: one fixed Chinese text item listing the keys for links, going back, the menu,
 * and opening and paging through a comic file, plus an OK command.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class HelpForm extends Form{
	private StringItem helpText=new StringItem("操作说明:",
	"浏览器模式\r\n"+
	"上下左右方向键选定链接\r\n"+
	"中键确定\r\n"+
	"右软键返回上页\r\n"+
	"左软键打开菜单\r\n"+
	"\r\n"+
	"如何打开漫画\r\n"+
	"左软键菜单—"+
	"选“浏览文件”—"+
	"选择“是”—"+
	"找到漫画文件—"+
	"中键确定\r\n"+
	"漫画阅读模式\r\n"+
	"数字键“6”下一页\r\n"+
	"数字键“4”上一页\r\n"+
	"数字键“5”暂停（在漫画移动中按下）\r\n"+
	"方向键上下左右，移动图片观看（浏览超过一屏显示的大图时）左右软键打开菜单\r\n"+
	"\r\n"+
	"网页浏览时\r\n"+
	"上下左右方向键选定链接\r\n"+
	"中键确定\r\n"+
	"右软键返回上页\r\n"+
	"左软键打开菜单\r\n"+
	"\r\n");
	/**
	 * Static, so every HelpForm shares this one Command, and a listener can compare against it
	 * directly.
	 */
	public static final Command okCommand=new Command("确定",Command.OK,0);

	public HelpForm(Display display) {
		super("使用帮助");
		append(helpText);
		addCommand(okCommand);
	}
}
