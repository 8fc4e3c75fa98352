package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The level on screen. It keeps its own copy of the grid, so the level it was built from stays
 * untouched for a retry or a lost life. The maze scrolls down a tile in stepsPerTile steps; each
 * full tile moves the player a row up, so the player keeps its place on screen.
 */
public final class Maze {
	
	public static Maze instance;
	
	private int[][] grid;
	private int rows;
	private int columns;
	private int height;
	private int tileWidth;
	private int tileHeight;
	private int stepsPerTile = 3;
	private int startX;
	private int startY;
	private int step;
	private boolean stepDue;
	
	/**
	 * Lays the columns out centred across width, with the row that holds the player tile (16) at
	 * the bottom of height.
	 */
	public Maze(int width, int height, int[][] levelGrid) {
		instance = this;
		this.height = height;
		rows = levelGrid.length;
		columns = levelGrid[0].length;
		tileWidth = width / columns;
		tileHeight = tileWidth;
		startX = (width - tileWidth * columns) / 2;
		grid = new int[rows][columns];
		int playerRow = 0;
		for (int row = 0; row < rows; row++) {
			System.arraycopy(levelGrid[row], 0, grid[row], 0, columns);
			for (int col = 0; col < columns; col++) {
				if (levelGrid[row][col] == 16) {
					playerRow = row;
				}
			}
		}
		startY = height - (playerRow + 1) * tileHeight;
	}
	
	public final int getStartX() {
		return startX;
	}
	
	public final int getStartY() {
		return startY;
	}
	
	public final int getTileWidth() {
		return tileWidth;
	}
	
	public final int getTileHeight() {
		return tileHeight;
	}
	
	public final int getStepsPerTile() {
		return stepsPerTile;
	}
	
	public final int[][] getGrid() {
		return grid;
	}
	
	public final void setTile(int col, int row, int value) {
		grid[row][col] = value;
	}
	
	/**
	 * Sets the cell under the pixel x, y to value.
	 */
	public final void setTileAtPixel(int x, int y, int value) {
		setTile((x - startX) / tileWidth, (y - startY) / tileHeight, value);
	}
	
	/**
	 * true marks a step of scrolling as due; the next draw takes it.
	 */
	public final void setStepDue(boolean due) {
		stepDue = stepDue || due;
	}
	
	/**
	 * Takes a due step, then draws the visible cells: coins as yellow discs, power-ups as green
	 * squares, skeletons as red blocks.
	 */
	public final void draw(Graphics g) {
		if (stepDue) {
			stepDue = false;
			step++;
			if (step == stepsPerTile) {
				step = 0;
				startY += tileHeight;
				GameCanvas.instance.applyPickups();
			}
		}
		int offset = step * tileHeight / stepsPerTile;
		for (int row = 0; row < rows; row++) {
			int y = startY + row * tileHeight + offset;
			if (y + tileHeight <= 0 || y >= height) {
				continue;
			}
			for (int col = 0; col < columns; col++) {
				int value = grid[row][col];
				int x = startX + col * tileWidth;
				if (value >= 11) {
					g.setColor(0xffcc00);
					g.fillArc(x + 1, y + 1, tileWidth - 2, tileHeight - 2, 0, 360);
				} else if ((value > 0 && value <= 4) || value == 7) {
					g.setColor(0x33cc33);
					g.fillRect(x + 1, y + 1, tileWidth - 2, tileHeight - 2);
				} else if (value != 0) {
					g.setColor(0xff3333);
					g.fillRect(x, y, tileWidth, tileHeight);
				}
			}
		}
	}
}
