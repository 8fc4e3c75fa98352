package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class LevelLoaderTest {

    @Test
    public void readsOneLineARowAndABase36DigitACell() {
        int[][] grid = new LevelLoader().load("/res/loader.txt", 16, 3);
        assertEquals(3, grid.length);
        // Characters past the columns are left out, and what the file lacks stays 0.
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}, grid[0]);
        assertArrayEquals(new int[] {16, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, grid[1]);
        assertArrayEquals(new int[16], grid[2]);
    }
}
