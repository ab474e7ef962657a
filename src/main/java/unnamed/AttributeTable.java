package unnamed;

import java.util.Hashtable;

/**
 * This class maintains codes by name.
 * 
 * @see CssPropertyTable
 * @see HtmlTagTable
 */
public class AttributeTable {
	// Codes by name:
	private final Hashtable map;

	/**
	 * Constructor of {@link AttributeTable}.
	 */
	public AttributeTable() {
		map = new Hashtable();
	}

	/**
	 * Returns the code registered for a name, looked up in lower case.
	 * 
	 * @return the code, or 0 if the name is unknown.
	 */
	public final int getCode(String name) {
		// The name must not be null.
		Integer ret = null;

		// Looks up the lower-cased name:
		name = name.toLowerCase();
		if ((ret = (Integer)this.map.get(name)) != null)
			return ret.intValue();

		// Unknown by default:
		return 0;
	}

	/**
	 * Registers a code for a name.
	 * 
	 * @param name a {@link String} object.
	 * @param code an {@value int}.
	 */
	public final void register(String name, int code) {
		// Puts-into:
		this.map.put(name, new Integer(code));
	}
}
