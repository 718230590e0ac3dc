/*
 * Level picker showing one car per level on a horizontal strip, each car a screen width from the
 * next, with a lock sprite over each whose frame comes from unlock flags in SettingsStore.
 * loadImages must run before createSprites, which builds the sprites from the scaled images. Keys
 * and touches move a focus across the top ad bar (0), the middle (1) and the bottom ad bar (2),
 * scroll the strip 20 pixels per updateScroll call toward the chosen level, start an open level
 * through RaceGame or buy a locked one through PurchaseCanvas, and return to the menu.
 */
package peldato;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class LevelSelectScreen {

    private RaceGame game;
    private PurchaseCanvas canvas;
    //Screen Dimensions
    private int screenHeight = GameConstants.SCREEN_HEIGHT;
    private int screenWidth = GameConstants.SCREEN_WIDTH;
    //Focus 
    private int focus;
    private int firstFocus;
    private int lastFocus;
    private int levelCount = 4;
    private int currentLevel = 0;
    /**
     * maxLevels is static, so it already holds 4 when this instance field is set, even though it
     * is declared below.
     */
    private int remainingLevels = maxLevels;
    private int startX;
    private static int maxLevels = 4;
    private Image[] carImages = new Image[levelCount];
    private Sprite[] carSprites = new Sprite[levelCount];
    private Image lockImage;
    /**
     * Static so the static checkLevel can set frames: frame 0 shows the level open, frame 1
     * locked. Each createSprites call replaces the entries for every instance.
     */
    private static Sprite[] lockSprites = new Sprite[maxLevels];
    private String[] levelNames = {"Begineer", "Intermediate", "Professional", "Expert"};
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL);
    private Image leftImage, rightImage, goImage;
    private Sprite leftSprite, rightSprite;
    private boolean movingLeft, movingRight;

    public LevelSelectScreen(RaceGame game, PurchaseCanvas canvas) {
        this.game = game;
        this.canvas = canvas;
        screenHeight = this.game.screenHeight;
        screenWidth = this.game.screenWidth;
        focus = 1;
        firstFocus = 0;
        lastFocus = 2;
    }

    /**
     * Needs createSprites to have run; any exception is printed and the rest of the frame is
     * skipped.
     */
    final void paintSelection(Graphics g) {
        try {


            g.setColor(255, 255, 255);

            g.setFont(font);

            // Every car is painted; those a screen width or more from startX fall outside the
            // screen.
            for (int i = 0; i < levelCount; i++) {
                carSprites[i].paint(g);
                lockSprites[i].paint(g);
            }
            leftSprite.paint(g);
            rightSprite.paint(g);


            g.drawString("Select Level", (screenWidth / 2), game.margin + 10, Graphics.TOP | Graphics.HCENTER);
            g.drawString(levelNames[currentLevel], (screenWidth / 2), (screenHeight - game.margin - 3 * (font.getHeight())), Graphics.TOP | Graphics.HCENTER);

            try {
                // A 2-pixel yellow bar below the top margin or above the bottom margin marks the
                // focused ad.
                if (focus == 0 && game.topAd != null) {
                    g.setColor(246, 234, 46);

                    g.fillRect(0, game.margin, screenWidth, 2);
                }

                if (focus == lastFocus && game.bottomAd != null) {
                    g.setColor(246, 234, 46);

                    g.fillRect(0, screenHeight - 2 - game.margin, screenWidth, 2);
                }

            } catch (Exception e) {
                System.out.println("Exception drawAdd Disclaimer " + e);
            }

            g.drawImage(ImageUtil.backIcon, 5, screenHeight - ImageUtil.backIcon.getHeight(), Graphics.TOP | Graphics.LEFT);
            // The go icon sits at the bottom right, on the same top line as the back icon.
            g.drawImage(goImage, screenWidth - goImage.getWidth() - 5, screenHeight - ImageUtil.backIcon.getHeight(), Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
            System.out.println("Exception in selection screen draw " + e);
        }
    }

    /**
     * Returns the strip to the first level and the focus to the middle; used after starting a
     * level and on back.
     */
    private void resetPositions() {
        movingLeft = movingRight = false;
        currentLevel = 0;
        remainingLevels = maxLevels;
        focus = 1;
        for (int i = 0; i < levelCount; i++) {
            carSprites[i].setPosition(startX + (i * screenWidth), (screenHeight - carSprites[i].getHeight()) / 2);
            lockSprites[i].setPosition(startX + (screenWidth / 8) + (i * screenWidth), carSprites[i].getY() + carSprites[i].getHeight() / 4);

        }

    }

    public final void loadImages() {
        try {
            for (int i = 0; i < levelCount; i++) {
                carImages[i] = ImageUtil.scale(Image.createImage("/res/menu/car/" + (i + 1) + ".png"), (int) (screenWidth * 0.440625), (int) (screenHeight * 0.29583333333333334));
            }

            // Centres the first car: at screen width 240 the car is requested at (int)(240 *
            // 0.440625) = 105 wide, so startX = (240 - 105) / 2 = 67 and car i sits at 67 + 240 *
            // i.
            startX = (screenWidth - carImages[0].getWidth()) / 2;

            leftImage = ImageUtil.scale(Image.createImage("/res/menu/left.png"), (int) (screenWidth * 0.09375), (int) (screenHeight * 0.125));
            rightImage = ImageUtil.scale(Image.createImage("/res/menu/right.png"), (int) (screenWidth * 0.09375), (int) (screenHeight * 0.125));
            goImage = ImageUtil.scale(Image.createImage("/res/menu/go.png"), (int) (screenWidth * 0.14583333333333334), (int) (screenHeight * 0.15625));
            // Twice a frame's width, since the lock image holds the open and locked frames side by
            // side and createSprites splits it at half width.
            lockImage = ImageUtil.scale(Image.createImage("/res/menu/lock.png"), (int) (screenWidth * 0.096875) * 2, (int) (screenHeight * 0.175));

        } catch (Exception e) {

            System.out.println("Exception in load image selection screen : " + e);
        }
    }

    public final void createSprites() {
        for (int i = 0; i < levelCount; i++) {
            carSprites[i] = new Sprite(carImages[i], carImages[i].getWidth(), carImages[i].getHeight());
            lockSprites[i] = new Sprite(lockImage, lockImage.getWidth() / 2, lockImage.getHeight());
            carSprites[i].setPosition(startX + (i * screenWidth), (screenHeight - carSprites[i].getHeight()) / 2);
            lockSprites[i].setPosition(startX + (screenWidth / 8) + (i * screenWidth), carSprites[i].getY() + carSprites[i].getHeight() / 4);
            // The first level is always open; every other level is checked against the previous
            // level's flag.
            if (i != 0) {
                checkLevel(i);
            } else {
                lockSprites[i].setFrame(0);
            }
        }

        leftSprite = new Sprite(leftImage, leftImage.getWidth(), leftImage.getHeight());
        rightSprite = new Sprite(rightImage, rightImage.getWidth(), rightImage.getHeight());
        // On 320-pixel-high screens the arrows sit half a sprite height higher than on other
        // sizes.
        if (screenHeight == 320) {
            leftSprite.setPosition(leftSprite.getWidth() / 2, (screenHeight - game.margin - (3 * leftSprite.getHeight()) / 2));
            rightSprite.setPosition((screenWidth - (3 * rightSprite.getWidth()) / 2), (screenHeight - game.margin - (3 * leftSprite.getHeight()) / 2));
        } else {
            leftSprite.setPosition(leftSprite.getWidth() / 2, (screenHeight - game.margin - leftSprite.getHeight()));
            rightSprite.setPosition((screenWidth - (3 * rightSprite.getWidth()) / 2), (screenHeight - game.margin - leftSprite.getHeight()));
        }
    }

    /**
     * Flag id opens level id + 1, because checkLevel reads the previous level's key;
     * PurchaseCanvas passes the product index here.
     */
    public static void unlockLevel(int id) {
        SettingsStore.set("speedrace_level" + (id), "1");
        System.out.println("LEVL UNLOCK SET FOR " + id);
    }

    /**
     * For id 2 the key read is "speedrace_level1": "1" opens the level, "0" or empty locks it, and
     * any other value leaves the frame as it was.
     */
    public static void checkLevel(int id) {
        try {
            // A level is unlocked when the previous level's flag is set
            String value = SettingsStore.get("speedrace_level" + (id - 1));

            if (value.equals("1")) {
                lockSprites[id].setFrame(0);
            } else {
                if (value == null || value.length() == 0) {
                    lockSprites[id].setFrame(1);
                } else if (value.equals("0")) {
                    lockSprites[id].setFrame(1);
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in check Level : " + e);
        }

    }

    /**
     * Each call moves every sprite 20 pixels until the current car reaches or passes startX, so
     * widths that are not a multiple of 20 end slightly past it: at width 176 the ninth step stops
     * 4 pixels left of startX.
     */
    public final void updateScroll() {
        if (movingLeft) {

            for (int i = 0; i < levelCount; i++) {
                carSprites[i].move(-20, 0);
                lockSprites[i].move(-20, 0);
            }
            if (carSprites[currentLevel].getX() <= startX) {
                movingLeft = false;
            }
        } else if (movingRight) {
            for (int i = 0; i < levelCount; i++) {
                carSprites[i].move(20, 0);
                lockSprites[i].move(20, 0);
            }
            if (carSprites[currentLevel].getX() >= startX) {
                movingRight = false;
            }
        }

    }

    /**
     * Focus 0 and lastFocus are the ad bars; 1 is neither bar.
     */
    protected final void handleKey(int keyCode) {
        switch (keyCode) {
            case -2: // next focus
                focus++;
                if (focus > lastFocus) {
                    focus = 0;
                }
                break;
            case -1: // previous focus
                focus--;
                if (focus < 0) {
                    focus = lastFocus;
                }
                break;
            case -7: // start the level, or buy it when locked
                // Frame 0 means open. getProductId subtracts one, so level 1 maps to the first
                // product id; level 0 never gets here because it is always open.
                if (lockSprites[currentLevel].getFrame() == 0) {
                    game.startLevel(currentLevel);
                    resetPositions();
                } else {
                    canvas.checkSupport();
                    canvas.purchase(PurchaseCanvas.getProductId(currentLevel));
                }
                break;
            case -6: // back to the menu
                game.screen = game.menuScreen;
                resetPositions();
                break;
            case -5: // open the focused ad bar
                // Only an ad-bar focus opens a link: developerUrl for the top, moreGamesUrl for
                // the bottom.
                if (focus == 0 || focus == lastFocus) {
                    try {
                        game.midlet.platformRequest(focus == 0 ? game.developerUrl : game.moreGamesUrl);
                    } catch (Exception e) {
                        System.out.println("Exception in handle Ok Key  - - - -- - " + e);
                    }
                }
                break;
            case -4:
                moveRight();
                break;
            case -3:
                moveLeft();
                break;
        }
    }

    private void moveLeft() {
        // Shows the previous level by sliding the strip right; ignored at the first level or while
        // a leftward slide is still running.
        if (!movingRight && currentLevel > 0) {
            movingLeft = false;
            movingRight = true;
            currentLevel--;
            remainingLevels++;
        }
    }

    /**
     * Shows the next level: the strip slides left, so movingLeft is set; ignored at the last level
     * or during a rightward slide.
     */
    private void moveRight() {
        if (!movingLeft && currentLevel < levelCount - 1) {
            movingLeft = true;
            movingRight = false;
            currentLevel++;
            remainingLevels--;
        }
    }

    /**
     * Regions are tested in order and the first match wins: arrow zones reaching 10 pixels past
     * the arrows, then back, go, the bottom ad band (sized by topAd's height and leaving out a
     * bottom-right corner one back icon wide) and the top ad band.
     */
    protected final void handlePointer(int x, int y) {
        if (x < leftSprite.getX() + leftSprite.getWidth() + 10 && y > leftSprite.getY() - 10 && y < screenHeight - game.margin) {
            moveLeft();
        } else if (x > (rightSprite.getX() - 10) && y > leftSprite.getY() - 10 && y < screenHeight - game.margin) {
            moveRight();
        } else if (x < ImageUtil.backIcon.getWidth() + 10 && y > screenHeight - ImageUtil.backIcon.getHeight()) {
            // Touches reuse the key handlers so both paths behave the same.
            handleKey(-6);

        } else if (x > screenWidth - goImage.getWidth() && y > screenHeight - goImage.getHeight()) {
            handleKey(-7);
        } else if (x > 0 && x < screenWidth && y > screenHeight - game.topAd.getHeight() && y < screenHeight - ImageUtil.backIcon.getHeight() || x > 0 && x < screenWidth - ImageUtil.backIcon.getWidth() && y > screenHeight - game.topAd.getHeight() && y < screenHeight) {
            focus = lastFocus;
            handleKey(-5);
        } else if (x > 0 && x < screenWidth && y > 0 && y < game.topAd.getHeight()) {
            focus = 0;
            handleKey(-5);
        }
    }
}
