package com.dortavex.template;

import java.util.TimerTask;

/**
 * Repaints the splash screen each time the splash timer fires.
 */
public final class SplashTimerTask extends TimerTask {

    private SplashCanvas canvas;

    public SplashTimerTask(SplashCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.repaint();
    }
}
