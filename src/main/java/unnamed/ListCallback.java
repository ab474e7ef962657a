package unnamed;

/**
 * Marks the screen a cartoon list can hand its selection back to.
 */
public interface ListCallback {
}
