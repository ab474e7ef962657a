package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordFilter;

/**
 * Matches records whose first byte gives the length of the UTF-8 string
 * that follows it, when that string equals the key.
 */
final class LengthPrefixedRecordFilter
implements RecordFilter
{
	private final String key; // cached constructor argument to be used in matches()

	LengthPrefixedRecordFilter(BookmarkForm parent,
								    String key)
	{
		this.key = key;
	}

	/**
	 * Compares the key to the length-prefixed string at the start of the
	 * record.
	 *
	 * @param candidate byte array containing the candidate record
	 * @return a boolean indicating whether or not the comparison was true
	 */
	public final boolean matches(byte[] candidate)
	{
		if (candidate == null)
			return false;

		try {
			// Unpack the size of the prefix from the signature (the first byte)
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
