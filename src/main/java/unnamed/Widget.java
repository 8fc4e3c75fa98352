package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player: the maze cell it stands in, its pixel position there, and its animated sprite,
 * which glides toward that position stepSize px a frame.
 */
public class Widget {
	
	private int x;
	private int y;
	private int drawX;
	private int drawY;
	private int row;
	private int col;
	private GameListener listener;
	private int[][] grid;
	private int columnCount;
	private int rowCount;
	private Image sprite;
	private int frameDelay;
	private int frame;
	private int frameTicks;
	private int frameColumns = 1;
	private int frameRows = 1;
	private boolean active;
	private int stepSize;
	private int stepsPerTile;
	
	public Widget(int x, int y, int row, int col, GameListener listener) {
		this.x = drawX = x;
		this.y = drawY = y;
		this.row = row;
		this.col = col;
		this.listener = listener;
	}
	
	/**
	 * Left and right move a column, down a row; up is the listener's step a row up, with its
	 * pickups.
	 */
	public void handleKey(int keyCode) {
		if (keyCode == -3) {
			moveTo(col - 1, row);
		} else if (keyCode == -4) {
			moveTo(col + 1, row);
		} else if (keyCode == -1) {
			listener.applyPickups();
		} else if (keyCode == -2) {
			moveTo(col, row + 1);
		}
	}
	
	public final void moveTo(int col, int row) {
		this.col = col;
		this.row = row;
		x = Maze.instance.getStartX() + col * Maze.instance.getTileWidth();
		y = Maze.instance.getStartY() + row * Maze.instance.getTileHeight();
	}
	
	/**
	 * @return the items in the cell that keyCode leads to, or null if there are none
	 */
	protected final Vector itemsAt(int keyCode) {
		if (keyCode == -3) {
			return itemsIn(col - 1, row);
		} else if (keyCode == -4) {
			return itemsIn(col + 1, row);
		} else if (keyCode == -1) {
			return itemsIn(col, row - 1);
		} else if (keyCode == -2) {
			return itemsIn(col, row + 1);
		}
		return null;
	}
	
	/**
	 * @return the items in the player's own cell, or null if there are none
	 */
	public final Vector getCollisions() {
		return itemsIn(col, row);
	}
	
	private Vector itemsIn(int c, int r) {
		if (grid == null || c < 0 || r < 0 || c >= columnCount || r >= rowCount || grid[r][c] == 0) {
			return null;
		}
		Vector items = new Vector(1);
		items.addElement(new Item(r, c, Maze.instance.getStartX() + c * Maze.instance.getTileWidth(),
				Maze.instance.getStartY() + r * Maze.instance.getTileHeight(), grid[r][c]));
		return items;
	}
	
	/**
	 * Moves the drawn position a step toward x, y (at once when it is more than a tile away),
	 * then draws the current frame and, every frameDelay draws, moves on to the next.
	 */
	public void draw(Graphics g) {
		if (!active) {
			return;
		}
		drawX = approach(drawX, x);
		drawY = approach(drawY, y);
		int width = sprite.getWidth() / frameColumns;
		int height = getFrameHeight();
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.setClip(drawX, drawY, width, height);
		g.drawImage(sprite, drawX - (frame % frameColumns) * width, drawY - (frame / frameColumns) * height,
				Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		if (++frameTicks >= frameDelay) {
			frameTicks = 0;
			frame = (frame + 1) % (frameColumns * frameRows);
		}
	}
	
	private int approach(int from, int to) {
		if (Math.abs(to - from) > stepSize * stepsPerTile) {
			return to;
		}
		return from < to ? Math.min(from + stepSize, to) : Math.max(from - stepSize, to);
	}
	
	public final void setSprite(Image image, int delay, int frame) {
		sprite = image;
		frameDelay = delay;
		this.frame = frame;
	}
	
	public final void setFrameColumns(int columns) {
		frameColumns = columns;
	}
	
	public final void setFrameRows(int rows) {
		frameRows = rows;
	}
	
	public final void setActive(boolean active) {
		this.active = active;
	}
	
	public final void setGrid(int[][] grid) {
		this.grid = grid;
	}
	
	public final void setColumnCount(int count) {
		columnCount = count;
	}
	
	public final void setRowCount(int count) {
		rowCount = count;
	}
	
	public final void setStepSize(int size) {
		stepSize = size;
	}
	
	public final void setStepsPerTile(int steps) {
		stepsPerTile = steps;
	}
	
	public final int getRow() {
		return row;
	}
	
	public final int getColumn() {
		return col;
	}
	
	public final int getX() {
		return x;
	}
	
	public final int getY() {
		return y;
	}
	
	/**
	 * @return the height of one sprite frame
	 */
	public final int getFrameHeight() {
		return sprite.getHeight() / frameRows;
	}
	
	public final int getColumnSpan() {
		return 1;
	}
	
	public final int getRowSpan() {
		return 1;
	}
}
