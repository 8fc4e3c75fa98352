/*
 * Checks that on a platform reporting itself as NokiaAsha501, BACK commands take over from the
 * on-screen back image and the exit item. The menu shows four items, not five. An opened info
 * screen lacks the grey back-image pixel, and the BACK command closes it. From the game, BACK
 * returns to the menu. From the menu, BACK ends the MIDlet.
 */
package com.dortavex.template;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameCanvas;

public class AshaTest {

    @BeforeClass
    public static void onANokiaAsha501() {
        // MicroEmulator sets its own platform at start; this one outlasts it.
        System.setProperties(new Properties(System.getProperties()) {
            @Override
            public String getProperty(String key) {
                // Answers only the platform key; every other key goes on to the previous
                // properties, which are this object's defaults.
                return "microedition.platform".equals(key) ? "NokiaAsha501" : super.getProperty(key);
            }
        });
    }

    /** The command MicroEmulator offers for the displayable, as it hands it to commandAction. */
    private static Command command(Displayable displayable) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        // Assumes the displayable has at least one command; with none, firstElement throws.
        return (Command) ((Vector<?>) commands.invoke(displayable)).firstElement();
    }

    @Test
    public void aBackCommandTakesThePlaceOfTheBackImageAndOfExit() throws Exception {
        MazeMidlet midlet = Emu.start("memory", "WWWD");
        MenuCanvas menu = Emu.toMenu();
        Command back = command(menu);
        assertEquals(Command.BACK, back.getCommandType());
        assertEquals("o...", MenuTest.items(new ArrayList<>()));
        assertNotEquals(0x999999, MenuTest.open(1).rgb(menu.getWidth() - 2, menu.getHeight() - 2));
        Emu.serially(() -> menu.commandAction(back, menu));
        assertEquals(".o..", MenuTest.items(new ArrayList<>()));

        // Up (-1) moves the selection from item 1 back to item 0, and fire (-5) opens the game.
        Emu.key(-1, -5);
        GameCanvas game = Emu.shown(GameCanvas.class);
        Command gameBack = command(game);
        Emu.serially(() -> game.commandAction(gameBack, game));
        Emu.shown(MenuCanvas.class);
        Emu.serially(() -> menu.commandAction(back, menu));
        // A different current MIDlet means this one has ended.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
