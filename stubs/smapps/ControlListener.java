/*
 * Stand-in for the smapps ad SDK, which is not available here: told when the full-screen view is done.
 */
package smapps;

public interface ControlListener {

    void onControlEvent(int controlId);
}
