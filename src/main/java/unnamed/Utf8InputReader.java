package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Wraps an InputStream in a Reader that decodes UTF-8 encoded data as a
 * stream of single characters, with a small buffer for the purpose of
 * byte pushback.
 */
public final class Utf8InputReader extends Reader {
	private InputStream in; // the input stream wrapped by this reader

	/**
	 * Bytes already read from #in but not yet processed are stored here.
	 */
	private int pushbackCount = -1;
	private int[] pushbackBuffer = new int[2];

	/**
	 * Construct a new reader wrapping the specified <var>in</var> InputStream.
	 */
	public Utf8InputReader(InputStream in) {
		this.in = in;
	}

	public final InputStream getIn() {
		return in;
	}

	public final void close() throws IOException {
		in.close();
	}

	public final int read() throws IOException {
		int b0;

		if ((b0 = readByte()) == -1)
			return b0;

		// The high nibble selects the form: 0-7 is a single byte, 12-13 a two-byte lead, 14 a
		// three-byte lead; anything else, including stray continuation bytes, is returned as is.
		switch (b0 >> 4) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			// 0xxx xxxx
			return b0;

		case 12:
		case 13:
			// 110x xxxx 10xx xxxx
			int b1;

			// A lead byte not followed by a continuation byte is returned alone and the next byte
			// is pushed back. Example: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
			if (((b1 = readByte()) & 0xc0) != 0x80) {
				unread(b1);
				return b0;
			}

			return ((b0 & 0x1f) << 6) | (b1 & 0x3f);

		case 14:
			// 1110 xxxx 10xx xxxx 10xx xxxx
			if (((b1 = readByte()) & 0xc0) != 0x80) {
				unread(b1);
				return b0;
			}

			int b2 = readByte();

			// Any invalid continuation pushes back b2 then b1 so they are reread in order, and b0
			// is returned alone.
			if ((b1 & 0xc0) != 0x80 || (b2 & 0xc0) != 0x80) {
				unread(b2);
				unread(b1);
				return b0;
			}

			return ((b0 & 0x0f) << 12) | ((b1 & 0x3f) << 6) | (b2 & 0x3f);

		default:
			return b0;
		}
	}

	private int readByte() throws IOException {
		if (pushbackCount < 0)
			return in.read();

		// Pushback is last-in first-out, so unread() must be called in reverse read order; the
		// two-slot buffer holds at most two bytes.
		return pushbackBuffer[pushbackCount--];
	}

	private void unread(int value) {
		pushbackBuffer[++pushbackCount] = value;
	}

	/**
	 * Fills at most one char per call, ignoring len, and returns -1 at end of input.
	 */
	public final int read(char[] cbuf, int off, int len) throws IOException {
		// This reader only supports a single-char mode of operation
		int i;

		if ((i = read()) < 0)
			return i;

		cbuf[off] = (char) i;
		return 1;
	}
}
