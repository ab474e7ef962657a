package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordFilter;

final class PrefixedTextRecordFilter
implements RecordFilter
{
	private final String key; // cached constructor argument to be used in matches()

	PrefixedTextRecordFilter(BookmarkForm parent,
								  String key)
	{
		this.key = key;
	}

	/**
	 * Byte 0 is the string length; a signed length byte limits the string to 127 bytes.
	 */
	public final boolean matches(byte[] candidate)
	{
		if (candidate == null)
			return false;

		try {
			// Unpack the qualifier from the candidate record ( the first byte)
			byte qualifierSize = candidate[0];

			// Create a new string from the candidate record bytes, offset past the prefix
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
