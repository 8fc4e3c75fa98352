/*
 * Stand-in for the smapps ad SDK, which is not available here: told when a full-screen ad closes.
 */
package smapps;

public interface AdListener {

    void onAdClosed(int adType);
}
