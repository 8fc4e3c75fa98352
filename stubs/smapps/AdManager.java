/*
 * Stand-in for the smapps ad SDK, which is not available here. It shows no ad: the start ad hands
 * straight on to the host's main app, the exit ad straight on to its exit.
 */
package smapps;

import javax.microedition.midlet.MIDlet;

public class AdManager {

    private final AdHost host;

    public AdManager(MIDlet midlet, int smid, String stats, AdHost host) {
        this.host = host;
    }

    public void showStartAd() {
        host.startMainApp();
    }

    public void showExitAd() {
        host.ExisMainApp();
    }
}
