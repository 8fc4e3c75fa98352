package unnamed;

import java.io.InputStream;

/**
 * Reads a level file: one line a row, one character a cell, each cell its base-36 digit
 * (0-9, a = 10 ... g = 16). Cells the file lacks stay 0.
 */
public final class LevelLoader {
	
	public final int[][] load(String path, int cols, int rows) {
		int[][] grid = new int[rows][cols];
		try {
			InputStream in = getClass().getResourceAsStream(path);
			try {
				int row = 0;
				int col = 0;
				int c;
				while ((c = in.read()) != -1) {
					if (c == '\n') {
						row++;
						col = 0;
					} else if (c != '\r') {
						if (row < rows && col < cols) {
							grid[row][col] = Character.digit((char) c, 36);
						}
						col++;
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return grid;
	}
}
