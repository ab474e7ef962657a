/*
 * Holds one parsed tag: a numeric type and a name set at construction, closing and self-closing
 * flags, a text snapshot and a lazily created table of attributes keyed in lowercase. Null or
 * empty attribute values are never stored. As a result, getAttribute returns the empty string for
 * any absent key, and hasAttribute reports only keys that hold a real value.
 */
package unnamed;

import java.util.Hashtable;

public final class AttributeHolder
{
	private int tagId;
	private String name;
	private Hashtable attributes;
	private String text;
	private boolean closing;
	private boolean selfClosing;

	public AttributeHolder()
	{
	}

	public AttributeHolder(int tagId, String name)
	{
		this.tagId = tagId;
		this.name = name;
	}

	public final int getType()
	{
		return this.tagId;
	}

	/**
	 * Returns the inverse of the stored closing field, so a fresh holder reports true.
	 */
	public final boolean isStartTag()
	{
		return !this.closing;
	}

	public final void setClosing(boolean closing)
	{
		this.closing = closing;
	}

	public final void setSelfClosing(boolean selfClosing)
	{
		this.selfClosing = selfClosing;
	}

	public final boolean isSelfClosing()
	{
		return this.selfClosing;
	}

	public final String getTagName()
	{
		return this.name;
	}

	/**
	 * Stores a String copy of the buffer's current contents, so later edits to the buffer do not
	 * show here; a null buffer throws NullPointerException.
	 */
	public final void setText(StringBuffer text)
	{
		this.text = text.toString();
	}

	/**
	 * Null or empty values are dropped, so hasAttribute stays false for that key. The table is
	 * created only once a value is actually kept.
	 */
	public final void addAttribute(String key, String val)
	{
		if (StringHelper.isEmpty(val))
		{
			return;
		}
		if (this.attributes == null)
		{
			this.attributes = new Hashtable();
		}
		// Keys are stored and looked up lowercased.
		this.attributes.put(key.toLowerCase(), val);
	}

	/**
	 * Never returns null: a missing table or a missing key both yield the empty string, and lookup
	 * is case-insensitive through the lowercased key.
	 */
	public final String getAttribute(String key)
	{
		if (this.attributes == null)
		{
			return "";
		}
		String value = (String) this.attributes.get(key.toLowerCase());
		if (value != null)
		{
			return value;
		}
		return "";
	}

	public final boolean hasAttribute(String name)
	{
		if (this.attributes != null)
		{
			return this.attributes.containsKey(name.toLowerCase());
		}
		return false;
	}

	public final String getText()
	{
		return this.text;
	}
}
