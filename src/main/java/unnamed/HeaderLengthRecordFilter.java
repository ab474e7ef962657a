package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordFilter;

/**
 * Matches records that hold two length-prefixed UTF-8 strings, when the
 * second string equals the key.
 *
 * @see #matches(byte[]) for formatting and requirement details.
 */
final class HeaderLengthRecordFilter
implements RecordFilter
{
	private final String key; // cached constructor argument to be used in matches()

	HeaderLengthRecordFilter(BookmarkForm parent,
								    String key)
	{
		this.key = key;
	}

	/**
	 * Skips the first length-prefixed string of the record and compares the
	 * second one to the key.
	 *
	 * @param candidate byte array containing the candidate record
	 * @return a boolean indicating whether or not the comparison was true
	 */
	public final boolean matches(byte[] candidate)
	{
		if (candidate == null)
			return false;

		try {
			// Unpack the size of the first prefix from the signature
			byte firstLength = candidate[0];
			// Grab the size of the last prefix (a single byte) from the signature
			byte secondLength = candidate[firstLength + 1];

			// Create a new string from the candidate record bytes, offset past the prefix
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
