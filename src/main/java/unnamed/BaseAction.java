/*
 * Base for actions that share one static RootCanvas, which is set through setCanvas and read by
 * every subclass. closeCanvas closes it only when one has been set.
 */
package unnamed;

public abstract class BaseAction extends Component {
    static RootCanvas canvas;
    
    public BaseAction() {
    }
    
    public BaseAction(final String label) {
        super(label);
    }
    
    public static void setCanvas(final RootCanvas canvas) {
        BaseAction.canvas = canvas;
    }
    
    public static RootCanvas getCanvas() {
        return BaseAction.canvas;
    }
    
    protected static void closeCanvas() {
        if (BaseAction.canvas != null) {
            BaseAction.canvas.close();
        }
    }
    
    static {
        BaseAction.canvas = null;
    }
}
