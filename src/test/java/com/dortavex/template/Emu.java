package com.dortavex.template;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet the way MicroEmulator does and reads what it shows.
 */
public final class Emu {

    /**
     * Starts MazeMidlet from the shipped JAD, each "KEY: value" replacing that attribute and each
     * bare "KEY" dropping it, with the record store kind rms ("memory" or "file").
     */
    public static MazeMidlet start(String rms, String... attributes) throws Exception {
        File jad = File.createTempFile("maze", ".jad");
        jad.deleteOnExit();
        try (BufferedReader in = new BufferedReader(new FileReader(System.getProperty("jad")));
                FileWriter out = new FileWriter(jad)) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!overridden(line, attributes)) {
                    out.write(line + "\n");
                }
            }
            for (String attribute : attributes) {
                if (attribute.contains(":")) {
                    out.write(attribute + "\n");
                }
            }
        }
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", jad.getPath(), "--rms", rms,
                "com.dortavex.template.MazeMidlet"});
        return MazeMidlet.midlet;
    }

    private static boolean overridden(String line, String[] attributes) {
        for (String attribute : attributes) {
            if (line.startsWith(attribute.split(":")[0] + ":")) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the display to show a type, as Display.setCurrent takes effect later. */
    public static <T extends Displayable> T shown(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 250 && !type.isInstance(MazeMidlet.display.getCurrent()); i++) {
            Thread.sleep(20);
        }
        return type.cast(MazeMidlet.display.getCurrent());
    }

    /** Paints the shown splash past its first frames and presses a key: the menu, if it may be left. */
    public static MenuCanvas toMenu() throws InterruptedException {
        SplashCanvas splash = shown(SplashCanvas.class);
        Image screen = Image.createImage(splash.getWidth(), splash.getHeight());
        for (int i = 0; i < 6; i++) {
            splash.paint(screen.getGraphics());
        }
        splash.keyPressed(-5);
        return shown(MenuCanvas.class);
    }

    public static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0] & 0xffffff;
    }

    /** The colours down column x, each run of one colour once. */
    public static String column(Image image, int x) {
        StringBuilder runs = new StringBuilder();
        int last = -1;
        for (int y = 0; y < image.getHeight(); y++) {
            int colour = rgb(image, x, y);
            if (colour != last) {
                runs.append(Integer.toHexString(colour)).append(' ');
                last = colour;
            }
        }
        return runs.toString().trim();
    }
}
