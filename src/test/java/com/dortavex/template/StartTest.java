package com.dortavex.template;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashLeavesForTheMenuAfterItsFrames() throws Exception {
        Emu.start("memory");
        SplashCanvas splash = Emu.shown(SplashCanvas.class);
        Image screen = Image.createImage(splash.getWidth(), splash.getHeight());
        for (int i = 0; i < 5; i++) {
            splash.paint(screen.getGraphics());
        }
        splash.keyPressed(-5);
        Thread.sleep(300);
        assertSame(splash, MazeMidlet.display.getCurrent());

        splash.paint(screen.getGraphics());
        splash.keyPressed(-5);
        MenuCanvas menu = Emu.shown(MenuCanvas.class);
        menu.paint(screen.getGraphics());
        // The five items over the tinted splash, the first one selected.
        assertTrue(Emu.column(screen, 5).matches("152095 ff9900 152095( 606060 152095){4}"));
    }
}
