package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Streaming HTML parser that reads UTF-8 input, splits it into text,
 * tags and attributes and passes them to an HtmlRenderer.
 *
 * @see CssParser
 */
public final class HtmlParser
{
	private HtmlRenderer handler;

	/**
	 * Storage for the currently 'active' character. Most of this class's 
	 * methods depend on this member being set correctly before they are called.
	 */
	private char currentChar;

	/**
	 * Sets of 'stopping characters' used by readUntilAnyOf() to test for
	 * several stops in a single method call.
	 */
	private Hashtable tagNameStops;
	private Hashtable attrNameStops;
	private Hashtable attrEndStops;

	/**
	 * True if input streaming should continue, false when a stop is
	 * requested or the end of the input stream is reached.
	 */
	private boolean running;

	/**
	 * Maps a tag name to its integer tag code.
	 */
	private HtmlTagTable tags;

	public HtmlParser(HtmlRenderer handler)
	{
		this.handler = handler;

		tags = HtmlTagTable.getInstance();

		tagNameStops = new Hashtable();
		attrNameStops = new Hashtable();
		attrEndStops = new Hashtable();

		// stopping chars for parsing tag names out of the stream
		tagNameStops.put(new Character('>'), new Character('>'));
		tagNameStops.put(new Character(' '), new Character(' '));
		tagNameStops.put(new Character('\t'), new Character('\t'));
		tagNameStops.put(new Character('/'), new Character('/'));
		tagNameStops.put(new Character('\r'), new Character('\r'));
		tagNameStops.put(new Character('\n'), new Character('\n'));
		// this is the list of stopping chars for parsing attribute names out
		// of the stream
		attrNameStops.put(new Character('='), new Character('='));
		attrNameStops.put(new Character('/'), new Character('/'));
		attrNameStops.put(new Character('>'), new Character('>'));
		// stopping chars for attribute values
		attrEndStops.put(new Character(' '), new Character(' '));
		attrEndStops.put(new Character('/'), new Character('/'));
		attrEndStops.put(new Character('>'), new Character('>'));

		return;
	}

	/**
	 * Parses the stream, passing tags and text to the handler.
	 *
	 * @throws IOException if no tag was found in the input
	 */
	public final void parse(InputStream inStream)
	throws IOException
	{
		running = true;

		// holding space for text as it is read from the input.
		// we have no idea how long it might be, so this needs to be able to expand.
		StringBuffer textBuffer = new StringBuffer();
		// Wrap the input stream in a reader that decodes UTF-8.
		Utf8InputReader in = new Utf8InputReader(inStream);
		boolean foundTag = false; // set once any '<' has been reached

		// each iteration reads the text up to the next tag and then the tag
		while (running) {
			// try to read in the next block of human-displayable text;
			// when this method returns true, the reader is positioned
			// just past a '<'
			boolean readText = readText(in, textBuffer);

			if (readText) {
				foundTag = true;
				boolean isClosing = false;
				// The first non-space character after '<' decides between a comment, a
				// declaration, a closing tag and an opening tag.
				this.currentChar = nextNonSpace(in);

				if (currentChar == '!') {
					// Only a '!' followed by '-' is a comment; the second '-' is assumed and not
					// checked.
					if ((char) in.read() == '-') {
						// a comment: skip the second '-' and everything up to "-->"
						in.read();
						skipPast(in, "-->");
						continue;
					}

					// a doctype or other declaration
					readUntilChar(in, '>');
					continue;
				}

				String tagName;

				if (currentChar == '/') {
					// we found a closing tag
					isClosing = true;
					tagName = readUntilChar(in, '>');

				} else { // opening tag
					tagName = new StringBuffer().append(currentChar).append(readUntilAnyOf(in, tagNameStops)).toString();
				}

				// Tags that do not appear in the tag table (code 0) are
				// skipped up to their end.
				int tagId = tags.getCode(tagName);
				// Unknown tags are skipped along with their attributes, and any text before them
				// stays buffered for the next tag.
				if (tagId == 0) {
					// if the '>' was not the current char, skip to the end of the tag.
					if (currentChar != '>')
						skipPast(in, ">");

					continue;
				}

				// create a new token, and populate its name (display value)
				AttributeHolder token = new AttributeHolder(tagId, tagName.toLowerCase());
				token.setClosing(isClosing);

				// Only whitespace after the name starts the attributes; parseAttributes leaves
				// currentChar at the character that ended them.
				if (currentChar == ' ' || currentChar == '\t'
						|| currentChar == '\r' || currentChar == '\n') {
					parseAttributes(in, token);
				}

				if (currentChar != '>') {
					// A '/' at the end of an opening tag marks it self-closing.
					if (!isClosing && currentChar == '/')
						token.setSelfClosing(true);

					readUntilChar(in, '>');
				}

				// tag code 23 is <style>: pass the contents to the stylesheet
				// parser, then skip to its closing tag
				if (tagId == 23 && token.isStartTag()) {
					// pass the CssParser the underlying InputStream
					handler.setStyleSheet(new CssParser().parse(in.getIn()));
					skipPast(in, "/style>");

					continue;

				// tag code 24 is <script>: read and skip its contents
				} else if (tagId == 24 && token.isStartTag()) {
					// The script text is read and dropped.
					String scriptText = readUntilChar(in, '<');

					skipPast(in, "/script>");

					StringHelper.isEmpty(scriptText);

					continue;
				}

				// pass completed tags to owner through this method
				if (textBuffer.length() > 0) {
					// assign the parse-decoded text to the parsed Token
					token.setText(textBuffer);

					// we have to empty the buffer after transferring it 
					// to the Token, or subsequent tags may receive text 
					// data to which they should not be entitled!
					textBuffer.delete(0, textBuffer.length());
				}

				handler.handleTag(token);
			}
		}

		// Input containing no '<' at all is rejected as an error.
		if (!foundTag)
			throw new IOException("自定义");

		// any data left at the end needs to be handled now
		if (textBuffer.length() > 0)
			handler.addText(textBuffer);

		return;
	}

	/**
	 * Write a request to stop parsing to <b>running</b>.
	 */
	public final void stop()
	{
		running = false;

		return;
	}

	/**
	 * Split the incoming text into key-value pairs, 
	 * and set them on the passed-in AttributeHolder.
	 */
	private void parseAttributes(Utf8InputReader in, AttributeHolder token)
	throws IOException
	{
		String name;
		boolean inSingleQuotes;
		boolean inDoubleQuotes;
		boolean endOfTag;

		while (true) {
			name = StringHelper.trimLeading(readUntilAnyOf(in, attrNameStops)).trim();
			// words before the last one are valueless attributes, such as "checked"
			name = name.substring(name.lastIndexOf(' ') + 1);

			// an empty name ends the attribute list
			if (name.length() == 0)
				break;

			if (isWhitespace(currentChar))
				currentChar = nextNonSpace(in);

			// A valueless last attribute such as "checked" ends parsing here, and the rest of the
			// tag is skipped by the caller.
			if (currentChar != '=') // an attribute without a value ends the list
				break;

			inSingleQuotes = false;
			inDoubleQuotes = false;
			StringBuffer value = new StringBuffer();
			// stays true when the value ends at '/', '>' or the end of input
			endOfTag = true;

			this.currentChar = nextNonSpace(in);

			valueLoop:
			while (running) {
				// treat tabs as spaces in this block
				if (this.currentChar == '\t')
					this.currentChar = ' ';

				switch (this.currentChar) {
				case ' ':
					// a space ends the value unless we are between quotes
					if (!inSingleQuotes && !inDoubleQuotes) {
						token.addAttribute(name, value.toString());
						endOfTag = false;
						break valueLoop;
					}

					value.append(this.currentChar);
					break;

				case '\"':
					// a second double-quote ends the value
					if (inDoubleQuotes) {
						token.addAttribute(name, value.toString());
						endOfTag = false;
						break valueLoop;
					}

					if (value.length() == 0) {
						inDoubleQuotes = true;
						break;
					}

					// inside single quotes, store the double-quote
					if (inSingleQuotes)
						value.append(this.currentChar);

					break;

				case '\'':
					// this block mirrors the above
					if (inSingleQuotes) {
						token.addAttribute(name, value.toString());
						endOfTag = false;
						break valueLoop;
					}

					if (value.length() == 0) {
						inSingleQuotes = true;
						break;
					}

					if (inDoubleQuotes)
						value.append(this.currentChar);

					break;

				case '/':
					// if no quotes are open, the value and the tag end here
					if (!inSingleQuotes && !inDoubleQuotes) {
						token.addAttribute(name, value.toString());
						break valueLoop;
					}

					value.append(this.currentChar);
					break;

				case '>':
					if (!inSingleQuotes && !inDoubleQuotes) {
						token.addAttribute(name, value.toString());
						break valueLoop;
					}

					value.append(this.currentChar);
					break;

				default:
					value.append(this.currentChar);
					break;
				}

				int ch;

				// At end of input (char) -1 becomes 0xFFFF, which the default case appends before
				// the loop exits.
				this.currentChar = (char) (ch = in.read());

				if (ch < 0)
					this.running = false;
			}

			if (endOfTag)
				break;
		}

		return;
	}

	/**
	 * Read plain text (non-HTML markup and tag data), decoding entities
	 * as they are encountered and collapsing runs of spaces. Line breaks
	 * and tabs count as spaces; other control characters are skipped.
	 *
	 * @return true if a '<' was reached, false at the end of the input
	 */
	private boolean readText(Utf8InputReader in, StringBuffer buffer)
	throws IOException
	{
		EntityTable entities = EntityTable.getInstance();
		char lastChar = Character.MIN_VALUE;
		boolean inEntity = false;
		boolean isHex = false;
		boolean numbersOnly = false;
		int readInt;
		// keep local track of any entities as they are read (stuff between the open
		// and close)
		StringBuffer entityName = new StringBuffer();
		Character decodedEntity;

		do {
			if ((readInt = in.read()) >= ' ' || isWhitespace((char) readInt)) {
				this.currentChar = (char) readInt;

				// If we are parsing an entity right now, it ends here if we have a ';'.
				if (inEntity) {
					if (currentChar == ';') {
						inEntity = false;
						decodedEntity = null;

						// try to parse the string as an integer (if 'numbersOnly' == true)
						if (numbersOnly) {
							try {
								int decoded;

								if (isHex)
									decoded = Integer.parseInt(entityName.toString(), 16);

								else
									decoded = Integer.parseInt(entityName.toString());

								decodedEntity = new Character((char) decoded);
							} catch (NumberFormatException nfe) {
								// leave the entity as-is
							}

						} else {
							decodedEntity = entities.getEntity(entityName.toString());
						}

						// unknown entities and control chars are kept verbatim
						if (decodedEntity == null || decodedEntity.charValue() < ' ') {
							buffer.append('&');
							buffer.append(entityName.toString());
							buffer.append(';');
						} else {
							buffer.append(decodedEntity);
						}

						entityName.delete(0, entityName.length());
						numbersOnly = false;
						isHex = false;
					} else if (isWhitespace(currentChar)) {
						// if the thing we are parsing is not an entity (wasn't properly
						// terminated), we should keep it all verbatim
						inEntity = false;
						numbersOnly = false;
						isHex = false;
						buffer.append('&');
						buffer.append(entityName);
						this.currentChar = ' ';
						buffer.append(this.currentChar);
						entityName.delete(0, entityName.length());
					} else if (currentChar == '#' && lastChar == '&') {
						// note that we are only parsing numeric entities
						numbersOnly = true;
					} else if (numbersOnly) {
						if (lastChar == '#' && Character.toLowerCase(currentChar) == 'x') {
							isHex = true;
						} else {
							entityName.append(currentChar);
						}
					} else if (currentChar == '<') {
						// an unterminated entity before a tag is kept as text
						buffer.append('&');

						if (entityName.length() > 0)
							buffer.append(entityName);

						return true;
					} else {
						entityName.append(currentChar);
					}

				} else {
					if (currentChar == '<') {
						return true;
					} else if (currentChar == '&') {
						inEntity = true;
					} else if (isWhitespace(currentChar)) {
						this.currentChar = ' ';

						/* Avoid writing loads of spaces at once:
						 * " Hello, world!" --> "Hello, world!"
						 * "Hello,  world!" --> "Hello, world!"
						 */
						if (lastChar != ' ' && lastChar != '\t' && buffer.length() > 0)
							buffer.append(this.currentChar);
					} else {
						buffer.append(currentChar);
					}
				}

				lastChar = currentChar;
			}
		} while (readInt != -1);

		buffer.length();

		// !!! hit end of input stream
		this.running = false;

		return false;
	}

	/**
	 * Read characters up to any of <var>chars</var>, and return them.
	 * The delimiter is left in currentChar.
	 *
	 * @param chars a Hashtable of Character stopping characters
	 * @return a String containing everything up until the character defined 
	 *         by <var>chars</var>
	 */
	private String readUntilAnyOf(Utf8InputReader in, Hashtable chars)
	throws IOException
	{
		StringBuffer buffer = new StringBuffer();
		int i;

		do {
			i = in.read();

			currentChar = (char) i;

			if (chars.containsKey(new Character(currentChar)))
				break;

			if (i >= ' ')
				buffer.append(currentChar);

		} while (i != -1);

		// hit end-of-stream?
		if (i < 0)
			running = false;

		return buffer.toString();
	}

	/**
	 * Skip input up to and including the passed-in string.
	 *
	 * @param skipTo a string indicating the stopping point
	 */
	private void skipPast(Utf8InputReader in, String skipTo)
	throws IOException
	{
		StringBuffer sb = new StringBuffer();
		int ch;

		// if we match skipTo, break.  otherwise keep on reading.
		do {
			if ((ch = in.read()) < ' ') {
				if (ch == -1)
					break;

				continue;
			}

			currentChar = (char) ch;
			// compare case-insensitively
			sb.append(Character.toLowerCase(currentChar));

			// if the temp string builder gets too long, trim off the first char
			if (sb.length() > skipTo.length())
				sb.deleteCharAt(0);

			if (skipTo.compareTo(sb.toString()) == 0)
				break;

		} while (ch != -1);

		// !!! hit end of stream?
		if (ch < 0)
			this.running = false;

		return;
	}

	/**
	 * Reads the underlying stream character by character, and only breaks 
	 * when it sees passed-in marker <var>c</var>. Control characters are
	 * skipped.
	 *
	 * @return the text read before <var>c</var>
	 */
	private String readUntilChar(Utf8InputReader in, char c)
	throws IOException
	{
		StringBuffer readText = new StringBuffer();

		int i;

		do {
			i = in.read();

			if (i < ' ') {
				if (i == -1)
					break;
				else
					continue;
			}

			currentChar = (char) i;

			if (currentChar == c)
				break;

			readText.append(currentChar);

		} while (i != -1);

		// !!! hit end-of-stream?
		if (i < 0)
			this.running = false;

		return readText.toString();
	}

	/**
	 * Reads from the stream the first character that is neither
	 * whitespace nor a control character.
	 *
	 * @return the next non-whitespace character to be parsed
	 */
	private char nextNonSpace(Utf8InputReader in)
	throws IOException
	{
		int i;

		while (this.running) {
			if ((i = in.read()) < 0) {
				this.running = false;
				continue;
			}

			// Skips space and every control character; returns 0 when the input ends first.
			if (i > 32)
				return (char) i;
		}

		// end of input
		return Character.MIN_VALUE;
	}

	/**
	 * Used in readText and parseAttributes
	 */
	private static boolean isWhitespace(char c)
	{
		if (c == ' ' || c == '\t'
				|| c == '\r' || c == '\n')
			return true;

		return false;
	}
}
