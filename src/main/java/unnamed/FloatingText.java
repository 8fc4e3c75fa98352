package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A short text, such as a score, that rises from where it appeared.
 */
public final class FloatingText {
	
	public int y;
	private int x;
	private String text;
	private int color;
	
	public FloatingText(int x, int y, String text, int color) {
		this.x = x;
		this.y = y;
		this.text = text;
		this.color = color;
	}
	
	/**
	 * Draws the text, then moves it 2 px up.
	 */
	public final void draw(Graphics g) {
		g.setColor(color);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
		y -= 2;
	}
}
