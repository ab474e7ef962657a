/*
 * Builds one shared table from HTML tag names to integer codes when getInstance is first called.
 * Lookups use the inherited getCode, which lower-cases the queried name, so "TD" gives 7. An
 * unregistered tag gives 0, the same code as the UNDEFINED entry.
 */
package unnamed;

/**
 * This class maintains the codes of HTML tags.
 */
public final class HtmlTagTable extends AttributeTable{
	/** 
	 * The instance of <CODE>HtmlTagTable</CODE>.
	 */
	private static HtmlTagTable instance;

	/**
	 * Returns the shared instance of {@link HtmlTagTable}, filled on first use.
	 */
	public static synchronized HtmlTagTable getInstance() {
		// New instance of {@link HtmlTagTable}:
		if (instance == null) {
			// The instance is stored before it is filled, but getInstance is synchronized, so no
			// caller of this method can see a half-filled table.
			instance = new HtmlTagTable();
			// Registers tags with their codes.
			instance.register("UNDEFINED", 0);
			// Codes 1 to 38 run in registration order, except that 5 is missing and div takes -5
			// instead. So div is the only tag with a negative code.
			instance.register("head", 1);
			instance.register("meta", 2);
			instance.register("br", 3);
			instance.register("ul", 4);
			instance.register("div", -5);
			instance.register("tr", 6);
			instance.register("td", 7);
			instance.register("li", 8);
			instance.register("p", 9);
			instance.register("h1", 10);
			instance.register("h2", 11);
			instance.register("h3", 12);
			instance.register("h4", 13);
			instance.register("strong", 14);
			instance.register("b", 15);
			instance.register("a", 16);
			instance.register("pre", 17);
			instance.register("center", 18);
			instance.register("font", 19);
			instance.register("img", 20);
			instance.register("i", 21);
			instance.register("em", 22);
			instance.register("style", 23);
			instance.register("script", 24);
			instance.register("form", 25);
			instance.register("input", 26);
			instance.register("select", 27);
			instance.register("button", 28);
			instance.register("label", 29);
			instance.register("textarea", 30);
			instance.register("eof", 31);
			instance.register("body", 32);
			instance.register("table", 33);
			instance.register("hr", 34);
			instance.register("title", 35);
		    instance.register("object", 36);
		    instance.register("option", 37);
		    instance.register("span", 38);
		}
		return instance;
	}
}
