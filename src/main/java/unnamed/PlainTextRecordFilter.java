package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordFilter;

final class PlainTextRecordFilter
implements RecordFilter
{
	private final String key; // cached constructor argument to be used in matches()

	PlainTextRecordFilter(BookmarkForm parent,
							   String key)
	{
		this.key = key;
	}

	/**
	 * Matches only when the whole record decodes to exactly the key.
	 */
	public final boolean matches(byte[] candidate)
	{
		if (candidate == null)
			return false;

		try {
			// Decode the entire record from UTF-8.
			String cmprStr = new String(candidate, "utf-8");

			// If the strings are not the same, this filter does not match. Otherwise, it does.
			if (!key.equals(cmprStr))
				return false;

			else
				return true;

		} catch (UnsupportedEncodingException uee) {
			return false;
		}
	}
}
