package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordFilter;

final class ShortPrefixRecordFilter
implements RecordFilter
{
	private final String key; // cached constructor argument to be used in matches()

	ShortPrefixRecordFilter(BookmarkForm parent,
								 String key)
	{
		this.key = key;
	}

	/**
	 * The first byte is the length of the UTF-8 key that follows it; an empty record or a length
	 * past the end throws instead of returning false.
	 */
	public final boolean matches(byte[] candidate)
	{
		if (candidate == null)
			return false;

		try {
			// Unpack the single byte length qualifier from the candidate record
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
