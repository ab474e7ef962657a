package unnamed;

/**
 * Action built with a label; the same as BaseAction.
 */
public abstract class BaseTask extends BaseAction {
    /**
     * Only passes the label up and adds no behaviour of its own.
     */
    public BaseTask(final String label) {
        super(label);
    }
}
