/*
 * Callback with no arguments, run when an action fires.
 */
package app.control;

public interface ActionListener {
    void onAction();
}
