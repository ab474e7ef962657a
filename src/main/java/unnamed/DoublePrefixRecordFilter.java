package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordFilter;

final class DoublePrefixRecordFilter
implements RecordFilter
{
	private final String key; // cached constructor argument to be used in matches()

	DoublePrefixRecordFilter(BookmarkForm parent,
								  String key)
	{
		this.key = key;
	}

	/**
	 * Layout is [len1][string1][len2][string2]; string2 is compared. Bad lengths throw rather than
	 * return false.
	 */
	public final boolean matches(byte[] candidate)
	{
		if (candidate == null)
			return false;

		try {
			// Unpack the first length indicator from the candidate record (the first byte)
			byte firstLength = candidate[0];
			// Grab the second length indicator (singular byte) from the record
			byte secondLength = candidate[firstLength + 1];

			// Create a new string from the candidate record bytes, offset past the prefix and length
			String cmprStr = new String(candidate, firstLength + 2, secondLength, "utf-8");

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
