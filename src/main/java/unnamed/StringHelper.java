/*
 * Static string helpers: a case-insensitive equality test that treats null as unequal, a
 * null-or-empty test, and removal of leading spaces and tabs. Instances only carry a public name
 * and index pair.
 */
package unnamed;

public class StringHelper
{
	public String name;
	public int index;

	public StringHelper(String name, int index)
	{
		this.name = "nolib";
		this.index = 0;

		this.name = name;
		this.index = index;
	}

	private StringHelper()
	{
	}

	public static boolean equalsIgnoreCase(String str1, String str2)
	{
		// A null argument never compares equal, not even to another null. The length check rejects
		// mismatches before any lowercasing.
		if ((str1 == null) || (str2 == null) || (str1.length() != str2.length()))
		{
			return false;
		}
		else if (str1.toLowerCase().compareTo(str2.toLowerCase()) == 0)
		{
			return true;
		}

		return false;
	}

	public static boolean isEmpty(String str)
	{
		if ((str == null) || (str.length() == 0))
		{
			return true;
		}
		return false;
	}

	/**
	 * Example: "\t  ab " gives "ab ". Trailing blanks stay, other whitespace such as a newline
	 * stops the scan, and a null argument throws.
	 */
	public static String trimLeading(String str)
	{
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int length = str.length();

		while (start < length)
		{
			char c = str.charAt(start);

			if ((c != ' ') && (c != '\t'))
			{
				break;
			}
			start++;
		}

		sb.append(str.substring(start, length));

		return sb.toString();
	}
}
