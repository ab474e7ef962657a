package unnamed;

/**
 * Told when a background job, such as the network check, has finished.
 */
public interface ActionListener {
    /**
     * Takes no arguments, so any result has to be read from the job itself.
     */
    void onAction();
}
