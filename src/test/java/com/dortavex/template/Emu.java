package com.dortavex.template;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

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

    /** The URLs the MIDlet asks the platform to open from now on; none is opened. */
    public static List<String> platformRequests() {
        final List<String> urls = new ArrayList<>();
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Emu.class.getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (proxy, method, args) -> method.getName().equals("platformRequest")
                        ? urls.add((String) args[0]) && false : method.invoke(host, args)));
        return urls;
    }

    /** Runs action on MicroEmulator's event thread, where it paints and takes input, and waits for it. */
    public static void serially(Runnable action) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        MazeMidlet.display.callSerially(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        // An ended MIDlet runs nothing more.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == MazeMidlet.midlet; i++) {
            if (done.await(50, TimeUnit.MILLISECONDS)) {
                return;
            }
        }
    }

    /** Paints the shown screen into a new offscreen one, as the device does. */
    public static Screen paint() throws InterruptedException {
        Screen screen = new Screen(MazeMidlet.display.getCurrent());
        serially(() -> MIDletBridge.getMIDletAccess().getDisplayAccess().paint(screen));
        return screen;
    }

    /** Presses keys on the shown screen, as the device does. */
    public static void key(int... codes) throws InterruptedException {
        for (int code : codes) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
            serially(() -> { });
        }
    }

    /** Taps the shown screen at x, y, as the device does. */
    public static void tap(int x, int y) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(x, y);
        serially(() -> { });
    }

    /** Paints the shown splash past its first frames and presses a key: the menu, if it may be left. */
    public static MenuCanvas toMenu() throws InterruptedException {
        // On the ad path a leavable splash takes the place of the first one.
        for (int i = 0; i < 250 && !shown(SplashCanvas.class).readyToExit; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 6; i++) {
            paint();
        }
        key(-5);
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

    /**
     * An offscreen screen for a canvas to paint into: it keeps the picture and, one a line, the
     * strings drawn.
     */
    public static final class Screen extends Graphics {
        public final Image image;
        public final StringBuilder texts = new StringBuilder();
        private final Graphics g;

        public Screen(Displayable canvas) {
            image = Image.createImage(canvas.getWidth(), canvas.getHeight());
            g = image.getGraphics();
        }

        public void drawString(String text, int x, int y, int anchor) {
            texts.append(text).append('\n');
            g.drawString(text, x, y, anchor);
        }

        public void setColor(int rgb) {
            g.setColor(rgb);
        }

        public void setFont(Font font) {
            g.setFont(font);
        }

        public void drawImage(Image img, int x, int y, int anchor) {
            g.drawImage(img, x, y, anchor);
        }

        public void fillRect(int x, int y, int width, int height) {
            g.fillRect(x, y, width, height);
        }

        public void drawRect(int x, int y, int width, int height) {
            g.drawRect(x, y, width, height);
        }

        public void fillArc(int x, int y, int width, int height, int start, int arc) {
            g.fillArc(x, y, width, height, start, arc);
        }

        public void setClip(int x, int y, int width, int height) {
            g.setClip(x, y, width, height);
        }

        public void clipRect(int x, int y, int width, int height) {
            g.clipRect(x, y, width, height);
        }

        public int getClipX() {
            return g.getClipX();
        }

        public int getClipY() {
            return g.getClipY();
        }

        public int getClipWidth() {
            return g.getClipWidth();
        }

        public int getClipHeight() {
            return g.getClipHeight();
        }

        public int rgb(int x, int y) {
            return Emu.rgb(image, x, y);
        }
    }
}
