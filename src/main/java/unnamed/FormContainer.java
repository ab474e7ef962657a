/*
 * Callback interface through which form fields pass messages and commands upward.
 */
package unnamed;

public interface FormContainer {
    void onMessage(String message);

    void onCommand(FieldCallback command);
}
