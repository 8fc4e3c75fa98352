/*
 * Stand-in for the smapps ad SDK, which is not available here: the same ad view as AdOverlay, as
 * the game canvas names it. No ad: heights are 0 and selection moves change nothing.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

public class Controls extends AdOverlay {

    /** The id passed to onControlEvent when the full-screen view is done. */
    public static final int EVENT_DONE = 1;

    public static Controls create(MIDlet midlet, int width, int height, Canvas canvas, ControlListener listener,
            String check) {
        return new Controls();
    }

    public int getHeight() {
        return getBarHeight();
    }

    public int getTopHeight() {
        return 0;
    }

    public void moveSelection(boolean up, boolean down) {
    }
}
