/*
 * Parses a style sheet from a byte stream into a DocumentState. parse collects selector text and,
 * on each '{', passes the selectors and the block read by readDeclarations to applyDeclarations.
 * applyDeclarations turns recognised values into property codes and stores one named rule per
 * selector in the stylesheet field. That field is replaced at the start of every parse call.
 * Comments are skipped, and a '<' ends parsing early.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// CssParser
// - CSS 解析器。读取选择器和声明块，并把生成的规则存入解析结果中
public final class CssParser {
	private DocumentState stylesheet; // 解析结果

	public final DocumentState parse(final InputStream stream) throws IOException {
		// 初始化解析结果及选择器组
		stylesheet = new DocumentState();
		final Vector selectors = new Vector();

		// 初始化选择缓存及最后读取字符
		final StringBuffer stringbuff = new StringBuffer();
		int b = stream.read();
		// Seeded with a character that is neither '/' nor '*', so the first character read can
		// neither open nor close a comment.
		char last = '#';

		// 初始化注释标签
		boolean in_comment = false;

		parseLoop:
		while (b != -1) {
			// 判断是否有效字符，无效则读取下一个字符
			if (b < 32) {
				// Control characters such as newlines and tabs (codes below 32) are dropped
				// without updating last.
				b = stream.read();
				continue;
			}

			// 如果在注释（/* ... */）范围内，判断是否结束注释，否则继续判断不同字符
			final char c = (char) b;
			if (in_comment) {
				if (c == '/' && last == '*') {
					in_comment = false;
				}
			}
			else {
				switch (c) {
					default:
						// 添加非分界字符
						stringbuff.append(c);
						break ;

					/*
					 -空格和斜杠被忽略
					 -如果是逗号分隔，添加选择器项，并清空主字符串缓存
					 -如果是左花括号，添加选择器项，同时读取声明块，应用属性值，清空主字符串缓存，
					 	清空选择器组
					 -如果是 '<'，结束解析
					 */
					//  if white space or start comment, ignore the character
					case ' ':
					case '/':
						break;

					case '*':
						if (last == '/') {
							in_comment = true;
						}
						break ;

					case ',':
						// For 'h1, p {' this stores 'h1' here and 'p' at the brace.
						selectors.addElement(stringbuff.toString());
						stringbuff.delete(0, stringbuff.length());
						break ;

					case '{':
						selectors.addElement(stringbuff.toString());
						// readDeclarations consumes the stream up to and including the matching
						// '}', so parsing resumes after the block.
						applyDeclarations(selectors, readDeclarations(stream));
						stringbuff.delete(0, stringbuff.length());
						selectors.removeAllElements();
						break ;

					// Parsing stops at the first '<' outside a comment, and the stylesheet built
					// so far is returned.
					case '<':
						// abort parsing at end of style sheet
						break parseLoop;
				}
			}

			// 保存最后读取字符，读取下一个
			last = c;
			b = stream.read();
		}
		return stylesheet;
	}

	// 读取 CSS 定义
	private Hashtable readDeclarations(final InputStream stream) throws IOException {
		// Maps property name to value text; a repeated property in one block keeps the last value.
		final Hashtable values = new Hashtable();
		StringBuffer property = new StringBuffer();
		StringBuffer value    = new StringBuffer();

		// 初始化布尔标签，用于定义是否在读取属性变量名和是否读取完毕块
		boolean reading_name  = true;
		boolean block_read    = false;

		// 判断是否读取完毕块
		do {
			// 读取一个字符，如无则结束
			int b = stream.read();
			if (b < 0)
				block_read = true;
			else if (b > 32) {
				// Spaces and control characters (32 and below) are skipped, so 'font-size : large'
				// gives name 'font-size' and value 'large'.
				final char c = (char) b;

				switch (c) {
					// 正在读取属性变量名时写入属性变量名
					default:
						if (reading_name) {
							property.append(c);
						}

						// 否则写入属性值
						else {
							value.append(c);
						}
						break ;

					/*
					 -冒号用于在属性名和值之间切换
					 -分号时保存当前属性到表中，清空属性和值，允许写入属性变量名
					 -闭块字符时保存当前属性到表中并结束读取
					 */
					case ':':
						// Switches appends from the name buffer to the value buffer; ';' switches
						// back.
						reading_name = reading_name ? false : true;   // toggle from property name into value
						break ;

					case ';':
						putDeclaration(values, property, value);
						property.delete(0, property.length());
						value.delete(0, value.length());
						reading_name = true;
						break ;

					case '}':
						// The last declaration before '}' needs no trailing ';', since it is
						// stored here.
						putDeclaration(values, property, value);
						block_read = true;
						break ;
				}
			}
		}
		while (!block_read);
		return values;
	}

	// apply parsed declaration values from the style sheet onto the parser
	@SuppressWarnings("unchecked")
	// 应用属性中的值
	private void applyDeclarations(final Vector selectors, final Hashtable values) {
		// 创建临时规则
		final ImageScaler style = new ImageScaler("tmp");
		final CssPropertyTable table = CssPropertyTable.getInstance();

		final Enumeration property = values.keys();
		while (property.hasMoreElements()) {
			int prop;
			final String key = (String) property.nextElement();
			final String val = (String) values.get(key);
			switch (prop = table.getCode(key)) {
				// *** Pixel values ***
				case -110:
				case -105:
				case -3:
					if (val.endsWith("px")) {
						try {
							// Only values ending in 'px' count: '12px' parses as 12, while '12em'
							// is skipped and 'wpx' fails to parse, leaving the property unset on
							// the template.
							style.setProperty(prop, Integer.parseInt(val.substring(0, val.length() - 2)));
						}
						catch (final NumberFormatException e) { }   // keep the default value
					}
					break ;

				case -4:
					if (val.endsWith("px")) {
						try {
							style.setProperty(prop, Integer.parseInt(val.substring(0, val.length() - 2)));
						}
						catch (final NumberFormatException e) { }   // keep the default value
					}
					break ;

				// 绝对定位
				case -5:
					if (StringHelper.equalsIgnoreCase(val, "absolute")) {
						style.setProperty(prop, 1);
					}
					break ;

				// *** 颜色值 ***
				case -90:
				case -80:
				case -60:
				case -40:
				case -20: {
					final int color;
					// Only a result of zero or more is stored; a negative result leaves the
					// property unset.
					if ((color = parseColor(val)) >= 0) {
						style.setProperty(prop, color);
					}
					break ;
				}

				// #XXX and #XXXXXX are allowed
				case 1: {
					final int fcolor;
					if ((fcolor = parseColor(val)) >= 0) {
						style.setProperty(prop, fcolor);
					}
					break ;
				}

				// 这两个属性的颜色都存到属性 -1 中
				case -2:
				case -1: {
					final int color;
					if ((color = parseColor(val)) >= 0) {
						// Both codes write into property -1, so when both appear, the one
						// enumerated last from the Hashtable wins.
						style.setProperty(-1, color);
					}
					break ;
				}

				// Font-Weight
				case 5:
					if (StringHelper.equalsIgnoreCase(val, "bold")) {
						style.setProperty(prop, Font.STYLE_BOLD);
					}
					break ;

				// Font-Style
				case 4:
					if (StringHelper.equalsIgnoreCase(val, "italic")) {
						style.setProperty(prop, Font.STYLE_ITALIC);
					}
					break ;

				// Font Size
				case 3:
					if (StringHelper.equalsIgnoreCase(val, "large")) {
						style.setProperty(prop, Font.SIZE_LARGE);
					}
					else if (StringHelper.equalsIgnoreCase(val, "medium")) {
						style.setProperty(prop, Font.SIZE_MEDIUM);
					}
					else if (StringHelper.equalsIgnoreCase(val, "small")) {
						style.setProperty(prop, Font.SIZE_SMALL);
					}
					break ;

				// dotted 样式
				case -100:
				case -70:
				case -50:
				case -30:
				case -10:
					if (StringHelper.equalsIgnoreCase(val, "dotted")) {
						style.setProperty(prop, Graphics.DOTTED);
					}
					else {
						style.setProperty(prop, Graphics.SOLID);
					}
					break ;
				// 不支持的属性即忽略
				default:
					break;
			}
		}

		// 从选择组明细中应用 CSS
		for (int i = 0; i < selectors.size(); i++) {
			// Every selector gets its own ImageScaler made from the template and renamed to the
			// selector text, then stored in the stylesheet.
			ImageScaler rule;
			final String sel = (String) selectors.elementAt(i);
			(rule = new ImageScaler(style)).setName(sel);
			stylesheet.putNode(rule);
		}
	}

	// 解析颜色
	private static int parseColor(final String val) {
		// try to parse color (include #xxx and #xxxxxx)
		if (val.length() == 4) {
			// A 4-character value is read as shorthand and doubled: '#abc' becomes '#aabbcc'
			// before ListItem.parseColor sees it.
			final StringBuffer sbuff = new StringBuffer(7);
			sbuff.append(val.charAt(0));
			sbuff.append(val.charAt(1)).append(val.charAt(1));
			sbuff.append(val.charAt(2)).append(val.charAt(2));
			sbuff.append(val.charAt(3)).append(val.charAt(3));
			return ListItem.parseColor(sbuff.toString());
		}
		return ListItem.parseColor(val);
	}

	@SuppressWarnings("unchecked")
	// 存储一个定义到表中
	private static void putDeclaration(final Hashtable values, final StringBuffer prop, final StringBuffer val) {
		// Declarations with an empty name or value, such as from ';;' or 'color:;', are dropped.
		if (prop.length() > 0 && val.length() > 0) {
			values.put(prop.toString(), val.toString());
		}
	}

}
