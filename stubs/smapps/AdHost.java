/*
 * Stand-in for the smapps ad SDK, which is not available here: the MIDlet that hosts the ads.
 */
package smapps;

public interface AdHost {

    /** Called when the start ad is over: the app goes on to its own screens. */
    void startMainApp();

    /** Called when the exit ad is over: the app may end. */
    void ExisMainApp();
}
