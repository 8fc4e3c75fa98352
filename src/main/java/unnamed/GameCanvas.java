/*
 * Runs a vertically scrolling maze game on a full-screen canvas as a state machine driven by the
 * static state field. A timer task is scheduled from the constructor, and paint draws the current
 * state and advances per-paint counters: the background scroll, power-up timers and the message
 * delay. Key presses, pointer taps and the back command all become raw key codes handled by
 * keyPressed, which changes state, the player or the controls. A life lost, a finished level or a
 * run out of lives first shows a message (state 3), then the full-screen controls (state 2), whose
 * EVENT_DONE reaches onControlEvent to apply the outcome and reload a level through loadLevel.
 * Level, lives, score, state and power-up flags are static, and every path back to the menu resets
 * them by hand.
 */
package unnamed;

import com.dortavex.template.MazeMidlet;
import com.dortavex.template.MenuCanvas;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as its own CommandListener for the back command, as the ControlListener that receives
 * EVENT_DONE from the controls, and as the GameListener handed to each ButtonWidget it creates.
 */
public final class GameCanvas extends Canvas
        implements CommandListener, smapps.ControlListener, GameListener {

    /**
     * Rebuilt by each loadLevel from the grid's start cell; paint and the input handlers use it
     * while playing.
     */
    private ButtonWidget player;
    private int screenWidth, screenHeight;
    private Timer timer;
    private RepaintTask gameTask;
    private Maze maze;
    /**
     * Loaded grids are scanned as 300 rows by 16 columns, and loadLevel indexes levelGrid[i][j],
     * so each level file must yield at least that many cells.
     */
    private int mazeRows = 300;
    private int mazeCols = 16;
    /**
     * Grid value that marks the player's start cell; loadLevel turns that cell into the player and
     * sets the tile to 0.
     */
    private int playerTileCode = 16;
    private smapps.Controls controls;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private MazeMidlet midlet;
    /**
     * Static, so they outlive a single canvas; each return to the menu sets them back to level 1,
     * 3 lives and score 0.
     */
    public static int level = 1;
    private static int lives = 3;
    private static int score = 0;
    /**
     * Height of the controls strip, read once in the constructor; the maze gets the screen height
     * minus this, and the buttons and direction pad are placed just above it.
     */
    public static int controlsHeight = 0;
    private boolean lifeLost = false, levelComplete = false;
    /**
     * Both paint and every input handler branch on this value, and a handler can change it part
     * way through a call, so later checks in the same call see the new state.
     */
    public static int state = -2;
    // state: -2 start screen, -1 intro text, 0 playing, 1 game over,
    // 2 full-screen controls, 3 paused or message, 4 game complete
    public static boolean running = true;
    /**
     * 1 after a press of that arrow, 0 after any other key, so a second press in a row is told
     * apart from the first.
     */
    private int upPressed, downPressed;
    private Image backImage, tryAgainImage, pauseImage, mainMenuImage, resumeImage, gameOverImage, gameCompleteImage, levelCompleteImage, lifeLostImage, leftKeyImage, rightKeyImage, upKeyImage, downKeyImage, backgroundImage, starPlayerImage, playerImage;
    /**
     * Top y of the first intro line, worked out once in the constructor.
     */
    private int textY = 0;
    private String[] wrappedText;
    private String introText = "Player is roaming in the street and searching something to eat.";
    private LevelLoader levelLoader;
    private int[][] levelGrid;
    private HudPanel hud;
    /**
     * Per-paint counters: each effect ends after 200 paints; speedUpFrames also times the state-3
     * message, and the two Y values place the two scrolling background copies.
     */
    private int speedUpFrames, upperBgY, speedDownFrames, starFrames, lowerBgY;
    /**
     * Set to the most recently constructed canvas.
     */
    public static GameCanvas instance;
    public static boolean speedUpActive, speedDownActive;
    private static boolean starActive;
    /**
     * Fixed pool of maxFloatingTexts slots; a null slot is free.
     */
    private FloatingText[] floatingTexts;
    private int maxFloatingTexts = 10;
    private int playerWidth, playerHeight;
    private Command backCommand;
    /**
     * Set to 3 when lives fall below zero in play; onControlEvent uses it to decide on game over.
     */
    private int deathCount;

    /**
     * Order matters: the images, the controls (for controlsHeight) and the level grid must exist
     * before loadLevel builds the maze and the player.
     */
    public GameCanvas(MazeMidlet midlet) {

        floatingTexts = new FloatingText[maxFloatingTexts];
        this.midlet = midlet;
        setFullScreenMode(true);
        instance = this;
        timer = new Timer();
        gameTask = new RepaintTask(this);
        // Runs gameTask at once and then every 10 ms, before the images and controls further down
        // are created.
        timer.schedule(gameTask, 0, 10);
        screenWidth = getWidth();
        screenHeight = getHeight();
        // All loads share one try, so a failed load skips the loads after it and leaves those
        // images null.
        try {
            backImage = Image.createImage("/game/Back.png");
            // Buttons are 25% of screen width by 12% of height; the message banners below are 83%
            // by 18%, the keypad arrows 12% by 9%, and the background fills the screen.
            backImage = ImageUtil.resize(backImage, ImageUtil.percentOf(screenWidth, 25), ImageUtil.percentOf(screenHeight, 12));
            tryAgainImage = Image.createImage("/game/Tryagain.png");
            tryAgainImage = ImageUtil.resize(tryAgainImage, ImageUtil.percentOf(screenWidth, 25), ImageUtil.percentOf(screenHeight, 12));
            pauseImage = Image.createImage("/game/Pause.png");
            pauseImage = ImageUtil.resize(pauseImage, ImageUtil.percentOf(screenWidth, 25), ImageUtil.percentOf(screenHeight, 12));
            mainMenuImage = Image.createImage("/game/Mainmenu.png");
            mainMenuImage = ImageUtil.resize(mainMenuImage, ImageUtil.percentOf(screenWidth, 25), ImageUtil.percentOf(screenHeight, 12));
            resumeImage = Image.createImage("/game/Resume.png");
            resumeImage = ImageUtil.resize(resumeImage, ImageUtil.percentOf(screenWidth, 25), ImageUtil.percentOf(screenHeight, 12));
            gameOverImage = Image.createImage("/game/Gameover.png");
            gameOverImage = ImageUtil.resize(gameOverImage, ImageUtil.percentOf(screenWidth, 83), ImageUtil.percentOf(screenHeight, 18));

            gameCompleteImage = Image.createImage("/game/Gamecomp.png");
            gameCompleteImage = ImageUtil.resize(gameCompleteImage, ImageUtil.percentOf(screenWidth, 83), ImageUtil.percentOf(screenHeight, 18));
            lifeLostImage = Image.createImage("/game/OpplifeDown.png");
            lifeLostImage = ImageUtil.resize(lifeLostImage, ImageUtil.percentOf(screenWidth, 83), ImageUtil.percentOf(screenHeight, 18));
            levelCompleteImage = Image.createImage("/game/levelcomp.png");
            levelCompleteImage = ImageUtil.resize(levelCompleteImage, ImageUtil.percentOf(screenWidth, 83), ImageUtil.percentOf(screenHeight, 18));
            leftKeyImage = Image.createImage("/keypad/left.png");
            leftKeyImage = ImageUtil.resize(leftKeyImage, ImageUtil.percentOf(screenWidth, 12), ImageUtil.percentOf(screenHeight, 9));
            rightKeyImage = Image.createImage("/keypad/right.png");
            rightKeyImage = ImageUtil.resize(rightKeyImage, ImageUtil.percentOf(screenWidth, 12), ImageUtil.percentOf(screenHeight, 9));
            upKeyImage = Image.createImage("/keypad/up.png");
            upKeyImage = ImageUtil.resize(upKeyImage, ImageUtil.percentOf(screenWidth, 12), ImageUtil.percentOf(screenHeight, 9));
            downKeyImage = Image.createImage("/keypad/down.png");
            downKeyImage = ImageUtil.resize(downKeyImage, ImageUtil.percentOf(screenWidth, 12), ImageUtil.percentOf(screenHeight, 9));
            backgroundImage = Image.createImage("/splash/background.png");
            backgroundImage = ImageUtil.resize(backgroundImage, screenWidth, screenHeight);
            starPlayerImage = Image.createImage("/game/starPlayer.png");
            // playerImage stays at source size here; loadLevel scales both player images once the
            // tile size is known.
            playerImage = Image.createImage("/game/player-glax.png");
            starPlayerImage = ImageUtil.resize(starPlayerImage, playerWidth, playerHeight);
        } catch (Exception e) {
        }
        hud = new HudPanel(screenWidth, screenHeight, mazeRows, mazeCols, 10);
        levelLoader = new LevelLoader();
        // The first game starts on level 1's grid.
        levelGrid = levelLoader.load("/res/level_1.txt", mazeCols, mazeRows);
        // The controls come first, so the first maze too is built above them.
        controls = smapps.Controls.create(midlet, screenWidth, screenHeight, this, this, MazeMidlet.adCheckValue);
        controlsHeight = controls.getHeight();
        loadLevel(levelGrid);
        System.out.println("========================== " + controlsHeight);
        if (MazeMidlet.isNokiaAsha501()) {
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
        // Lines are wrapped to the screen width minus 62 percent of it, about 38 percent of the
        // width.
        wrappedText = ImageUtil.wrapText(introText, font, screenWidth - ImageUtil.percentOf(screenWidth, 62));
        // A single line sits at mid-screen; otherwise the block is centred, e.g. 3 lines of a 14
        // px font on a 320 px screen: total 42, textY = 160 - 21 = 139.
        if (wrappedText.length == 1) {
            textY = screenHeight / 2;
        } else {
            int totalTextHeight = wrappedText.length * font.getHeight();
            textY = (screenHeight / 2) - (totalTextHeight / 2);
        }
        // The second background copy starts one full image height above the top, so the two copies
        // tile the screen as they scroll down.
        upperBgY = -backgroundImage.getHeight();
    }

    /**
     * Builds a Maze from the grid in the area above the controls and creates the player at the
     * grid's start cell, scaling the sprites to the tile size and handing the player the maze grid
     * and movement settings.
     */
    public final void loadLevel(int[][] levelGrid) {
        this.levelGrid = levelGrid;
        maze = new Maze(screenWidth, screenHeight - controlsHeight, levelGrid);
        int startX = Maze.instance.getStartX();
        int startY = Maze.instance.getStartY();
        int tileHeight = Maze.instance.getTileHeight();
        int tileWidth = Maze.instance.getTileWidth();
        // x and y track the pixel top-left of cell (i, j), starting from the maze's start
        // position.
        int x = startX, y = startY;

        for (int i = 0; i < mazeRows; i++) {
            for (int j = 0; j < mazeCols; j++) {
                if (levelGrid[i][j] == playerTileCode) {
                    player = new ButtonWidget(x, y, i, j, this, screenWidth, screenHeight);
                    // setTile takes column then row, so j comes before i here.
                    Maze.instance.setTile(j, i, 0); // Remove player from maze
                    // Multiplication binds before the shift, so the width is (column span × tile
                    // width) × 4 and the height is (row span × tile height) × 2; e.g. span 1 with
                    // 20 px tiles gives an 80 × 40 sprite sheet.
                    playerWidth = player.getColumnSpan() * Maze.instance.getTileWidth()<<2;// << 2 multiplies by 4, << 1 by 2
                    playerHeight = player.getRowSpan() * Maze.instance.getTileHeight()<<1;
                    playerImage = ImageUtil.resize(playerImage, playerWidth, playerHeight);
                    starPlayerImage = ImageUtil.resize(starPlayerImage, playerWidth, playerHeight);
                    player.setSprite(playerImage, 2, 0);
                    player.setFrameColumns(4);
                    player.setFrameRows(2);
                    player.setActive(true);
                    player.setGrid(Maze.instance.getGrid());
                    // One tile is crossed in stepsPerTile steps; integer division, e.g. 24 px
                    // tiles in 4 steps move 6 px per step.
                    player.setStepSize(Maze.instance.getTileWidth() / Maze.instance.getStepsPerTile());
                    player.setColumnCount(mazeCols);
                    player.setRowCount(mazeRows);
                    player.setStepsPerTile(Maze.instance.getStepsPerTile());
                    // Only the first start cell is used; if a grid has none, the previous player
                    // object stays.
                    return;
                }
                x += tileWidth;
            }
            y += tileHeight;
            // x goes back to the left edge for every new row.
            x = Maze.instance.getStartX();
        }
    }

    @Override
    protected final void paint(Graphics g) {
        controls.setCanvas(this);
        g.setFont(font);
        // Start screen: the hud list, the controls and, unless the device check is true, a back
        // button above the controls on the right; on such devices the BACK command is used
        // instead.
        if (state == -2) {
            if (hud != null) {
                hud.draw(g);
            }
            controls.draw(g, 0, 0);
            controls.setFullScreen(false);
            if (!MazeMidlet.isNokiaAsha501()) {
                g.drawImage(backImage, screenWidth, screenHeight - controls.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            }
        }

        if (state == -1) {
            g.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            controls.draw(g, 0, 0);
            controls.setFullScreen(false);
            g.setColor(0xffffff);
            // Intro box: filled at (w/6, h/4) with size 2w/3 by h/2, plus three outlines 2, 4 and
            // 6 px further out; e.g. w = 240 gives a fill from x 40 with width 160.
            g.drawRect((screenWidth / 6) - 6, (screenHeight / 4) - 6, (screenWidth / 2) + (screenWidth / 6) + 12, (screenHeight / 2) + 12);

            g.setColor(0x0099ff);
            g.drawRect((screenWidth / 6) - 4, (screenHeight / 4) - 4, (screenWidth / 2) + (screenWidth / 6) + 8, (screenHeight / 2) + 8);

            g.drawRect((screenWidth / 6) - 2, (screenHeight / 4) - 2, (screenWidth / 2) + (screenWidth / 6) + 4, (screenHeight / 2) + 4);

            g.setColor(0xcc0099);
            g.fillRect(screenWidth / 6, screenHeight / 4, screenWidth / 2 + screenWidth / 6, screenHeight / 2);

            g.setColor(0xffffff);
            // Each line advances by the font height plus 2.
            int yPos = textY;
            for (int i = 0; i < wrappedText.length; i++) {
                g.drawString(wrappedText[i], screenWidth / 2, yPos, Graphics.HCENTER | Graphics.TOP);
                yPos += font.getHeight() + 2;
            }

            g.setColor(0x0000ff);
            g.drawString("TaP To Continue", screenWidth / 2, screenHeight / 2 + screenHeight / 3, Graphics.HCENTER | Graphics.TOP);
        } else if (state == 0) {
            // Both copies move down 1 px per paint; e.g. a 320 px image starts at -320 and 0, and
            // after 320 paints the upper copy reaches 0 and both are put back to -320 and 0.
            if (upperBgY == 0) {
                upperBgY = -backgroundImage.getHeight();
                lowerBgY = 0;
            }
            g.drawImage(backgroundImage, 0, lowerBgY, 0);
            g.drawImage(backgroundImage, 0, upperBgY, 0);
            lowerBgY += 1;
            upperBgY += 1;
            Maze.instance.draw(g);
            g.setColor(0xffffff);
            // The life, score and level labels sit just below the top part of the controls, left,
            // centre and right.
            g.drawString("life" + lives, 0, controls.getTopHeight(), Graphics.LEFT | Graphics.TOP);
            g.drawString("Score" + score, screenWidth / 2, controls.getTopHeight(), Graphics.HCENTER | Graphics.TOP);
            g.drawString("level" + level, screenWidth, controls.getTopHeight(), Graphics.RIGHT | Graphics.TOP);
            if (player != null) {
                player.draw(g);
            }
            // Running out of lives goes to the full-screen controls first; their EVENT_DONE then
            // turns deathCount 3 into game over.
            if (lives < 0) {
                deathCount = 3;
                state = 2;
            }
            // Reaching row 3 ends the level: levelComplete is set and the message state shows the
            // banner.
            if (player.getRow() == 3) {
                levelComplete = true;
                state = 3;
            }

            drawFloatingTexts(g);

            // Each power-up lasts 200 paints, then its flag and counter are cleared.
            if (speedUpActive) {
                speedUpFrames++;
                if (speedUpFrames >= 200) {
                    speedUpActive = false;
                    speedUpFrames = 0;
                }
            }
            if (speedDownActive) {
                speedDownFrames++;
                if (speedDownFrames >= 200) {
                    speedDownActive = false;
                    speedDownFrames = 0;
                }
            }

            if (starActive) {
                starFrames++;
                // While the star lasts the star sprite is set on every paint; the normal sprite
                // comes back when the count reaches 200.
                player.setSprite(starPlayerImage, 2, 0);
                if (starFrames >= 200) {
                    starActive = false;
                    player.setSprite(playerImage, 2, 0);
                    starFrames = 0;
                }
            }

            controls.draw(g, 0, 0);
            // The direction pad appears only after a touch: up sits above down at the centre, with
            // left and right beside the up key.
            if (MenuCanvas.pointerUsed) {
                g.drawImage(upKeyImage, screenWidth / 2, screenHeight - controlsHeight - downKeyImage.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(downKeyImage, screenWidth / 2, screenHeight - controlsHeight, Graphics.HCENTER | Graphics.VCENTER);

                g.drawImage(leftKeyImage, screenWidth / 2 - upKeyImage.getWidth() / 2, screenHeight - controlsHeight - downKeyImage.getHeight(), Graphics.RIGHT | Graphics.TOP);

                g.drawImage(rightKeyImage, screenWidth / 2 + upKeyImage.getWidth() / 2, screenHeight - controlsHeight - downKeyImage.getHeight(), Graphics.LEFT | Graphics.TOP);

            }
            g.setColor(0xffffff);
            // The pause button is shown only while the game runs; state 3 shows resume in its
            // place.
            if (running) {
                g.drawImage(pauseImage, 0, screenHeight - controls.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            }
            if (!MazeMidlet.isNokiaAsha501()) {
                g.drawImage(backImage, screenWidth, screenHeight - controls.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            }
            controls.setFullScreen(false);
        } else if (state == 1) {
            g.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            controls.draw(g, 0, 0);
            controls.setFullScreen(false);
            g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

            if (MenuCanvas.pointerUsed) {
                g.drawImage(tryAgainImage, 0, screenHeight - controlsHeight, Graphics.LEFT | Graphics.VCENTER);
            } else {
                g.setColor(0xffffff);
                g.setFont(font);
                g.drawString("Try Again", 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
            }
            if (!MenuCanvas.pointerUsed) {
                g.drawString("Main Menu", screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
            } else {
                g.drawImage(mainMenuImage, screenWidth, screenHeight - controlsHeight, Graphics.RIGHT | Graphics.VCENTER);
            }
        } else if (state == 2) {
            // drawFullScreen returning false means the controls have nothing more to show, so the
            // outcome is applied at once through EVENT_DONE.
            boolean isShowed = controls.drawFullScreen(g);
            controls.setFullScreen(true);

            if (!isShowed) {
                onControlEvent(smapps.Controls.EVENT_DONE);
            }

        } else if (state == 3) {
            // After 200 frames the message gives way to state 2, whose EVENT_DONE applies the
            // outcome. This timer stops while paused, so a pause lasts until the player resumes.
            if (speedUpFrames < 200) {

                if (levelComplete) {
                    g.drawImage(levelCompleteImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (lifeLost) {
                    g.drawImage(lifeLostImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (!running) {
                    g.drawImage(resumeImage, 0, screenHeight - controls.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                }
            } else {
                // The counter is cleared on leaving, so the next message or speed-up starts from
                // zero.
                state = 2;
                speedUpFrames = 0;
            }
            if (running) {
                speedUpFrames++;
            }
        } else if (state == 4) {
            g.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            controls.draw(g, 0, 0);
            controls.setFullScreen(false);

            g.drawImage(gameCompleteImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            if (!MenuCanvas.pointerUsed) {

                g.drawString("Main Menu", screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
            } else {
                g.drawImage(mainMenuImage, screenWidth, screenHeight - controlsHeight, Graphics.RIGHT | Graphics.VCENTER);
            }
        }
    }

    /**
     * Draws each live text and frees its slot once its y is above a quarter of the screen height,
     * e.g. above 80 on a 320 px screen.
     */
    private void drawFloatingTexts(Graphics g) {
        for (int i = 0; i < maxFloatingTexts; i++) {
            if (floatingTexts[i] != null) {
                floatingTexts[i].draw(g);
                if (floatingTexts[i].y < screenHeight / 4) {
                    floatingTexts[i] = null;
                }
            }
        }
    }

    /**
     * Uses the first free slot; when all ten slots are taken the text is dropped.
     */
    private void addFloatingText(int x, int y, String text, int color) {
        for (int i = 0; i < maxFloatingTexts; i++) {
            if (floatingTexts[i] == null) {
                floatingTexts[i] = new FloatingText(x, y, text, color);
                break;
            }
        }
    }

    // raw key codes: -1 up, -2 down, -3 left, -4 right, -5 fire, -6 left soft key, -7 right soft key
    public final void keyPressed(int keyCode) {
        // Start screen: up or down moves the controls' selection; a second press of the same arrow
        // in a row passes true for that direction, a first press passes false, false.
        if (state == -2) {
            if (keyCode == -1) {
                if (upPressed == 1) {
                    controls.moveSelection(true, false);
                } else {
                    upPressed = 1;
                    controls.moveSelection(false, false);
                }
            } else {
                upPressed = 0;
            }
            if (keyCode == -2) {
                if (downPressed == 1) {
                    controls.moveSelection(false, true);
                } else {
                    downPressed = 1;
                    controls.moveSelection(false, false);
                }
            } else {
                downPressed = 0;
            }
        }

        // On the intro only fire (-5) starts play; pointer taps reach here as -5.
        if (state == -1) {
            if (keyCode == -5) {
                state = 0;
            }

        } else if (state == 0) {
            // In play each key goes to the player first, then the same up/down tracking as on the
            // start screen is done for the controls.
            player.handleKey(keyCode);
            if (keyCode == -1) {
                if (upPressed == 1) {
                    controls.moveSelection(true, false);
                } else {
                    upPressed = 1;
                    controls.moveSelection(false, false);
                }
            } else {
                upPressed = 0;
            }
            if (keyCode == -2) {
                if (downPressed == 1) {
                    controls.moveSelection(false, true);
                } else {
                    downPressed = 1;
                    controls.moveSelection(false, false);
                }
            } else {
                downPressed = 0;
            }
            // Left soft key pauses into the message state; right soft key leaves for the menu and
            // resets level, lives, score and every power-up flag.
            if (keyCode == -6) {
                if (running) {
                    running = false;
                    state = 3;
                    repaint();
                }
            } else if (keyCode == -7) {
                midlet.callMainCanvas();
                level = 1;
                lives = 3;
                speedDownActive = false;
                speedUpActive = false;
                starActive = false;
                score = 0;
                state = -2;
            }

        } else if (state == 1) {
            // Try again resets score, lives and the power-ups and reloads the current grid, so the
            // player stays on the level reached.
            if (keyCode == -6) {
                score = 0;
                speedDownActive = false;
                speedUpActive = false;
                starActive = false;
                lives = 3;
                state = 0;
                loadLevel(levelGrid);
            } else if (keyCode == -7) {
                midlet.callMainCanvas();
                GameCanvas.level = 1;
                GameCanvas.lives = 3;
                GameCanvas.score = 0;
                GameCanvas.speedDownActive = false;
                GameCanvas.speedUpActive = false;
                GameCanvas.starActive = false;
                GameCanvas.state = -2;
            }
        } else if (state == 4) {
            if (keyCode == -7) {
                midlet.callMainCanvas();
                GameCanvas.level = 1;
                GameCanvas.lives = 3;
                GameCanvas.score = 0;
                GameCanvas.speedDownActive = false;
                GameCanvas.speedUpActive = false;
                GameCanvas.starActive = false;
                GameCanvas.state = -2;
            }
        } else if (state == 3) {
            // Resume works only while paused; a life-lost or level-complete message in state 3
            // ignores the key.
            if (!running && keyCode == -6) {
                if (!running) {
                    running = true;
                    state = 0;
                }
                repaint();
            }
        }
        // The controls get every key after the state handling above, so they see any new state.
        controls.keyPressed(keyCode);

        // This block also runs when a -7 handled above has just set state -2 in the same call, so
        // that path too reloads level 1.
        if (state == -2) {
            hud.keyPressed(keyCode);
            if (keyCode == -7) {
                midlet.callMainCanvas();
                // Every way back to the menu has set level 1, so the next game starts on its maze.
                levelGrid = levelLoader.load("/res/level_1.txt", mazeCols, mazeRows);
                loadLevel(levelGrid);
                hud.setLevel(level);
            }
        }
    }

    public final void keyReleased(int keyCode) {

    }

    /**
     * Records that touch is in use, so paint draws on-screen buttons, then turns taps into
     * keyPressed codes or direct player moves depending on the state.
     */
    public final void pointerPressed(int x, int y) {
        MenuCanvas.pointerUsed = true;
        if (state == -1) {
            // Any tap with positive coordinates on the intro acts as fire.
            if (x > 0 && y > 0) {
                keyPressed(-5);
            }
        }
        if (state == 0) {
            // Pause and back share a band as tall as the pause image, directly above the controls:
            // left edge pauses, right edge goes back.
            if (y > screenHeight - controls.getHeight() - pauseImage.getHeight() && y < screenHeight - controls.getHeight()) {
                if (x < pauseImage.getWidth()) {
                    keyPressed(-6);
                } else if (!MazeMidlet.isNokiaAsha501() && x > screenWidth - backImage.getWidth()) {
                    keyPressed(-7);
                }
            }
            // Pad zones are tested in order down, up, left, right, and the first match moves the
            // player.
            if (x > screenWidth / 2 - downKeyImage.getWidth() / 2 && x < screenWidth / 2 + downKeyImage.getWidth() / 2 && y > screenHeight - downKeyImage.getHeight() / 2 - controlsHeight) {
                player.handleKey(-2);
            } else if (x > screenWidth / 2 - upKeyImage.getWidth() / 2 && x < screenWidth / 2 + upKeyImage.getWidth() / 2 &&
                    y > screenHeight - downKeyImage.getHeight() - controlsHeight - upKeyImage.getHeight() / 2 && y < screenHeight - controlsHeight - downKeyImage.getHeight() / 2) {
                player.handleKey(-1);
            } else if (x > (screenWidth / 2 - upKeyImage.getWidth() - leftKeyImage.getWidth()) && x < (screenWidth / 2 - upKeyImage.getWidth() / 2)
                    && y > screenHeight - controlsHeight - downKeyImage.getHeight() && y < screenHeight - controlsHeight + downKeyImage.getHeight()) {
                player.handleKey(-3);
            } else if (x > (screenWidth / 2 + upKeyImage.getWidth() / 2) && x < (screenWidth / 2 + upKeyImage.getWidth() / 2) + rightKeyImage.getWidth()
                    && y > screenHeight - controlsHeight - downKeyImage.getHeight() && y < screenHeight - controlsHeight + downKeyImage.getHeight()) {
                player.handleKey(-4);
            }
        } else if (state == 1) {
            // Each zone is a band the height of its image centred on the line above the controls,
            // matching how paint draws these buttons with VCENTER.
            if (y > screenHeight - controlsHeight - tryAgainImage.getHeight() / 2 && y < screenHeight - controlsHeight + tryAgainImage.getHeight() / 2) {
                if (x < tryAgainImage.getWidth()) {
                    keyPressed(-6);
                }
            }
            if (y > screenHeight - controlsHeight - mainMenuImage.getHeight() / 2 && y < screenHeight - controlsHeight + mainMenuImage.getHeight() / 2) {
                if (x > screenWidth - mainMenuImage.getWidth()) {
                    keyPressed(-7);
                }
            }

        } else if (state == 4) {
            if (y > screenHeight - controlsHeight - mainMenuImage.getHeight() / 2 && y < screenHeight - controlsHeight + mainMenuImage.getHeight() / 2) {
                if (x > screenWidth - mainMenuImage.getWidth()) {
                    keyPressed(-7);
                }
            }
        } else if (state == 3) {
            // Resume uses the same left-edge zone as the pause button.
            if (y > screenHeight - controls.getHeight() - pauseImage.getHeight() && y < screenHeight - controls.getHeight()) {
                if (x < pauseImage.getWidth()) {
                    keyPressed(-6);
                }
            }
        } else if (state == -2) {
            // Back button zone on the start screen; every tap there is also passed to the hud.
            if (y > screenHeight - controls.getHeight() - backImage.getHeight() && y < screenHeight - controls.getHeight()) {
                if (x > screenWidth - backImage.getWidth()) {
                    keyPressed(-7);
                }
            }
            hud.pointerPressed(x, y);
        }
        if (state == -1 && x > screenWidth && y > screenHeight) {
            keyPressed(-5);
        }
        // The controls receive every tap, whatever the state.
        controls.pointerPressed(x, y);
    }

    /**
     * Drags pass only y to the hud, in every state.
     */
    public final void pointerDragged(int x, int y) {
        hud.pointerDragged(y);
    }

    /**
     * Only EVENT_DONE is handled; it arrives when the full-screen controls of state 2 finish. The
     * checks run in order: level complete, life lost, game over, past the last level.
     */
    public final void onControlEvent(int controlId) {
        if (controlId == smapps.Controls.EVENT_DONE) {
            if (levelComplete) {
                levelComplete = false;
                // Levels 2 to 10 load their own files; finishing level 10 makes level 11, no file
                // is loaded, and the check at the end sets state 4.
                level++;
                hud.setLevel(level);

                if (level == 2) {
                    levelGrid = levelLoader.load("/res/level_2.txt", mazeCols, mazeRows);
                    loadLevel(levelGrid);
                } else if (level == 3) {
                    levelGrid = levelLoader.load("/res/level_3.txt", mazeCols, mazeRows);
                    loadLevel(levelGrid);
                } else if (level == 4) {
                    levelGrid = levelLoader.load("/res/level_4.txt", mazeCols, mazeRows);
                    loadLevel(levelGrid);
                } else if (level == 5) {
                    levelGrid = levelLoader.load("/res/level_5.txt", mazeCols, mazeRows);
                    loadLevel(levelGrid);
                } else if (level == 6) {
                    levelGrid = levelLoader.load("/res/level_6.txt", mazeCols, mazeRows);
                    loadLevel(levelGrid);
                } else if (level == 7) {
                    levelGrid = levelLoader.load("/res/level_7.txt", mazeCols, mazeRows);
                    loadLevel(levelGrid);
                } else if (level == 8) {
                    levelGrid = levelLoader.load("/res/level_8.txt", mazeCols, mazeRows);
                    loadLevel(levelGrid);
                } else if (level == 9) {
                    levelGrid = levelLoader.load("/res/level_9.txt", mazeCols, mazeRows);
                    loadLevel(levelGrid);
                } else if (level == 10) {
                    levelGrid = levelLoader.load("/res/level_10.txt", mazeCols, mazeRows);
                    loadLevel(levelGrid);
                } else {
                    state = 1;
                }
                state = 0;
            }
            if (lifeLost) {
                // A lost life reloads the current grid with the power-ups cleared; e.g. lives 0
                // become -1, play resumes, and the next paint sees lives below zero and sets
                // deathCount 3 and state 2.
                lives--;
                lifeLost = false;
                state = 0;
                speedDownActive = false;
                speedUpActive = false;
                starActive = false;
                loadLevel(levelGrid);
            }
            // On the EVENT_DONE after that, lives below zero end in game over with lives set back
            // to 3.
            if (deathCount == 3) {
                if (lives < 0) {
                    lives = 3;
                    state = 1;
                }
            }
            if (level > 10) {
                state = 4;
            }
        }
    }

    /**
     * Moves the player up one row, then reads the player's collisions and applies each item by its
     * value: power-ups, hazards, coins or nothing.
     */
    public final void applyPickups() {

        int row = player.getRow();
        int col = player.getColumn();
        int lastRow = row - 1;
        // moveTo takes column then row; the new row is one less than the current row.
        player.moveTo(col, lastRow);  // update position

        Vector pickups = player.getCollisions();

        if (pickups != null) {
            for (int i = 0; i < pickups.size(); i++) {
                Item pickup = (Item) pickups.elementAt(i);
                System.out.println("row " + pickup.getRow());
                System.out.println("col " + pickup.getCol());
                System.out.println("value " + pickup.getValue());

                // Values 1 to 4 and 7 are power-ups: 1 star, 2 forty points, 3 an extra life, 4
                // speed down, 7 speed up.
                if ((pickup.getValue() > 0 && pickup.getValue() <= 4) || (pickup.getValue() == 7)) {
                    System.out.println("got power");
                    // Power-up logic
                    Maze.instance.setTile(pickup.getCol(), pickup.getRow(), 0); // Remove from maze

                    if (pickup.getValue() == 1) {// Star
                        starActive = true;
                        addFloatingText(player.getX(), player.getY(), "star", 0xffffff);
                    } else if (pickup.getValue() == 2) { // Bonus points
                        score += 40;
                        addFloatingText(player.getX(), player.getY(), "+40", 0xffffff);

                    } else if (pickup.getValue() == 3) { // Extra Life
                        lives++;
                        addFloatingText(player.getX(), player.getY(), "life", 0xffffff);

                    } else if (pickup.getValue() == 4) { // Speed Down
                        speedDownActive = true;
                        addFloatingText(player.getX(), player.getY(), "speed down", 0xffffff);

                    } else if (pickup.getValue() == 7) { // Speed Up
                        speedUpActive = true;
                        addFloatingText(player.getX(), player.getY(), "speed up", 0xffffff);

                    }
                    // The tile is already cleared above, so the shared clear at the end is
                    // skipped.
                    continue;

                } else if ((pickup.getValue() >= 5 && pickup.getValue() <= 10) && pickup.getValue() != 7) {
                    // Values 5 to 10 other than 7 are hazards: without the star a life is lost and
                    // the tile stays; with the star the loop falls through and the tile is cleared
                    // at the end.
                    if (!starActive) {
                        lifeLost = true;
                        state = 3;
                        continue;
                    }
                } else if (pickup.getValue() >= 11 && pickup.getValue() <= 15) {
                    System.out.println("coins");
                    if (pickup.getValue() == 11) { // by 25
                        score += 25;
                        addFloatingText(player.getX(), player.getY(), "+25", 0xffffff);
                    } else if (pickup.getValue() == 12) { // by 20
                        score += 20;
                        addFloatingText(player.getX(), player.getY(), "+20", 0xffffff);
                    } else if (pickup.getValue() == 13) { // by 15
                        score += 15;
                        addFloatingText(player.getX(), player.getY(), "+15", 0xffffff);
                    } else if (pickup.getValue() == 14) { // by 10
                        score += 10;
                        addFloatingText(player.getX(), player.getY(), "+10", 0xffffff);
                    } else if (pickup.getValue() == 15) { // by 5
                        score += 5;
                        addFloatingText(player.getX(), player.getY(), "+5", 0xffffff);
                    }
                } else {
                    // Any other value is ignored and its tile stays.
                    continue;
                }
                Maze.instance.setTile(pickup.getCol(), pickup.getRow(), 0);
            }
        }
    }

    public final void tick() {

    }

    /**
     * The back command is only added when the device check is true; it becomes the right soft key
     * (-7), and the second check sees whatever state the first call left.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            if (state == -2 || state == 0 || state == 1 || state == 2 || state == 4) {
                keyPressed(-7);
            }
            if (state == -1 || state == 3) {
                keyPressed(-7);
            }

        }
    }
}
