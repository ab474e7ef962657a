package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordFilter;

final class ShortLeadingRecordFilter
implements RecordFilter
{
	private final String key; // cached constructor argument to be used in matches()

	ShortLeadingRecordFilter(BookmarkForm parent,
								  String key)
	{
		this.key = key;
	}

	/**
	 * Compares only the first length-prefixed string; a signed length byte limits it to 127 bytes.
	 */
	public final boolean matches(byte[] candidate)
	{
		if (candidate == null)
			return false;

		try {
			// Unpack the single length indicator from the candidate record (the first byte)
			byte qualifierSize = candidate[0];

			// Create a new string from the candidate record bytes, offset past the length
			String cmprStr = new String(candidate, 1, qualifierSize, "utf-8");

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
