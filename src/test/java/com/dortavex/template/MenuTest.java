/*
 * Drives the menu through the emulator. Each test starts a fresh MIDlet on a memory store with the
 * WWWD attribute dropped, then reaches the menu. items reads which entry is selected from pixel
 * colours down x = 5, and open moves down and selects an entry. The tests cover wrap-around, the
 * info screens' text, back keys and taps, the privacy link's focus on the about screen, and
 * iOpenUrl's fallback.
 */
package com.dortavex.template;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameCanvas;

public class MenuTest {

    private MazeMidlet midlet;
    private MenuCanvas menu;
    private List<Integer> itemYs = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // The bare "WWWD" drops the status URL, so the start skips the ad path.
        midlet = Emu.start("memory", "WWWD");
        menu = Emu.toMenu();
    }

    /**
     * Paints the menu; returns its items down the left edge, "o" the selected one and "." the
     * others, and keeps their centres in itemYs.
     */
    static String items(List<Integer> itemYs) throws InterruptedException {
        Emu.Screen screen = Emu.paint();
        StringBuilder items = new StringBuilder();
        itemYs.clear();
        // top holds where the current band began; its centre is recorded when the band ends.
        int top = 0;
        for (int y = 0, last = 0; y < screen.image.getHeight(); y++) {
            int colour = screen.rgb(5, y);
            // Only the two band colours count: 0xff9900 for the selected item and 0x606060 for the
            // others. Example: an orange band over y 40 to 59 appends 'o' at y 40, and at y 60 it
            // records (40 + 60) / 2 = 50.
            if (colour != last && (colour == 0xff9900 || colour == 0x606060)) {
                items.append(colour == 0xff9900 ? 'o' : '.');
                top = y;
            } else if (colour != last && (last == 0xff9900 || last == 0x606060)) {
                itemYs.add((top + y) / 2);
            }
            last = colour;
        }
        return items.toString();
    }

    /** Moves down to the item and selects it: with no ad to close, its screen shows at once. */
    static Emu.Screen open(int item) throws InterruptedException {
        for (int i = 0; i < item; i++) {
            // -2 is down, one entry per press.
            Emu.key(-2);
        }
        Emu.key(-5);
        return Emu.paint();
    }

    @Test
    public void upAndDownWrapThroughTheItemsAndTheAdSlot() throws Exception {
        // Six positions: five items and an ad slot, which draws no band. Five downs reach the slot
        // ("....."), a sixth wraps to item 0, and up from item 0 lands on the slot first.
        assertEquals("o....", items(itemYs));
        Emu.key(-2);
        assertEquals(".o...", items(itemYs));
        Emu.key(-2, -2, -2, -2);
        assertEquals(".....", items(itemYs));
        Emu.key(-2);
        assertEquals("o....", items(itemYs));
        Emu.key(-1);
        assertEquals(".....", items(itemYs));
        Emu.key(-1);
        assertEquals("....o", items(itemYs));
    }

    @Test
    public void infoScreensShowTheirTextAndTheBackKeyLeavesThem() throws Exception {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Emu.Screen disclaimer = open(1);
        // Every line has been wrapped to fit the width less a 20 px margin.
        for (String line : disclaimer.texts.toString().split("\n")) {
            assertTrue(line, font.stringWidth(line) <= menu.getWidth() - 20);
        }
        assertEquals("The games have been developed by Dortavex for bringing fun and joy to mobile users.",
                disclaimer.texts.toString().trim().replace('\n', ' '));
        // The grey bottom-right pixel is the back image.
        assertEquals(0x999999, disclaimer.rgb(menu.getWidth() - 2, menu.getHeight() - 2));
        // -7 returns to the menu with the opened item still selected.
        Emu.key(-7);
        assertEquals(".o...", items(itemYs));

        // Selection is on item 1, so open(1) reaches item 2, the help screen.
        Emu.Screen help = open(1);
        List<String> lines = new ArrayList<>(Arrays.asList(help.texts.toString().split("\n")));
        List<String> legend = lines.subList(lines.size() - 3, lines.size());
        assertEquals(Arrays.asList("Eat all of those", "avoid skeltons it cost you a life",
                "get Power to get some extra functionalities"), legend);
        // Clearing the subList removes the three legend lines from lines, leaving only the
        // controls hint.
        legend.clear();
        assertEquals(AppStrings.controlsHint, String.join(" ", lines));
        String images = Emu.column(help.image, menu.getWidth() / 2);
        // Top to bottom: the coin yellow, the skeleton red and the power-up green, the same
        // colours Maze draws.
        assertTrue(images, images.matches(".*ffcc00.*ff3333.*33cc33.*"));
        Emu.key(-7);

        Emu.Screen about = open(1);
        assertEquals("Maze\nVersion 1.0.0\nDeveloped By\nDortavex\n", about.texts.toString());
        // The second -7 reaches the menu itself and leaves the selection on item 3.
        Emu.key(-7, -7);
        assertEquals("...o.", items(itemYs));
    }

    @Test
    public void tapsOpenItemsAndTheBackImageLeaves() throws Exception {
        items(itemYs);
        // A tap on an item's centre opens it directly, without moving the selection first.
        Emu.tap(5, itemYs.get(2));
        assertTrue(Emu.paint().texts.toString().startsWith("Use arrow keys"));
        Emu.tap(menu.getWidth() - 2, menu.getHeight() - 2);
        assertEquals("..o..", items(itemYs));

        Emu.tap(5, itemYs.get(0));
        assertSame(GameCanvas.instance, Emu.shown(GameCanvas.class));
        // Returns from the game to the menu so the exit entry can be tapped.
        midlet.callMainCanvas();
        Emu.shown(MenuCanvas.class);
        Emu.tap(5, itemYs.get(4));
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void aboutFocusesAndOpensThePrivacyPolicy() throws Exception {
        // From here on, URL requests are only recorded.
        List<String> urls = Emu.platformRequests();
        int x = menu.getWidth() / 2;
        int y = menu.getHeight() * 3 / 4 + 10;
        // The privacy link starts unfocused (0x808080); up focuses it (0xff9900).
        assertEquals(0x808080, open(3).rgb(x, y));
        Emu.key(-1);
        assertEquals(0xff9900, Emu.paint().rgb(x, y));
        // Fire opens the link, the first request; up then drops the focus. After another fire,
        // downs leave it unfocused.
        Emu.key(-5, -1);
        assertEquals(0x808080, Emu.paint().rgb(x, y));
        Emu.key(-5, -2, -2);
        assertEquals(0x808080, Emu.paint().rgb(x, y));
        Emu.tap(x, y);
        // One request came from fire and one from the tap.
        assertEquals(Arrays.asList(AppStrings.privacyPolicyUrl, AppStrings.privacyPolicyUrl), urls);
    }

    @Test
    public void openUrlFallsBackToMoreAppsForEmptyOrNonHttpUrls() {
        List<String> urls = Emu.platformRequests();
        // An empty URL and a URL without the http prefix both fall back to the more-apps page,
        // while an https URL passes through unchanged.
        midlet.iOpenUrl("");
        midlet.iOpenUrl("market://x");
        midlet.iOpenUrl("https://shop.example/");
        String more = "http://games.example/moreApp/smfa.html";
        assertEquals(Arrays.asList(more, more, "https://shop.example/"), urls);
    }
}
