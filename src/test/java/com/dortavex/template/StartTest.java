package com.dortavex.template;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashLeavesForTheMenuOnceItsFramesArePainted() throws Exception {
        MazeMidlet midlet = Emu.start("memory");
        SplashCanvas shown = Emu.shown(SplashCanvas.class);
        // A splash of the same kind, off the display so that only this test paints it.
        SplashCanvas splash = new SplashCanvas(midlet, true);
        Emu.Screen screen = new Emu.Screen(splash);
        for (int i = 0; i < 5; i++) {
            splash.paint(screen);
        }
        assertEquals("", screen.texts.toString());
        splash.keyPressed(-5);
        Emu.serially(() -> { });
        assertSame(shown, MazeMidlet.display.getCurrent());
        splash.paint(screen);
        assertEquals("Press Any Key/Touch Screen\n", screen.texts.toString());

        Emu.toMenu();
        // The five items over the tinted splash, the first one selected.
        assertTrue(Emu.column(Emu.paint().image, 5).matches("152095 ff9900 152095( 606060 152095){4}"));
    }
}
