/*
 * Acts as the MIDlet entry point: its constructor reads descriptor properties into AppInfo,
 * decides whether ads are enabled, builds the menu and game canvases, and starts either the
 * start-ad flow or a splash screen. That decision is kept in the static adCheckValue and saved
 * through StringStore under checkAdKey, and midpStop reads it again on exit. MenuCanvas and
 * SplashCanvas call back into callMainCanvas, callGameCanvas, midpStop and iOpenUrl. They reach
 * this instance through the static midlet and display fields, which the constructor sets.
 */
package com.dortavex.template;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import smapps.AdHost;
import smapps.AdManager;

import unnamed.AppInfo;
import unnamed.GameCanvas;

public class MazeMidlet extends MIDlet implements AdHost {

    private String moreAppUrl = "http://games.example/moreApp/smfa.html";
    public MenuCanvas mainCanvas;
    public static Display display;
    public static MazeMidlet midlet;
    private GameCanvas gameCanvas;
    public static String yesValue = "Yes";
    /**
     * Key under which the ad decision is saved; a stored "Yes" skips the status fetch on later
     * runs.
     */
    private String checkAdKey = "CheckADD";
    /**
     * Compared case-insensitively with yesValue by the constructor, midpStop and startMainApp;
     * MenuCanvas passes it to its overlay when it is built.
     */
    public static String adCheckValue = "";
    private boolean adShown = false;
    private AdManager adManager;
    /**
     * MenuCanvas sets this to 1 each time it paints, and its onAdClosed forwards a close to
     * GameCanvas only when the value is 2.
     */
    public int fulladSkipAction;

    public MazeMidlet() {
        display = Display.getDisplay(this);
        // Read the application details from the descriptor
        try {
            AppInfo.version = "Version " + getAppProperty("MIDlet-Version");
            AppInfo.vendor = getAppProperty("MIDlet-Vendor");
            AppInfo.appName = getAppProperty("MIDlet-Name");
            AppInfo.smid = getAppProperty("SMID");
            AppInfo.stats = getAppProperty("STATS");
            AppInfo.iof = getAppProperty("IOF");
            getAppProperty("ZID");
            getAppProperty("IA-X-appID");
            getAppProperty("WWWD");
            // SMID must parse as an integer; a missing or non-numeric value throws here, the empty
            // catch swallows it, and smidValue is left unassigned while the earlier properties are
            // already set.
            AppInfo.smidValue = Integer.parseInt(AppInfo.smid);
        } catch (Exception e) {
        }
        // Assigned before any canvas is built, since MenuCanvas and SplashCanvas reach this
        // instance through the static field.
        midlet = MazeMidlet.this;

        try {
            // An IOF value of "No" forces ads on and saves that, so the stored value read on the
            // next line is "Yes".
            if ("No".equalsIgnoreCase(AppInfo.iof)) {
                adCheckValue = yesValue;
                StringStore.put(checkAdKey, yesValue);
            }

            adCheckValue = StringStore.get(checkAdKey);

            if (adCheckValue.equalsIgnoreCase(yesValue)) {
                mainCanvas = new MenuCanvas(this);
                initGameCanvas();
                startAds();
            } else {
                // Otherwise a splash that ignores input is shown while the status is fetched; a
                // null or failed fetch is treated as an empty reply.
                SplashCanvas splashCanvas = new SplashCanvas(MazeMidlet.this, false);
                display.setCurrent(splashCanvas);
                String res = "";
                try {
                    res = StatusChecker.getInstance().fetchStatus();
                } catch (Exception e) {
                }
                if (res == null) {
                    res = "";
                }
                mainCanvas = new MenuCanvas(this);
                initGameCanvas();
                // Only a "Yes" reply enables ads and saves the choice; any other reply just lets
                // the splash be left, which leads to the menu through callMainCanvas.
                if (res.equalsIgnoreCase(yesValue)) {
                    adShown = true;
                    adCheckValue = yesValue;
                    StringStore.put(checkAdKey, yesValue);

                    startAds();
                } else {
                    splashCanvas.readyToExit = true;
                }
            }

        } catch (Exception e) {
        }
    }

    public void startApp() {
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    private void initGameCanvas() {
        gameCanvas = new GameCanvas(this);
    }

    public void iOpenUrl(String url) {
        System.out.println("iOpenUrl " + url);
        // Empty URLs and ones not starting with "http" fall back to moreAppUrl; the prefix test
        // also lets https URLs through unchanged.
        if (url.length() == 0) {
            url = moreAppUrl;
        } else if (!url.startsWith("http")) {
            url = moreAppUrl;
        }
        try {
            System.out.println("iOpenUrl " + url);
            platformRequest(url);
        } catch (Exception e) {
        }
    }

    public void callMainCanvas() {
        display.setCurrent(mainCanvas);
    }

    public void callGameCanvas() {
        display.setCurrent(gameCanvas);
    }

    public void midpStop() {
        // Without ads enabled the app closes at once; otherwise a new AdManager shows the exit ad
        // instead of destroying here.
        if (!adCheckValue.equalsIgnoreCase(yesValue)) {
            destroyApp(true);
        } else {
            adManager = new AdManager(MazeMidlet.this, AppInfo.smidValue, AppInfo.stats, MazeMidlet.this);
            adManager.showExitAd();
        }
    }

    private void startAds() {
        adManager = new AdManager(MazeMidlet.this, AppInfo.smidValue, AppInfo.stats, MazeMidlet.this);
        adManager.showStartAd();
    }

    public void startMainApp() {
        if (adCheckValue.equalsIgnoreCase(yesValue) && !adShown) {
            SplashCanvas splashCanvas = new SplashCanvas(MazeMidlet.this, true);
            display.setCurrent(splashCanvas);
        } else {
            SplashCanvas splashCanvas = new SplashCanvas(MazeMidlet.this, true);
            display.setCurrent(splashCanvas);
        }
    }

    public void ExisMainApp() {
        destroyApp(true);
    }
    /**
     * Substring test on the microedition.platform property: any value containing both "50" and
     * "Asha" matches, and a null property gives false.
     */
    public static boolean isNokiaAsha501() {
        boolean eq = false;
        String model = System.getProperty("microedition.platform");
        System.out.println("model:" + model);
        if (model != null && model.indexOf("50") != -1
                && model.indexOf("Asha") != -1) {
            eq = true;
        }

        return eq;
    }
}
