package com.dortavex.template;

import unnamed.AppInfo;

/**
 * Strings displayed on the menu's info screens.
 */
public final class AppStrings {

    /**
     * Privacy policy page opened from the About screen.
     */
    public static String privacyPolicyUrl = "http://games.example/pp/pp.html";

    /**
     * Note displayed on the Disclaimer screen.
     */
    public static String developerNote = "The games have been developed by " + AppInfo.vendor
            + " for bringing fun and joy to mobile users.";

    /**
     * Hint displayed on the Help screen.
     */
    public static String controlsHint = "Use arrow keys/Touch and drag to move the Player.";
}
