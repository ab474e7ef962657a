/*
 * Builds one shared table from CSS property names to integer codes on first call. Lookups use the
 * inherited getCode, which lower-cases the name, so "Font-Size" finds 3 and an unregistered name
 * gives 0.
 */
package unnamed;

/**
 * This class maintains the codes of CSS properties.
 */
public final class CssPropertyTable extends AttributeTable{
	/**
	 * Synchronized so that threads racing on the first call cannot each build and fill their own
	 * table.
	 */
	public static synchronized CssPropertyTable getInstance() {
		if (instance == null) {
			instance = new CssPropertyTable();
			// margin-top, margin-left, the border properties, position, left, top and the
			// background properties get negative codes from -110 to -1. color, margin and the font
			// properties get 1 to 5.
			instance.register("margin-top", -110);
			instance.register("margin-left", -105);
			instance.register("border-style", -100);
			instance.register("border-color", -90);
			instance.register("border-top-color", -80);
			instance.register("border-top-style", -70);
			instance.register("border-left-color", -60);
			instance.register("border-left-style", -50);
			instance.register("border-right-color", -40);
			instance.register("border-right-style", -30);
			instance.register("border-bottom-color", -20);
			instance.register("border-bottom-style", -10);
			instance.register("position", -5);
			instance.register("left", -4);
			instance.register("top", -3);
			instance.register("background", -2);
			instance.register("background-color", -1);
			instance.register("color", 1);
			instance.register("margin", 2);
			instance.register("font-size", 3);
			instance.register("font-style", 4);
			instance.register("font-weight", 5);
		}
		return instance;
	}
	
	/**
	 * The instance of <CODE>CssPropertyTable</CODE>.
	 */
	private static CssPropertyTable instance;

	/**
	 * Constructor of {@link CssPropertyTable}.
	 */
	private CssPropertyTable() {
	}
}
