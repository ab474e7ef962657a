package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordFilter;

final class TextRecordFilter
implements RecordFilter
{
	private final String key; // cached constructor argument to be used in matches()

	TextRecordFilter(BookmarkForm parent, String key)
	{
		this.key = key;
	}

	/**
	 * Compares the whole record, decoded as UTF-8, against the key.
	 */
	public final boolean matches(byte[] candidate)
	{
		if (candidate == null)
			return false;

		try {
			// Create a new string from the candidate record bytes.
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
