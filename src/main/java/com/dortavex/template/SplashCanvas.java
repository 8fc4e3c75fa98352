/*
 * Splash screen shown at startup: a Timer runs SplashTimerTask every second, while paint counts
 * frames, shows the start image for the first two, and then shows the scaled splash image. After
 * minFrames, and only when leaving is allowed, it adds a key hint. readyToExit is public, so
 * MazeMidlet can allow leaving after the splash is created. Once more than minFrames frames have
 * been painted and leaving is allowed, a key press or tap cancels the timer and switches to the
 * main menu through the owner.
 */
package com.dortavex.template;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageUtil;

/**
 * This canvas is shown at startup until the user presses any key.
 *
 */
public final class SplashCanvas extends Canvas {

    private int screenWidth;
    private int screenHeight;
    private Timer logoTimer;
    private int frameCount;
    private Font font;
    private Image splashImage;
    private MazeMidlet owner;
    public boolean readyToExit;
    private Image mainImage;
    private Image logoImage;
    private int centerX;
    private int logoY;
    private int logoAnchor;
    /**
     * Key presses and taps are ignored until more than this many frames have been painted.
     */
    private int minFrames = 5;

    /**
     * Initializes a new SplashCanvas.
     *
     * @param leavable true if a key press or touch may leave the splash screen
     */
    public SplashCanvas(MazeMidlet owner, boolean leavable) {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        frameCount = 0;
        setFullScreenMode(true);
        readyToExit = leavable;
        this.owner = owner;
        screenHeight = getHeight();
        screenWidth = getWidth();
        centerX = screenWidth / 2;
        logoY = 1;
        logoAnchor = Graphics.TOP | Graphics.HCENTER;

        try {
            splashImage = Image.createImage("/splash/Splash.png");
            mainImage = Image.createImage("/splash/main.png");
            System.out.println("scale image");
            splashImage = ImageUtil.resize(splashImage, screenWidth, screenHeight);

            logoImage = ImageUtil.resize(logoImage, screenWidth - 20, screenHeight / 4);
        } catch (Exception e) {
        }

        // The task is scheduled with no delay and a 1000 ms period; the timer is kept so
        // stopLogoTimer can cancel it.
        if (logoTimer == null) {
            logoTimer = new Timer();
            logoTimer.schedule(new SplashTimerTask(this), 0, 1000);
        }
    }
    private void stopLogoTimer() {
        System.out.println("call logo");
        // Setting the field to null after cancel makes repeated calls harmless.
        if (logoTimer != null) {
            logoTimer.cancel();
            logoTimer = null;
        }

    }

    /**
     * Draws the start image for the first frames, then the splash image, and
     * the key hint once the splash screen may be left.
     */
    public final void paint(Graphics gc) {
        gc.setFont(font);

        // frameCount counts paint calls, so its thresholds follow how often the canvas is
        // repainted.
        ++frameCount;
        gc.setColor(0);
        gc.fillRect(0, 0, screenWidth, screenHeight);

        if (splashImage != null && frameCount > 2) {
            gc.drawImage(splashImage, screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
            if (logoImage != null) {
                gc.drawImage(logoImage, centerX, logoY, logoAnchor);
            }

        }

        if (frameCount <= 2) {
            if (mainImage != null) {

                gc.drawImage(mainImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
        }

        if (readyToExit && frameCount > minFrames) {
            // Screens wider than 128 px get the longer hint in a taller bar; narrower ones get a
            // shorter text.
            if (screenWidth > 128) {
                gc.setColor(0x000000);
                gc.fillRect(0, screenHeight - (font.getHeight() + 20), screenWidth, (font.getHeight() + 20));
                gc.setColor(0xffff);
                gc.drawString(
                        "Press Any Key/Touch Screen", screenWidth / 2,
                        screenHeight - (font.getHeight() + 10), Graphics.TOP | Graphics.HCENTER);
            } else {
                gc.setColor(0x000000);
                gc.fillRect(0, screenHeight - (font.getHeight() + 5), screenWidth, (font.getHeight() + 5));
                gc.setColor(0xffff);
                gc.drawString(
                        "Press Any Key", screenWidth / 2,
                        screenHeight - (font.getHeight() + 8), Graphics.TOP | Graphics.HCENTER);
            }
        }

    }

    protected final void pointerPressed(int x, int y) {
        if (frameCount > minFrames) {
            // pointerUsed is set on any tap past minFrames, even when the splash may not be left
            // yet.
            MenuCanvas.pointerUsed = true;
            if (readyToExit) {
                stopLogoTimer();
                owner.callMainCanvas();
            }
        }
    }


    protected final void keyPressed(int keyCode) {
        if (frameCount > minFrames) {
            if (readyToExit) {
                stopLogoTimer();
                owner.callMainCanvas();
            }
        }
    }
}
