package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Image and text helpers for the canvases, and the loader behind the shared SplashCanvas: its
 * state, link, current image and animation frames. No ad is fetched, so the loader holds none.
 */
public final class ImageUtil {
	
	private MIDlet midlet;
	private int width;
	private int height;
	
	private int state;
	private boolean busy;
	private String url;
	private Image image;
	
	final Frames frames = new Frames();
	
	ImageUtil(MIDlet midlet, int width, int height) {
		this.midlet = midlet;
		this.width = width;
		this.height = height;
	}
	
	final void start(boolean mode) {
		new LoaderThread(this, mode).start();
	}
	
	static void setState(ImageUtil loader, int state) {
		loader.state = state;
	}
	
	static void setBusy(ImageUtil loader, boolean busy) {
		loader.busy = busy;
	}
	
	static void reset(ImageUtil loader) {
		loader.state = 0;
		loader.busy = false;
		loader.url = null;
		loader.image = null;
	}
	
	final int getState() {
		return state;
	}
	
	final String getUrl() {
		return url;
	}
	
	final Image getImage() {
		return image;
	}
	
	final void applyFrame(Image frame) {
		image = frame;
	}
	
	public static Image resize(Image source, int width, int height) {
		return SplashCanvas.getScaledImage(source, width, height);
	}
	
	public static int percentOf(int value, int percent) {
		return value * percent / 100;
	}
	
	/**
	 * Breaks text at spaces into lines no wider than width; a single word wider than width keeps
	 * a line of its own.
	 */
	public static String[] wrapText(String text, Font font, int width) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			if (line.length() == 0) {
				line = word;
			} else if (font.stringWidth(line + " " + word) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = line + " " + word;
			}
			start = end + 1;
		}
		if (line.length() > 0) {
			lines.addElement(line);
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
	
	/**
	 * The loader's animation: each frame's image and how long it shows, in ms.
	 */
	static final class Frames {
		private final Vector images = new Vector();
		private final Vector delays = new Vector();
		
		int size() {
			return images.size();
		}
		
		Image get(int i) {
			return (Image) images.elementAt(i);
		}
		
		int delay(int i) {
			return ((Integer) delays.elementAt(i)).intValue();
		}
	}
}
