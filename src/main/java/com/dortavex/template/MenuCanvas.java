/*
 * Draws the main menu and its three info screens over a tinted background, and routes key, touch
 * and soft-key input between them. screenState chooses what paint draws: 0 the image menu, 1 the
 * developer note, 2 the controls hint with three images, 3 the about screen with a privacy link,
 * and overlayScreen (4) a full-screen AdOverlay. Choosing item 1, 2 or 3 parks the target in
 * pendingScreen and switches to the overlay state; onAdClosed then opens the parked screen. Taps
 * are turned into the same key codes, so both input paths share keyPressed, and every paint and
 * input also reaches the overlay.
 */
package com.dortavex.template;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.AdListener;
import smapps.AdOverlay;

import unnamed.AppInfo;
import unnamed.GameCanvas;
import unnamed.ImageUtil;

public final class MenuCanvas extends Canvas implements CommandListener,
        AdListener {

    private Image splashImage;
    /**
     * Ranges from 0 to itemCount inclusive; the value itemCount is a position past the last image,
     * and it is reported to the overlay through setSelected.
     */
    private int selectedItem;
    /**
     * Stays 5 while images load and menuStartY is computed, then becomes 4 on devices matched by
     * MazeMidlet.isNokiaAsha501.
     */
    private int itemCount;
    public static boolean pointerUsed = false;
    private MazeMidlet owner;
    private Image tintImage;
    private Image[] selectedImages;
    private String[] selectedImagePaths = {"/menu/str.png", "/menu/dic.png", "/menu/hlp.png", "/menu/abt.png", "/menu/exit.png"};
    private Image[] normalImages;
    private String[] normalImagePaths = {"/menu/mea-str.png", "/menu/UN_dic.png", "/menu/UN_hlp.png", "/menu/UN_abt.png", "/menu/UN_exit.png"};
    private Image backImage;
    private Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int noteY;
    private String[] noteLines;
    private int lineGap;
    private int drawIndex;
    private int screenHeight;
    private int screenWidth;

    private String[] hintLines;
    private int hintY;
    private int screenState;
    private Image mazeImage1;
    private Image mazeImage2;
    private Image mazeImage3;
    private AdOverlay overlay;
    private int itemGap;
    private int menuStartY;
    private Command backCommand;
    private int overlayScreen = 4;
    /**
     * Screen to open once the full-screen ad closes; it is reset to -1 after use, so a later close
     * leaves screenState alone.
     */
    private int pendingScreen;
    private Image privacyImage;
    private Image privacyImageSelected;
    /**
     * About-screen focus from 0 to 2: value 1 highlights the privacy image and lets select open
     * the policy URL, while 0 and 2 are reported to the overlay through setSelected.
     */
    private int privacyState;

    public MenuCanvas(MazeMidlet owner) {
        // Must be set before loadImages, which sizes both image arrays by itemCount.
        itemCount = 5;
        this.owner = owner;
        setFullScreenMode(true);
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();

        loadImages();
        // For example, a height of 320 gives a 3 px gap between text lines.
        lineGap = screenHeight / 100;
        // The developer note (drawn in state 1) and the controls hint (state 2), both wrapped to
        // the width less 20 px.
        noteLines = ImageUtil.wrapText(AppStrings.developerNote, menuFont, (screenWidth - 20));
        hintLines = ImageUtil.wrapText(AppStrings.controlsHint, menuFont, (screenWidth - 20));
        // Centres the note block vertically, e.g. height 320 with four 15 px lines gives (320 -
        // 60) / 2 = 130; hintY uses a quarter instead.
        noteY = (screenHeight - menuFont.getHeight() * noteLines.length) / 2;
        hintY = (screenHeight - menuFont.getHeight() * hintLines.length) / 4;

        // MazeMidlet sets adCheckValue before constructing this canvas, so the overlay receives
        // the current check value.
        overlay = AdOverlay.create(owner, screenWidth, screenHeight, this, this, MazeMidlet.adCheckValue);
        itemGap = screenHeight * 3 / 100;
        // Centres the whole menu block: with height 320, itemGap is 9, and with 32 px item images
        // the block is 5*32 + 4*9 = 196, so menuStartY = (320 - 196) / 2 = 62. It counts five
        // items even where only four are later shown.
        menuStartY = screenHeight - (selectedImages[0].getHeight() * itemCount + itemGap * (itemCount - 1));
        menuStartY = menuStartY / 2;
        if (MazeMidlet.isNokiaAsha501()) {
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
        // All five items are loaded and laid out; the Asha 501 shows only the first four
        if (MazeMidlet.isNokiaAsha501()) {
            itemCount = 4;
        } else {
            itemCount = 5;
        }

    }

    private void loadImages() {
        try {

            splashImage = Image.createImage("/splash/Splash.png");

            // Each item has a highlighted and a normal image, both resized to the same percentOf
            // sizes, so either variant fills one row height.
            selectedImages = new Image[itemCount];
            normalImages = new Image[itemCount];
            for (int i = 0; i < itemCount; i++) {
                selectedImages[i] = Image.createImage(selectedImagePaths[i]);
                selectedImages[i] = ImageUtil.resize(selectedImages[i], ImageUtil.percentOf(screenWidth,43), ImageUtil.percentOf(screenHeight,10));
                normalImages[i] = Image.createImage(normalImagePaths[i]);
                normalImages[i] = ImageUtil.resize(normalImages[i], ImageUtil.percentOf(screenWidth,43), ImageUtil.percentOf(screenHeight,10));
            }

            backImage = Image.createImage("/game/Back.png");
            mazeImage1 = Image.createImage("/menu/mazes-1.png");
            mazeImage2 = Image.createImage("/menu/mazes-2.png");
            mazeImage3 = Image.createImage("/menu/mazes-3.png");
            privacyImage = Image.createImage("/splash/privacyPolicy.png");
            privacyImageSelected = Image.createImage("/splash/privacyPolicy1.png");
             System.out.println("scale image");
            splashImage = ImageUtil.resize(splashImage, screenWidth, screenHeight);
            // Fills a full-screen buffer with the ARGB value 0x550000FF; createRGBImage with alpha
            // processing turns it into a partly transparent layer that paint centres over the
            // splash.
            int[] rgbData = new int[screenWidth * screenHeight];
            for (int i = rgbData.length; i != 0;) {
                rgbData[--i] = 0x550000FF;
            }
            tintImage = Image.createRGBImage(rgbData, screenWidth, screenHeight, true);
            backImage = ImageUtil.resize(backImage, ImageUtil.percentOf(screenWidth,25), ImageUtil.percentOf(screenHeight,12));
            privacyImage = ImageUtil.resize(privacyImage, (62 * screenWidth) / 100, (6 * screenHeight) / 100);
            privacyImageSelected = ImageUtil.resize(privacyImageSelected, (62 * screenWidth) / 100, (6 * screenHeight) / 100);

        } catch (Exception e) {
        }

    }

    protected final void paint(Graphics g) {
        // Painting this canvas sets fulladSkipAction to 1, so a later onAdClosed is handled here
        // rather than forwarded to GameCanvas.
        MazeMidlet.midlet.fulladSkipAction = 1;
        overlay.setCanvas(this);
        g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (tintImage != null) {
            g.drawImage(tintImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
        overlay.setFullScreen(false);
        overlay.draw(g, 0, 0);
        g.setColor(0xffffff);
        g.setFont(menuFont);
        if (screenState == 0) {
            int menuY = menuStartY;
            // Rows stack down from menuStartY, each moving on by its image height plus itemGap;
            // only the selected index gets the highlighted image, so position itemCount highlights
            // no row.
            for (drawIndex = 0; drawIndex < itemCount; drawIndex += 1) {
                if (selectedItem == drawIndex) {
                    g.drawImage(selectedImages[drawIndex], 0, menuY, Graphics.TOP | Graphics.LEFT);
                    menuY += itemGap + selectedImages[drawIndex].getHeight();
                } else {
                    g.drawImage(normalImages[drawIndex], 0, menuY, Graphics.TOP | Graphics.LEFT);
                    menuY += itemGap + normalImages[drawIndex].getHeight();
                }
            }
            overlay.setFullScreen(false);
            overlay.draw(g, 0, 0);
        } else if (screenState == 1) {
            int noteIndex;
            int noteLineY = noteY;
            for (noteIndex = 0; noteIndex < noteLines.length; noteIndex++) {
                // Each line is drawn lineGap below its running y, which then moves on by the font
                // height plus lineGap.
                g.drawString(noteLines[noteIndex], screenWidth / 2, noteLineY + lineGap, Graphics.TOP | Graphics.HCENTER);
                noteLineY += menuFont.getHeight() + lineGap;
            }
            overlay.setFullScreen(false);
            overlay.draw(g, 0, 0);
            if (!MazeMidlet.isNokiaAsha501()) {
                // The back image sits in the bottom-right corner just above the overlay's bar;
                // pointerPressed tests the same rectangle.
                g.drawImage(backImage, screenWidth, screenHeight - overlay.getBarHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else if (screenState == 2) {

            int hintLineY = hintY;
            int hintIndex = 0;
            for (hintIndex = 0; hintIndex < hintLines.length; hintIndex += 1) {
                g.drawString(hintLines[hintIndex], screenWidth / 2, hintLineY + lineGap, Graphics.TOP | Graphics.HCENTER);
                hintLineY += menuFont.getHeight() + lineGap;
            }

            // The three captions and images are placed at fixed multiples of the font height below
            // the end of the hint text.
            g.drawString("Eat all of those", screenWidth / 2, hintLineY, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(mazeImage1, screenWidth / 2, hintLineY + menuFont.getHeight() + lineGap, Graphics.TOP | Graphics.HCENTER);

            g.drawString("avoid skeltons it cost you a life", screenWidth / 2, hintLineY + (menuFont.getHeight() * 2) + lineGap, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(mazeImage2, screenWidth / 2, hintLineY + (menuFont.getHeight() * 3) + lineGap, Graphics.TOP | Graphics.HCENTER);

            g.drawString("get Power to get some extra functionalities", screenWidth / 2, hintLineY + (menuFont.getHeight() * 4) + lineGap, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(mazeImage3, screenWidth / 2, hintLineY + (menuFont.getHeight() * 5) + lineGap, Graphics.TOP | Graphics.HCENTER);
            overlay.setFullScreen(false);
            overlay.draw(g, 0, 0);

            if (!MazeMidlet.isNokiaAsha501()) {
                g.drawImage(backImage, screenWidth, screenHeight - overlay.getBarHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else if (screenState == 3) {
            // Starts two font heights above the middle; each of the four lines then steps down by
            // the font height plus 5 px.
            int strY = (screenHeight / 2) - (menuFont.getHeight() << 1);

            g.drawString(AppInfo.appName, screenWidth / 2, strY, Graphics.TOP | Graphics.HCENTER);
            g.drawString(AppInfo.version, screenWidth / 2, strY += (menuFont.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
            g.drawString("Developed By", screenWidth / 2, strY += (menuFont.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
            g.drawString(AppInfo.vendor, screenWidth / 2, strY += (menuFont.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
            if (privacyState == 1) {
                // The privacy image is centred at height/2 + height/4 + 10, for example 250 for
                // height 320; pointerPressed hit-tests around the same centre.
                g.drawImage(privacyImageSelected, screenWidth / 2, screenHeight / 2 + screenHeight / 4 + 10, Graphics.VCENTER | Graphics.HCENTER);

            } else {
                g.drawImage(privacyImage, screenWidth / 2, screenHeight / 2 + screenHeight / 4 + 10, Graphics.VCENTER | Graphics.HCENTER);

            }
            overlay.setFullScreen(false);
            overlay.draw(g, 0, 0);

            if (!MazeMidlet.isNokiaAsha501()) {
                g.drawImage(backImage, screenWidth, screenHeight - overlay.getBarHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            }

        } else if (screenState == overlayScreen) {
            overlay.setFullScreen(true);

            // If the overlay draws no full-screen ad, onAdClosed runs at once so the parked screen
            // still opens.
            boolean adPainted = overlay.drawFullScreen(g);
            if (!adPainted) {
                onAdClosed(AdOverlay.closedType);
            }
        }

    }

    /**
     * Moves the selection with up/down, handles select and the back soft key.
     */
    public final void keyPressed(int keyCode) {
        // Moving down wraps selectedItem from itemCount back to 0; with 5 items it runs 0, 1, 2,
        // 3, 4, 5, 0.
        if (keyCode == -2) {
            if (screenState == 0) {
                if (selectedItem == itemCount) {
                    selectedItem = 0;
                } else {
                    ++selectedItem;
                }
                if (selectedItem == itemCount) {
                    overlay.setSelected(false, true);
                } else {
                    overlay.setSelected(false, false);
                }

            } else if (screenState == 3) {
                // On the about screen, down lowers privacyState toward 0 and stops there.
                if (privacyState > 0) {
                    privacyState--;

                    if (privacyState == 0) {
                        overlay.setSelected(false, true);
                    } else {
                        overlay.setSelected(false, false);
                    }

                }
            } else {
                overlay.setSelected(false, true);
            }
        } else if (keyCode == -1) {
            // Moving up wraps from 0 to itemCount, the mirror of the down case.
            if (screenState == 0) {
                if (selectedItem == 0) {
                    selectedItem = itemCount;
                } else {
                    --selectedItem;
                }

                if (selectedItem == itemCount) {
                    overlay.setSelected(true, false);
                } else {
                    overlay.setSelected(false, false);
                }

            } else if (screenState == 3) {
                // Up raises privacyState toward 2 and stops there; from 0, one press selects the
                // privacy image.
                if (privacyState < 2) {
                    privacyState++;

                    if (privacyState == 2) {
                        overlay.setSelected(true, false);
                    } else {
                        overlay.setSelected(false, false);
                    }

                }
            } else {
                overlay.setSelected(true, false);
            }
        } else if (keyCode == -5) {
            // Items 1 to 3 first pass through the full-screen ad state, item 0 switches straight
            // to the game, and item 4 hands exit to midpStop.
            if (screenState == 0) {
                if (selectedItem == 0) {
                    owner.callGameCanvas();
                } else if (selectedItem == 1) {
                    pendingScreen = 1;
                    screenState = overlayScreen;
                } else if (selectedItem == 2) {
                    pendingScreen = 2;
                    screenState = overlayScreen;
                } else if (selectedItem == 3) {
                    pendingScreen = 3;
                    screenState = overlayScreen;
                } else if (selectedItem == 4) {
                    owner.midpStop();
                }

            }
            // This is a separate test rather than an else branch: select on the about screen opens
            // the policy only while privacyState is 1.
            if (screenState == 3) {
                if (privacyState == 1) {
                    MazeMidlet.midlet.iOpenUrl(AppStrings.privacyPolicyUrl);
                }

            }

        } else if (keyCode == -7) {
            // Back returns to the menu only from the three info screens; in the ad state it does
            // nothing here.
            if (screenState == 1 || screenState == 2 || screenState == 3) {
                screenState = 0;
            }
        }
        // Every key, whether handled above or not, also reaches the overlay after a repaint is
        // requested.
        repaint();
        overlay.keyPressed(keyCode);

    }

    protected final void pointerPressed(int x, int y) {
        pointerUsed = true;

        if (screenState == 0) {
            int itemY = menuStartY;
            for (int i = 0; i < itemCount; i++) {
                // A tap left of the item image's width and inside a row selects that row, then
                // reuses the select path of keyPressed.
                if (x < (selectedImages[i].getWidth()) && y > itemY && y < itemY + selectedImages[i].getHeight()) {
                    selectedItem = i;
                    keyPressed(-5);
                }

                itemY += itemGap + selectedImages[i].getHeight();
            }

        } else if (screenState != 0) {
            // This rectangle matches where paint draws backImage; it is skipped on devices matched
            // by isNokiaAsha501, which use backCommand instead.
            if (!MazeMidlet.isNokiaAsha501() && x > screenWidth - backImage.getWidth()
                    && y > screenHeight - overlay.getBarHeight() - backImage.getHeight()
                    && y < screenHeight - overlay.getBarHeight()) {
                keyPressed(-7);
                overlay.setSelected(false, false);
            }
        }
        if (screenState == 3) {
            // A tap inside the privacy image bounds opens the policy directly, without changing
            // privacyState.
            if (x > screenWidth / 2 - privacyImage.getWidth() / 2 && x < screenWidth / 2 + privacyImage.getWidth() / 2
                    && y > screenHeight / 2 + screenHeight / 4 + 10 - privacyImage.getHeight() / 2
                    && y < screenHeight / 2 + screenHeight / 4 + 10 + privacyImage.getHeight() / 2) {
                MazeMidlet.midlet.iOpenUrl(AppStrings.privacyPolicyUrl);
            }

        }
        repaint();
        overlay.pointerPressed(x, y);
    }

    public final void onAdClosed(int adType) {
        // With fulladSkipAction at 2 the close belongs to the game, so it goes to
        // GameCanvas.instance and the menu state is left as it is.
        if (MazeMidlet.midlet.fulladSkipAction == 2) {

            GameCanvas.instance.onControlEvent(adType);
            return;
        }

        // Any pendingScreen other than 1 to 3 leaves screenState unchanged.
        if (pendingScreen == 1) {
            screenState = 1;

        } else if (pendingScreen == 2) {
            screenState = 2;

        } else if (pendingScreen == 3) {
            screenState = 3;
        }
        pendingScreen = -1;

        repaint();
    }

    public final void refresh() {
        repaint();
    }

    public final void commandAction(Command c, Displayable d) {
        // backCommand exists only on matched devices; in a sub-screen it acts like the back key,
        // and on the menu it exits through midpStop.
        if (c == backCommand) {
            if (screenState != 0) {
                keyPressed(-7);
            } else {
                MazeMidlet.midlet.midpStop();
            }
        }
    }
}
