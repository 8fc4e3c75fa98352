/*
 * Checks how start-up decides whether ads run, from the JAD's WWWD and IOF attributes and the word
 * a status server answers, and that AppInfo takes its fields from the JAD. startWithStatus starts
 * a loopback HTTP server, points a WWWD attribute at it and starts the MIDlet, so any status
 * request must be made while Emu.start runs. Each ad check ends by choosing Exit from the menu and
 * requiring the MIDlet to have ended.
 */
package com.dortavex.template;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.microemu.MIDletBridge;

import status.StatusServer;
import unnamed.AppInfo;

public class StartupTest {

    /** Starts the MIDlet with the status stand-in answering word, then stops the stand-in. */
    static MazeMidlet startWithStatus(String rms, String word, String... attributes) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = StatusServer.start(0, word);
        try {
            String[] all = new String[attributes.length + 1];
            System.arraycopy(attributes, 0, all, 1, attributes.length);
            all[0] = "WWWD: http://localhost:" + server.getAddress().getPort() + "/status";
            return Emu.start(rms, all);
        } finally {
            // The server stops as soon as start returns or throws, so a status request made later
            // would find nothing listening.
            server.stop(0);
        }
    }

    /** Selects Exit (up past the ad slot to item 4) and reports whether the MIDlet ended. */
    static boolean exits(MazeMidlet midlet) throws InterruptedException {
        Emu.toMenu();
        Emu.key(-1, -1, -5);
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    private static void assertNoAds(MazeMidlet midlet) throws Exception {
        // No ads means nothing was stored under CheckADD and the flag is not Yes in any letter
        // case.
        assertEquals("", StringStore.get("CheckADD"));
        assertFalse(MazeMidlet.adCheckValue.equalsIgnoreCase("Yes"));
        assertTrue(exits(midlet));
    }

    private static void assertAds(MazeMidlet midlet) throws Exception {
        assertEquals("Yes", StringStore.get("CheckADD"));
        assertEquals("Yes", MazeMidlet.adCheckValue);
        assertTrue(exits(midlet));
    }

    @Test
    public void withoutWwwdTheGameRunsWithoutAds() throws Exception {
        assertNoAds(Emu.start("memory", "WWWD"));
        // A JAD without IOF asks the status server, as IOF "Yes" does.
        assertNoAds(Emu.start("memory", "WWWD", "IOF"));
    }

    @Test
    public void statusNoRunsWithoutAdsAndKeepsNothing() throws Exception {
        assertNoAds(startWithStatus("memory", "No"));
    }

    @Test
    public void statusYesIsKeptAndRunsTheAds() throws Exception {
        assertAds(startWithStatus("memory", "Yes"));
    }

    @Test
    public void iofNoRunsTheAdsWithoutAsking() throws Exception {
        // With IOF No and no WWWD there is no server to ask, yet the ads run and Yes is kept.
        assertAds(Emu.start("memory", "IOF: No", "WWWD"));
    }

    @Test
    public void appInfoComesFromTheJad() throws Exception {
        Emu.start("memory", "WWWD");
        assertEquals("Version 1.0.0", AppInfo.version);
        assertEquals("Dortavex", AppInfo.vendor);
        assertEquals("Maze", AppInfo.appName);
        assertEquals(1001, AppInfo.smidValue);

        // smidValue stays 1001 even when SMID is set to x7.
        Emu.start("memory", "WWWD", "SMID: x7", "STATS: 5");
        assertEquals("x7", AppInfo.smid);
        assertEquals("5", AppInfo.stats);
        assertEquals(1001, AppInfo.smidValue);
    }
}
