package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's start screen: the levels as a list with the current one marked. Fire, or a tap on
 * the list, goes on to the intro; a drag scrolls the list.
 */
public final class HudPanel {
	
	private int width;
	private int height;
	private int levelCount;
	private int level = 1;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private int rowHeight;
	/** The list shows between listTop and listBottom. */
	private int listTop;
	private int listBottom;
	private int scroll;
	private int lastY;
	
	public HudPanel(int width, int height, int rows, int cols, int levelCount) {
		this.width = width;
		this.height = height;
		this.levelCount = levelCount;
		rowHeight = font.getHeight() + 4;
		listTop = height / 4;
		listBottom = height * 3 / 4;
	}
	
	public final void setLevel(int level) {
		this.level = level;
	}
	
	public final void draw(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		g.setFont(font);
		g.setColor(0xffffff);
		g.drawString("Levels", width / 2, listTop - rowHeight, Graphics.TOP | Graphics.HCENTER);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(0, listTop, width, listBottom - listTop);
		for (int i = 1; i <= levelCount; i++) {
			int y = listTop + (i - 1) * rowHeight - scroll;
			if (i == level) {
				g.setColor(0x0099ff);
				g.fillRect(width / 4, y, width / 2, rowHeight);
			}
			g.setColor(0xffffff);
			g.drawString("Level " + i, width / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	
	public final void keyPressed(int keyCode) {
		if (keyCode == -5) {
			GameCanvas.state = -1;
		}
	}
	
	public final void pointerPressed(int x, int y) {
		lastY = y;
		if (y >= listTop && y < listBottom && y < listTop + levelCount * rowHeight - scroll) {
			GameCanvas.state = -1;
		}
	}
	
	/**
	 * Scrolls the list with the pointer, no further than its ends.
	 */
	public final void pointerDragged(int y) {
		scroll = Math.max(0, Math.min(scroll + lastY - y, levelCount * rowHeight - (listBottom - listTop)));
		lastY = y;
	}
}
