/*
 * An action that hands a platform request to the MIDlet set through the static setter when
 * activated. Without a MIDlet it does nothing, and a ConnectionNotFoundException is ignored.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

import mobi.ixrelia.midlet.AbstractIxreliaMIDlet;

public final class UrlOpenAction extends Component {
    private static AbstractIxreliaMIDlet midlet;
    
    public static void setMidlet(final AbstractIxreliaMIDlet midlet) {
        UrlOpenAction.midlet = midlet;
    }
    
    protected final void onActivate() {
        if (UrlOpenAction.midlet != null) {
            try {
                UrlOpenAction.midlet.platformRequest(null);
            } catch (ConnectionNotFoundException e) {}
        }
    }
}
