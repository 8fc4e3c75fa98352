/*
 * Shows a splash image supplied by an ImageUtil loader and blocks the caller until the loader
 * signals. launch starts the loader and waits on a shared lock that wakeUp releases, and the
 * loader's state then picks the return value. paint fetches the image each time, scales tall ones
 * to the screen and records its bounds. A tap on the image, the OK command or FIRE after RIGHT
 * opens the loader's URL, while EXIT or FIRE otherwise clears the display. run either repaints on
 * a timer or plays the loader's frames.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class SplashCanvas extends Canvas implements Runnable, CommandListener {
	private static SplashCanvas instance = new SplashCanvas();
	private static int screenWidth;
	private static int screenHeight;
	
	private ImageUtil loader;
	
	private static Object lock = new Object();
	
	private int pointerX;
	private int pointerY;
	
	private Image image;
	protected Vector results;
	
	protected static MIDlet midlet;
	
	private int imageWidth;
	private int imageHeight;
	
	private int imageLeft;
	private int imageTop;
	
	private static boolean notified = false;
	
	static boolean idle = false;
	
	private int selectedItem;
	
	static boolean running = false;
	
	/**
	 * Screen size goes into static fields, and the eager static instance sets them at class load,
	 * so launch can pass them to ImageUtil.
	 */
	private SplashCanvas() {
		super();
		screenWidth  = getWidth();
		screenHeight = getHeight();
	}
	
	public static Vector launch(MIDlet midlet) {
		try {
			SplashCanvas.midlet = midlet;
			
			getInstance().results = new Vector(2);
			
			idle = false;
			notified = false;
			getInstance().loader = new ImageUtil(SplashCanvas.midlet, screenWidth, screenHeight);
			getInstance().loader.start(false);
			synchronized (lock) {
				// With timeout fixed at -1 the wait has no limit, and the notified loop covers a
				// wakeUp that came before waiting as well as any spurious wakeup.
				long timeout = -1;
				
				try {
					if(timeout > 0) {
						lock.wait(timeout);
					}
					else {
						while (!notified) {
							lock.wait();
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Loader states 0 and 3 count as success and return the vector; any other state, like
			// any exception, yields null.
			if(getInstance().loader.getState() == 0 || getInstance().loader.getState() == 3)
				return getInstance().results;
			return null;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	static SplashCanvas getInstance() {
		if(instance != null) {
			return instance;
		}
		
		instance =  new SplashCanvas();
		return instance;
	}
	
	public final void commandAction(Command c, Displayable d) {
		
		if(c.getCommandType()==Command.OK) {
			openLink();
		}
		else if(c.getCommandType()==Command.EXIT) {
			exit();
		}
	}
	
	private void openLink() {
		running = false;
		String url = loader.getUrl() ;
		
		try {
			// platformRequest returning true means the MIDlet must exit before the request is
			// served, so it is destroyed; the splash is dismissed either way.
			if (midlet.platformRequest(url)) {
				midlet.notifyDestroyed();
			}
			dismiss();
		}
		catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private static void exit() {
		running = false;
		Display.getDisplay(midlet).setCurrent(null);
	}
	
	protected static void wakeUp() {
		synchronized (lock) {
			try {
				lock.notify();
				// Setting notified under the lock lets a launch that has not yet reached wait skip
				// it instead of blocking forever.
				notified = true;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public final void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
		
		repaint();
	}
	
	public final void paint(Graphics g) {
		int[] clip = { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() };
		
		g.setColor(0xf5f5f5);
		g.setClip(0, 0, getWidth(), getHeight());
		g.fillRect(0, 0, getWidth(), getHeight());
		
		if(null != getInstance().loader) {
			getInstance().image = getInstance().loader.getImage();
			
			if(null != getInstance().image) {
				imageWidth = getInstance().image.getWidth();
				imageHeight = getInstance().image.getHeight();
				
				Image i;
				
				// Only images taller than 100 pixels are stretched to the whole screen; smaller
				// ones keep their size.
				if(imageHeight > 100) {
					i = getScaledImage(getInstance().image, screenWidth, screenHeight);
					
					imageWidth = i.getWidth();
					imageHeight = i.getHeight();
				}
				else {
					i = getInstance().image;
				}
				
				// These bounds from the latest paint are the hit area pointerPressed tests.
				imageLeft = (screenWidth - imageWidth) / 2;
				imageTop = (screenHeight - imageHeight) / 2;
				
				g.drawImage(i, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
			}
			else {
				// A loader with no image ends the splash by clearing the display.
				dismiss();
			}
		}
		
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
	}
	
	// Nearest-neighbour scaling in 16.16 fixed point: first horizontally, then vertically.
	static Image getScaledImage(Image source, int width, int height) {
		int srcWidth = source.getWidth();
		int srcHeight = source.getHeight();
		
		Image columns = Image.createImage(width, srcHeight);
		Graphics columnGraphics = columns.getGraphics();
		// Example: srcWidth 50 and width 100 give stepX 32768 and posX from 16384, so x=0 and x=1
		// read column 0 and x=2 reads column 1, doubling each column.
		int stepX = (srcWidth << 16) / width;
		int posX = stepX / 2;
		for (int x = 0; x < width; x++) {
			columnGraphics.setClip(x, 0, 1, srcHeight);
			// Clipping to one output column and shifting the source left by the sampled index
			// copies exactly that source column.
			columnGraphics.drawImage(source, x - (posX >> 16), 0, Graphics.TOP | Graphics.LEFT);
			posX += stepX;
		}
		
		Image scaled = Image.createImage(width, height);
		Graphics rowGraphics = scaled.getGraphics();
		int stepY = (srcHeight << 16) / height;
		int posY = stepY / 2;
		for (int y = 0; y < height; y++) {
			rowGraphics.setClip(0, y, width, 1);
			rowGraphics.drawImage(columns, 0, y - (posY >> 16), Graphics.TOP | Graphics.LEFT);
			posY += stepY;
		}
		
		return scaled;
	}
	
	protected final void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		
		if(pointerX >= imageLeft && pointerX <= imageLeft + imageWidth && pointerY >= imageTop && pointerY <= imageTop + imageHeight)
			openLink();
		
		repaint();
	}
	
	protected final void pointerReleased(int x, int y) {
		pointerX = x;
		pointerY = y;
		
		repaint();
	}
	
	protected final void keyReleased(int keyCode) {
		
	}
	
	/**
	 * FIRE opens the link only when RIGHT was the last choice; after LEFT, or before any choice,
	 * it exits.
	 */
	protected final void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		case Canvas.RIGHT:
			selectedItem = 1;
			break;
			
		case Canvas.LEFT:
			selectedItem = 2;
			break;
			
		case Canvas.FIRE:
			if(selectedItem == 1) {
				openLink();
			}
			else {
				exit();
			}
			break;
		}
		
		repaint();
	}
	
	private static void dismiss() {
		Display.getDisplay(midlet).setCurrent(null);
	}
	
	/**
	 * When not idle this loop repaints every 50 ms and never returns.
	 */
	public final void run() {
		if(!idle) {
			while (true) {
				try {
					repaint();
					
					synchronized (this) {
						wait(50);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else {
			
			if(loader != null && getInstance().loader.getImage() != null) {
				// running is checked only after a full pass, so an animation finishes its cycle;
				// serviceRepaints makes each frame draw before its delay starts.
				while(running) {
					int total = loader.frames.size();
					for (int i = 0; i < total; i++) {
						loader.applyFrame(loader.frames.get(i));
						int delay = loader.frames.delay(i);
						repaint();
						serviceRepaints();
						try {
							Thread.sleep(delay);
						}
						catch (Exception e) {}
					}
				}
			}
		}
	}
}
