/*
 * Stand-in for the smapps ad SDK, which is not available here: the ad view a canvas draws over
 * itself. It holds no ad, so it draws nothing, takes no height, and its full-screen ad is never
 * painted; selection, keys and taps change nothing.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class AdOverlay {

    /** The type passed to onAdClosed when a full-screen ad closes. */
    public static int closedType = 0;

    public static AdOverlay create(MIDlet midlet, int width, int height, Canvas canvas, AdListener listener,
            String check) {
        return new AdOverlay();
    }

    public void setCanvas(Canvas canvas) {
    }

    public void setFullScreen(boolean fullScreen) {
    }

    public void draw(Graphics g, int x, int y) {
    }

    /** @return false: no full-screen ad was painted, so the caller goes on by itself. */
    public boolean drawFullScreen(Graphics g) {
        return false;
    }

    public int getBarHeight() {
        return 0;
    }

    public void setSelected(boolean top, boolean bottom) {
    }

    public void keyPressed(int keyCode) {
    }

    public void pointerPressed(int x, int y) {
    }
}
