package unnamed;

/**
 * Marks a screen's error handler; while one is set, showError builds no error panel.
 */
public interface ErrorHandler {
}
