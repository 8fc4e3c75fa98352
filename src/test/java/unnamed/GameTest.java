/*
 * Drives the game canvas through its states frame by frame, with the test standing in for the
 * canvas's own timer. Setup cancels that Timer through reflection and keeps a fresh RepaintTask,
 * so frames advance only when until or framesToScrollATile runs the task and paints. State values
 * seen here are -2 for the level list, -1 for the intro, 0 for play, 3 for an overlay such as
 * pause, a lost life or a finished level, 1 for game over and 4 for game complete. Helpers empty
 * the maze, put tiles in the player's column and find the sprite by its colours. Static fields
 * such as state, running, level, the speed flags and MenuCanvas.pointerUsed outlive each start, so
 * setup resets them before every test.
 */
package unnamed;

import static org.junit.Assert.*;

import com.dortavex.template.Emu;
import com.dortavex.template.MazeMidlet;
import com.dortavex.template.MenuCanvas;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Timer;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

public class GameTest {

    private GameCanvas game;
    private RepaintTask task;
    private int width;
    private int height;
    /** The player's start cell in level 1. */
    private int row;
    private int col;

    @Before
    public void start() throws Exception {
        Emu.start("memory", "WWWD");
        game = GameCanvas.instance;
        width = game.getWidth();
        height = game.getHeight();
        // The test is the game's timer: it runs the RepaintTask and paints, frame by frame.
        Field timer = GameCanvas.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((Timer) timer.get(game)).cancel();
        task = new RepaintTask(game);
        // level, lives and score outlive the canvas: the back key of a game in play resets them.
        GameCanvas.running = true;
        GameCanvas.state = 0;
        // With running true and state 0, this back key resets level, lives and score and leaves
        // the canvas on the level list, state -2, where every test begins.
        game.keyPressed(-7);
        // Off, the touch arrows and buttons stay hidden until a test touches the screen or sets
        // it.
        MenuCanvas.pointerUsed = false;
        int[][] level = level(1);
        // Scans all 16 columns of every row for the start tile 16; if there were several, the last
        // one found would win.
        for (int r = 0; r < level.length; r++) {
            for (int c = 0; c < 16; c++) {
                if (level[r][c] == 16) {
                    row = r;
                    col = c;
                }
            }
        }
    }

    static int[][] level(int n) {
        // Sixteen columns by 300 rows, the same area that clear() empties.
        return new LevelLoader().load("/res/level_" + n + ".txt", 16, 300);
    }

    /** Whether the maze holds level n as its file has it, but for the player's tile. */
    static boolean onLevel(int n) {
        int[][] level = level(n);
        int[][] grid = Maze.instance.getGrid();
        for (int r = 0; r < level.length; r++) {
            for (int c = 0; c < 16; c++) {
                // A 16 in the file must read as 0 in the grid, which holds no tile where the
                // player starts.
                if (grid[r][c] != (level[r][c] == 16 ? 0 : level[r][c])) {
                    return false;
                }
            }
        }
        return true;
    }

    private Emu.Screen paint() {
        Emu.Screen screen = new Emu.Screen(game);
        game.paint(screen);
        return screen;
    }

    /**
     * Runs the timer and paints until the state is one of states, for at most limit frames;
     * returns a frame painted in that state.
     */
    private Emu.Screen until(int limit, int... states) {
        // The state is checked before each frame, so nothing runs if it already matches; after
        // limit frames a frame is returned anyway, and callers assert the state themselves.
        for (int n = 0; n < limit && Arrays.stream(states).noneMatch(s -> s == GameCanvas.state); n++) {
            task.run();
            paint();
        }
        return paint();
    }

    private static void clear() {
        for (int r = 0; r < 300; r++) {
            for (int c = 0; c < 16; c++) {
                Maze.instance.setTile(c, r, 0);
            }
        }
    }

    /** From the start screen through the intro into play, on an emptied maze. */
    private void play() {
        // The first select leaves the level list for the intro, the second starts play.
        game.keyPressed(-5);
        game.keyPressed(-5);
        assertEquals(0, GameCanvas.state);
        clear();
    }

    /** Puts value in the player's column, up rows above its start. */
    private void put(int up, int value) {
        Maze.instance.setTile(col, row - up, value);
    }

    /** Where the player's sprite stands once it has glided there: its top left. */
    private int[] player() {
        // Four frames let the sprite finish gliding; the fifth is scanned row by row for either
        // body colour, 0xcc66ff being the one shown while the star is on.
        for (int i = 0; i < 4; i++) {
            paint();
        }
        Emu.Screen screen = paint();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (screen.rgb(x, y) == 0x00ccff || screen.rgb(x, y) == 0xcc66ff) {
                    return new int[] {x, y};
                }
            }
        }
        return null;
    }

    private void loseALife() {
        clear();
        // Tile 5 just above the start costs a life once the up key steps onto it; the test then
        // runs frames until play resumes.
        put(1, 5);
        game.keyPressed(-1);
        assertEquals(3, GameCanvas.state);
        until(300, 0);
    }

    /** Shows the game, does what leads back, and checks that the menu shows. */
    private void backToMenu(Runnable action) throws Exception {
        MazeMidlet.midlet.callGameCanvas();
        // The game must be the displayed screen before the action, so a return to the menu proves
        // the action caused it.
        Emu.shown(GameCanvas.class);
        action.run();
        assertSame(MazeMidlet.midlet.mainCanvas, Emu.shown(MenuCanvas.class));
        assertEquals(-2, GameCanvas.state);
        assertEquals(1, GameCanvas.level);
    }

    @Test
    public void startScreenListsTheLevelsScrollsAndLeadsOn() throws Exception {
        Emu.Screen screen = paint();
        assertTrue(screen.texts.toString().startsWith("Levels\nLevel 1\nLevel 2\n"));
        assertTrue(screen.texts.toString().contains("Level 10\n"));
        // Just inside the list's top left, where the first item's highlight colour shows before
        // scrolling.
        int x = width / 4 + 2;
        int top = height / 4 + 1;
        assertEquals(0x0099ff, screen.rgb(x, top));
        // A 40-pixel upward drag scrolls the list, so the highlight leaves that point while the
        // state stays on the list.
        game.pointerPressed(x, height * 3 / 4 + 5);
        game.pointerDragged(x, height * 3 / 4 - 35);
        assertEquals(-2, GameCanvas.state);
        assertNotEquals(0x0099ff, paint().rgb(x, top));
        game.keyPressed(-5);
        assertEquals(-1, GameCanvas.state);

        // Back is tried from play by key, then from the list by tap, then from play by the
        // bottom-right tap, and from the list by key, each landing on the menu.
        game.keyPressed(-5);
        backToMenu(() -> game.keyPressed(-7));
        game.pointerPressed(x, top);
        assertEquals(-1, GameCanvas.state);
        game.keyPressed(-5);
        backToMenu(() -> game.pointerPressed(width - 2, height - 2));
        backToMenu(() -> game.keyPressed(-7));
        backToMenu(() -> game.pointerPressed(width - 2, height - 2));
    }

    @Test
    public void introWrapsItsTextAndATapStartsPlay() {
        game.keyPressed(-5);
        String[] lines = paint().texts.toString().split("\n");
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        StringBuilder intro = new StringBuilder();
        for (int i = 0; i < lines.length - 1; i++) {
            // Every wrapped line but the last prompt fits 38% of the width: for a width of 240,
            // 240 - 240*62/100 = 240 - 148 = 92 pixels.
            assertTrue(lines[i], font.stringWidth(lines[i]) <= width - width * 62 / 100);
            intro.append(i == 0 ? "" : " ").append(lines[i]);
        }
        assertEquals("Player is roaming in the street and searching something to eat.", intro.toString());
        assertEquals("TaP To Continue", lines[lines.length - 1]);
        game.pointerPressed(10, 10);
        assertEquals(0, GameCanvas.state);
    }

    /** Runs the timer from a fresh start until the maze has scrolled a tile. */
    private int framesToScrollATile() {
        // A fresh RepaintTask for each count, so the normal, fast and slow runs each start the
        // same way.
        task = new RepaintTask(game);
        int startY = Maze.instance.getStartY();
        int n = 0;
        // The condition stops before n++ once startY changes, so n counts the frames run: a scroll
        // seen after the third frame returns 3; at most 100 frames run before the assertion fails.
        while (Maze.instance.getStartY() == startY && n++ < 100) {
            task.run();
            paint();
        }
        // One scroll step is exactly one tile height.
        assertEquals(startY + Maze.instance.getTileHeight(), Maze.instance.getStartY());
        return n;
    }

    @Test
    public void theMazeScrollsFasterWithSpeedUpAndSlowerWithSpeedDown() {
        play();
        int[] at = player();
        put(1, 15);
        int normal = framesToScrollATile();
        // The player went a row up with the maze, picking up the coin, and kept its place.
        assertTrue(paint().texts.toString().contains("Score5"));
        assertArrayEquals(at, player());
        GameCanvas.speedUpActive = true;
        int fast = framesToScrollATile();
        GameCanvas.speedUpActive = false;
        GameCanvas.speedDownActive = true;
        int slow = framesToScrollATile();
        // On failure the message shows the three frame counts.
        assertTrue(normal + " " + fast + " " + slow, fast < normal && normal < slow);
    }

    @Test
    public void keysAndArrowsMoveThePlayerWithinItsBounds() {
        play();
        int[] at = player();
        int tile = Maze.instance.getTileWidth();
        // Down at the start leaves the sprite where it was, so the start row is the lowest it can
        // reach.
        game.keyPressed(-2);
        assertArrayEquals(at, player());
        for (int i = 0; i < 20; i++) {
            game.keyPressed(-1);
        }
        int top = player()[1];
        // Twenty up presses stop within the tile just above the middle of the screen.
        assertTrue(top <= height / 2 && top > height / 2 - tile);
        game.keyPressed(-3);
        assertEquals(at[0] - tile, player()[0]);
        for (int i = 0; i < 20; i++) {
            game.keyPressed(-4);
        }
        // Twenty right presses stop at column 14, 14 tile widths from the left.
        assertEquals(14 * tile, player()[0]);
        // The arrows, drawn once the screen has been touched: down, then left.
        game.pointerPressed(width / 2, height - 2);
        assertEquals(top + tile, player()[1]);
        game.pointerPressed(width / 2 - tile * 3, height - 5);
        assertEquals(13 * tile, player()[0]);
        // A +20 coin the player steps to by key is cleared, unscored.
        Maze.instance.setTile(13, row - 9, 12);
        game.keyPressed(-1);
        assertEquals(0, Maze.instance.getGrid()[row - 9][13]);
        assertTrue(paint().texts.toString().contains("Score0\n"));
    }

    @Test
    public void coinsScoreWithAFloatingText() {
        play();
        // Tiles 11 to 15 go in the five rows above the start; each scrolled tile carries the
        // player up one row onto the next one.
        for (int i = 1; i <= 5; i++) {
            put(i, 10 + i);
        }
        for (int i = 1; i <= 5; i++) {
            framesToScrollATile();
            assertEquals(0, Maze.instance.getGrid()[row - i][col]);
        }
        String texts = paint().texts.toString();
        // 75 is 25 + 20 + 15 + 10 + 5, the floating texts listed in the order the coins were
        // taken.
        assertTrue(texts, texts.contains("Score75\n"));
        assertTrue(texts, texts.contains("+25\n+20\n+15\n+10\n+5\n"));
    }

    @Test
    public void powerUpsTakeEffectAndAreCleared() {
        play();
        // Read in pickup order, as the coin texts are, 1 gives the star, 2 gives +40, 3 a life, 4
        // speed down and 7 speed up.
        int[] values = {1, 2, 3, 4, 7};
        for (int i = 0; i < values.length; i++) {
            put(i + 1, values[i]);
            game.keyPressed(-1);
            assertEquals(0, Maze.instance.getGrid()[row - i - 1][col]);
        }
        String texts = paint().texts.toString();
        assertTrue(texts, texts.startsWith("life4\nScore40\n"));
        assertTrue(texts, texts.contains("star\n+40\nlife\nspeed down\nspeed up\n"));
        assertTrue(GameCanvas.speedDownActive && GameCanvas.speedUpActive);
        int[] at = player();
        assertEquals(0xcc66ff, paint().rgb(at[0], at[1]));
    }

    @Test
    public void aSkeletonCostsALifeAndRestartsTheLevelUnlessTheStarIsOn() {
        play();
        put(1, 9);
        game.keyPressed(-1);
        assertEquals(3, GameCanvas.state);
        // The lost-life overlay colour at the centre; after it the lives drop from three to two
        // and level 1 is reloaded.
        assertEquals(0x996600, paint().rgb(width / 2, height / 2));
        until(300, 0);
        assertTrue(paint().texts.toString().startsWith("life2\n"));
        assertTrue(onLevel(1));

        // The star, taken first, makes tile 10 harmless: play goes on, the tile is cleared and no
        // life is lost.
        clear();
        put(1, 1);
        put(2, 10);
        game.keyPressed(-1);
        game.keyPressed(-1);
        assertEquals(0, GameCanvas.state);
        assertEquals(0, Maze.instance.getGrid()[row - 2][col]);
        assertTrue(paint().texts.toString().startsWith("life2\n"));
    }

    @Test
    public void pauseResumesAndBackStartsTheGameAfresh() throws Exception {
        play();
        put(1, 11);
        game.keyPressed(-1);
        // The same key pauses and resumes.
        game.keyPressed(-6);
        assertEquals(3, GameCanvas.state);
        // A pause lasts, however often the screen is painted, until the player resumes.
        for (int i = 0; i < 250; i++) {
            paint();
        }
        assertEquals(3, GameCanvas.state);
        // The pause overlay's colour at the bottom left.
        assertEquals(0x99cc99, paint().rgb(2, height - 2));
        game.keyPressed(-6);
        assertEquals(0, GameCanvas.state);
        // A tap at the bottom left stops the game and a second one starts it again, keeping the 25
        // points from tile 11.
        game.pointerPressed(2, height - 2);
        assertFalse(GameCanvas.running);
        game.pointerPressed(2, height - 2);
        assertTrue(GameCanvas.running);
        assertTrue(paint().texts.toString().contains("Score25\n"));

        backToMenu(() -> game.keyPressed(-7));
        // After going back, a new game starts with three lives, no score and level 1.
        play();
        assertTrue(paint().texts.toString().startsWith("life3\nScore0\nlevel1\n"));
    }

    @Test
    public void eachLevelLeadsToTheNextAndTheLastToGameComplete() throws Exception {
        play();
        for (int level = 1; level <= 10; level++) {
            assertEquals(level, GameCanvas.level);
            // With the maze empty, the level ends by itself within 2000 frames and shows its
            // overlay colour at the centre.
            assertEquals(0x006699, until(2000, 3).rgb(width / 2, height / 2));
            until(300, 0, 4);
            if (level < 10) {
                assertTrue(onLevel(level + 1));
                // Each next level's tiles are cleared too, so nothing in the maze can end it
                // early.
                clear();
            }
        }
        assertEquals(4, GameCanvas.state);
        Emu.Screen screen = paint();
        assertEquals(0x009900, screen.rgb(width / 2, height / 2));
        assertTrue(screen.texts.toString().contains("Main Menu"));
        backToMenu(() -> game.keyPressed(-7));
        // Back from game complete restores level 1's maze.
        assertTrue(onLevel(1));
    }

    @Test
    public void losingTheLastLifeEndsTheGameWithTryAgainOrMainMenu() throws Exception {
        play();
        // Four losses from the three lives shown at the start end the game.
        for (int i = 0; i < 4; i++) {
            loseALife();
        }
        Emu.Screen screen = until(3, 1);
        assertEquals(1, GameCanvas.state);
        assertEquals(0x990000, screen.rgb(width / 2, height / 2));
        assertTrue(screen.texts.toString().endsWith("Try Again\nMain Menu\n"));
        // This key picks Try Again, which restarts play with three lives and no score.
        game.keyPressed(-6);
        assertEquals(0, GameCanvas.state);
        assertTrue(paint().texts.toString().startsWith("life3\nScore0\n"));

        // With touch in use, a tap at the bottom left is Try Again and one at the bottom right is
        // Main Menu.
        MenuCanvas.pointerUsed = true;
        for (int i = 0; i < 4; i++) {
            loseALife();
        }
        until(3, 1);
        game.pointerPressed(2, height - 2);
        assertEquals(0, GameCanvas.state);
        clear();
        // Tile 11 scores 25, then tile 5 costs one life; three more losses end the game again.
        put(1, 11);
        put(2, 5);
        game.keyPressed(-1);
        game.keyPressed(-1);
        until(300, 0);
        for (int i = 0; i < 3; i++) {
            loseALife();
        }
        until(3, 1);
        backToMenu(() -> game.pointerPressed(width - 2, height - 2));
        // The Main Menu route resets lives and score for the next game as well.
        play();
        assertTrue(paint().texts.toString().startsWith("life3\nScore0\n"));
    }
}
