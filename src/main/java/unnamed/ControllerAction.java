/*
 * An action whose activation calls loadPrevious on the HttpLoader it was built with; the label
 * goes to Component.
 */
package unnamed;

public final class ControllerAction extends Component {
    private HttpLoader loader;
    
    public ControllerAction(final HttpLoader loader, final String label) {
        super(label);
        this.loader = loader;
    }
    
    protected final void onActivate() {
        this.loader.loadPrevious();
    }
}
