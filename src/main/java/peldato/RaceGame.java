/*
 * Runs the whole game on one canvas. It has a menu, an about page, a level select and a race, and
 * the screen field chooses which one is active. Ad bars are drawn at the top and bottom, and while
 * AdState.current is SHOWING the full-screen ad is drawn over everything. One Timer runs a tick
 * task every 100 ms and, during a race, an animation task at the same rate. Every key goes to the
 * full-screen ad first, while taps are routed by screen unless the ad is showing. Banners arrive
 * through adsReceived and alternate between the top and bottom slots.
 */
package peldato;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdListener;
import unnamed.AdRequest;

public final class RaceGame extends Canvas implements AdListener {

    Midlet midlet;
    int screenWidth = GameConstants.SCREEN_WIDTH;
    int screenHeight = GameConstants.SCREEN_HEIGHT;
    // Height of the ad bars at the top and bottom
    int margin = 40;
    Image topAd, bottomAd, defaultAdImage;
    String developerUrl, moreGamesUrl;
    // Screens
    final int menuScreen = 0;
    final int aboutScreen = 1;
    final int levelScreen = 2;
    final int raceScreen = 3;
    /**
     * Says which screen paint, handleKey and pointerPressed serve; it holds one of the four
     * constants above.
     */
    int screen = menuScreen;
    private String[] menuItems = {"Select Level", "About"};
    /**
     * Index into menuItems of the highlighted entry.
     */
    private int menuSelection = 0;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    MenuScreen about;
    LevelSelectScreen levelSelect;
    private PurchaseCanvas purchaseCanvas;
    private FullScreenAd fullScreenAd;
    AdState adState;
    AnimationState race;
    private AnimationTask raceTask;
    /**
     * One timer schedules both the tick task and each race's animation task.
     */
    private Timer timer = new Timer();
    /**
     * Counts calls to updateAdTimer made off the race screen.
     */
    private int adTicks = 0;
    /**
     * Decides which slot the next banner fills: true for the top, false for the bottom.
     */
    private boolean topBannerNext = true;

    public RaceGame(Midlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        try {
            // The default banner is stretched or shrunk to the bar size, screenWidth by margin
            // (240 by 40); if loading fails it stays null.
            defaultAdImage = ImageUtil.scale(Image.createImage("/res/ad.png"), screenWidth, margin);
        } catch (Exception e) {
            System.out.println("Default Ad Image Load Error " + e);
        }
        fullScreenAd = new FullScreenAd(midlet);
        fullScreenAd.setScreenSize(screenWidth, screenHeight);
        adState = new AdState(this);
        purchaseCanvas = new PurchaseCanvas(midlet);
        about = new MenuScreen(this);
        levelSelect = new LevelSelectScreen(this, purchaseCanvas);
        levelSelect.loadImages();
        levelSelect.createSprites();
    }

    // Called once the game shows, so that a billing alert shows over it
    final void start() {
        purchaseCanvas.startStore();
        // The first tick runs at once, then one runs every 100 ms.
        timer.schedule(new GameTickTask(this), 0, 100);
    }

    final void updateState() {
        if (screen == levelScreen) {
            // The level carousel only advances its scroll while the level screen is showing.
            levelSelect.updateScroll();
        }
        repaint();
    }

    // The full-screen ad's timer on the menus
    final void updateAdTimer() {
        // The && stops the counter during a race, so the count pauses there. On other screens the
        // 100th, 200th and later calls offer the waiting ad, and advance still does nothing if no
        // ad image waits or ads are off.
        if (screen != raceScreen && ++adTicks % 100 == 0) {
            adState.advance();
        }
    }

    // One banner for the top bar and one for the bottom bar
    final void loadAds() {
        for (int i = 0; i < 2; i++) {
            new AdRequest(midlet, GameConstants.AD_URL, screenWidth, margin, this, GameConstants.AD_ZONE, "false").load();
        }
    }

    // Each banner that arrives replaces the top and the bottom one in turn
    public final void adsReceived(Vector msgs) {
        // Banners fill the slots in turn: the 1st goes to the top, the 2nd to the bottom, the 3rd
        // to the top again. The top banner's link goes to developerUrl and the bottom's to
        // moreGamesUrl.
        if (topBannerNext) {
            topAd = (Image) msgs.elementAt(0);
            developerUrl = (String) msgs.elementAt(1);
        } else {
            bottomAd = (Image) msgs.elementAt(0);
            moreGamesUrl = (String) msgs.elementAt(1);
        }
        topBannerNext = !topBannerNext;
    }

    public final void adsReceivedError(int code) {
    }

    final void startLevel(int level) {
        // A new AnimationState is made for each start, so the car's speed follows the level: 96 +
        // 48*level, for example 192 for level 2. raceTask is kept so that the back key can cancel
        // it.
        race = new AnimationState(this, level);
        raceTask = new AnimationTask(race);
        timer.schedule(raceTask, 0, 100);
        screen = raceScreen;
    }

    protected final void paint(Graphics g) {
        // Painting order is black background, then bars, then the screen, then the full-screen ad
        // last, so the ad covers everything.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (topAd != null) {
            g.drawImage(topAd, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (bottomAd != null) {
            // The bottom bar starts at screenHeight - margin, which is 280 with the defaults.
            g.drawImage(bottomAd, 0, screenHeight - margin, Graphics.TOP | Graphics.LEFT);
        }
        if (screen == menuScreen) {
            g.setFont(font);
            for (int i = 0; i < menuItems.length; i++) {
                g.setColor(i == menuSelection ? 0xF6EA2E : 0xFFFFFF);
                // Rows are two font heights apart, and the block is centred vertically by menuTop.
                g.drawString(menuItems[i], screenWidth / 2, menuTop() + i * 2 * font.getHeight(), Graphics.TOP | Graphics.HCENTER);
            }
        } else if (screen == aboutScreen) {
            about.paintMenu(g);
        } else if (screen == levelScreen) {
            levelSelect.paintSelection(g);
        } else {
            // The car is centred horizontally on position and vertically on the screen.
            race.sprite.setPosition(race.position - race.sprite.getWidth() / 2, (screenHeight - race.sprite.getHeight()) / 2);
            race.sprite.paint(g);
            // The back icon sits 5 px from the left, flush with the bottom edge.
            g.drawImage(ImageUtil.backIcon, 5, screenHeight - ImageUtil.backIcon.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        if (AdState.current == AdState.SHOWING) {
            fullScreenAd.paintAd(g);
        }
    }

    private int menuTop() {
        // Centres the menu block vertically. With two items and a font height h, top = (320 - 4h)
        // / 2, for example 130 when h is 15.
        return (screenHeight - menuItems.length * 2 * font.getHeight()) / 2;
    }

    // Every key goes through the full-screen ad, which hands on what is not for it
    protected final void keyPressed(int keyCode) {
        fullScreenAd.handleKey(keyCode);
        repaint();
    }

    final void handleKey(int keyCode) {
        if (screen == menuScreen) {
            // Codes -1 and -2 both move to the next item and wrap, so with two items either code
            // toggles the selection. Code -5 opens the level select for item 0 and the about page
            // otherwise.
            if (keyCode == -1 || keyCode == -2) {
                menuSelection = (menuSelection + 1) % menuItems.length;
            } else if (keyCode == -5) {
                screen = menuSelection == 0 ? levelScreen : aboutScreen;
            }
        } else if (screen == aboutScreen) {
            about.handleKey(keyCode);
        } else if (screen == levelScreen) {
            levelSelect.handleKey(keyCode);
        } else if (keyCode == -6) {
            raceTask.cancel();
            screen = levelScreen;
        }
    }

    protected final void pointerPressed(int x, int y) {
        // While the ad shows it takes every tap, so the screen underneath gets none.
        if (AdState.current == AdState.SHOWING) {
            fullScreenAd.handlePointer(x, y);
        } else if (screen == menuScreen) {
            // Each row is two font heights tall, starting at menuTop. For example, with menuTop
            // 130 and height 15, y=165 gives 35/30=1, the second item. Division rounds toward
            // zero, so the y >= menuTop check keeps taps just above the menu from giving 0.
            int item = (y - menuTop()) / (2 * font.getHeight());
            if (y >= menuTop() && item < menuItems.length) {
                menuSelection = item;
                // A tap on an item reuses the key path for -5 after selecting it.
                handleKey(-5);
            }
        } else if (screen == aboutScreen) {
            about.handlePointer(x, y);
        } else if (screen == levelScreen) {
            levelSelect.handlePointer(x, y);
        } else if (x < ImageUtil.backIcon.getWidth() + 10 && y > screenHeight - ImageUtil.backIcon.getHeight()) {
            handleKey(-6);
        }
        repaint();
    }
}
