package unnamed;

import mobi.ixrelia.midlet.AbstractIxreliaMIDlet;

/**
 * Component that exits the MIDlet when activated.
 */
public final class MidletFormHost extends Component {
	// The MIDlet to exit:
	private static AbstractIxreliaMIDlet midlet = null;

	/**
	 * Shared by all instances; until it is set, activation does nothing.
	 */
	public static void setMidlet(AbstractIxreliaMIDlet midlet) { 
		MidletFormHost.midlet = midlet; 
	}
	
	/**
	 * Constructor of an {@link MidletFormHost} object.
	 * 
	 * @param label a {@link String} object.
	 */
	public MidletFormHost(String label) {
		super(label);
	}

	/**
	 * Exits the MIDlet, if one is set.
	 */
	protected final void onActivate() {
		// An exit request before setMidlet is ignored.
		if(midlet!=null){ 
			midlet.exitMidlet();
		}
	}
}
