/*
 * Runs the real game in the emulator once for the whole class and drives it through keyPressed and
 * pointerPressed, as a user would. The tests then check the screen field, lock sprite frames,
 * saved settings and the links recorded by GameDriver. The state at start is captured once, before
 * any test changes it. Each test begins on the menu with ads off, no ad showing, no recorded
 * requests, and billing supported but answering UNPAID. Timer-driven changes are awaited with
 * waitFor against a deadline.
 */
package peldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static peldato.GameDriver.field;
import static peldato.GameDriver.requests;
import static peldato.GameDriver.waitFor;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Billing;
import unnamed.Transaction;

// Drives the running game through its keys and taps, as a user would
public class RaceGameTest {

    private static Midlet midlet;
    private static RaceGame game;
    /**
     * These are captured in start, before any test changes the screen and while the first banners
     * are still in place.
     */
    private static int startScreen;
    private static Image startTopAd;
    private static String startTopUrl;

    @BeforeClass
    public static void start() throws Exception {
        midlet = GameDriver.start();
        waitFor(() -> Display.getDisplay(midlet).getCurrent() instanceof RaceGame, 10000);
        game = (RaceGame) Display.getDisplay(midlet).getCurrent();
        startScreen = game.screen;
        // Waits up to 2 s for the first banner before reading it.
        waitFor(() -> game.topAd != null, 2000);
        startTopAd = game.topAd;
        startTopUrl = game.developerUrl;
    }

    @Before
    public void toTheMenu() {
        // Ads are turned off so that the full-screen ad can't appear and take keys meant for the
        // screen under test.
        AdState.adsEnabled = false;
        AdState.current = AdState.HIDDEN;
        game.screen = game.menuScreen;
        requests.removeAllElements();
        Billing.setAnswer(Billing.UNPAID);
        Billing.setSupported(true);
    }

    /**
     * Sends each code in order through keyPressed, the same path a real key takes.
     */
    private static void keys(int... codes) {
        for (int code : codes) {
            game.keyPressed(code);
        }
    }

    private static int lockFrame(int level) throws Exception {
        // Reads the static lockSprites array; in these tests frame 0 marks an open level and frame
        // 1 a locked one.
        return ((Sprite[]) field(LevelSelectScreen.class, null, "lockSprites"))[level].getFrame();
    }

    /**
     * Sets the level screen, sends -6 and sets it again, then steps right with -4 once per level.
     * It waits after each step because a key sent during a scroll is ignored.
     */
    private static void toLevelOf(int level) throws Exception {
        game.screen = game.levelScreen;
        keys(-6);
        game.screen = game.levelScreen;
        for (int i = 0; i < level; i++) {
            keys(-4);
            waitForScroll();
        }
    }

    private static void waitForScroll() throws InterruptedException {
        // Done when neither private scroll flag is set; a failed read counts as still moving.
        waitFor(() -> {
            try {
                return !(Boolean) field(LevelSelectScreen.class, game.levelSelect, "movingLeft")
                        && !(Boolean) field(LevelSelectScreen.class, game.levelSelect, "movingRight");
            } catch (Exception e) {
                return false;
            }
        }, 3000);
    }

    private static void relockSecondLevel() {
        // Level n reads its flag from key speedrace_level(n-1), so setting speedrace_level0 to "0"
        // and rechecking level 1 locks the second level again.
        SettingsStore.set("speedrace_level0", "0");
        LevelSelectScreen.checkLevel(1);
    }

    @Test
    public void startsOnTheMenuWithBothAdBars() {
        assertEquals(game.menuScreen, startScreen);
        // Paints into an off-screen 240 by 320 image and samples column x=5. Point y=5 lies in the
        // top bar (0 to 39), y=285 in the bottom bar (280 to 319) and y=100 in the black middle.
        Image shot = Image.createImage(240, 320);
        game.paint(shot.getGraphics());
        int[] column = new int[320];
        shot.getRGB(column, 0, 1, 5, 0, 1, 320);
        assertEquals("the background", 0xFF000000, column[100]);
        assertNotEquals("the top bar", 0xFF000000, column[5]);
        assertNotEquals("the bottom bar", 0xFF000000, column[285]);
    }

    @Test
    public void menuReachesTheLevelSelectAndTheAboutPage() {
        // The tap at y=150 is expected to land on the first menu row and the later one at y=170 on
        // the second; both depend on the font's height.
        game.pointerPressed(120, 150);
        assertEquals(game.levelScreen, game.screen);
        keys(-6);
        assertEquals(game.menuScreen, game.screen);
        // -2 moves to About and -5 opens it.
        keys(-2, -5);
        assertEquals(game.aboutScreen, game.screen);
        // -7 returns from the about page to the menu with About still selected. -2 then wraps the
        // selection to item 0, so -5 opens the level select.
        keys(-7, -2, -5);
        assertEquals(game.levelScreen, game.screen);
        keys(-6);
        game.pointerPressed(120, 170);
        assertEquals(game.aboutScreen, game.screen);
    }

    @Test
    public void aboutPageMovesOpensTheChosenLinkAndGoesBack() {
        game.screen = game.aboutScreen;
        // Starting at item 1, -5 opens the fixed privacy link. Each -1 then moves to the next
        // banner link, which -5 opens, and the test expects the three links in that order in
        // requests.
        game.about.selected = 1;
        keys(-5);
        String developerUrl = game.developerUrl;
        keys(-1, -5);
        String moreGamesUrl = game.moreGamesUrl;
        keys(-1, -5);
        assertEquals("http://www.examplegames.example/privacy-policy.html", requests.elementAt(0));
        assertEquals(developerUrl, requests.elementAt(1));
        assertEquals(moreGamesUrl, requests.elementAt(2));
        // From the last link, -2 is expected to wrap the selection back to item 0.
        keys(-2);
        assertEquals(0, game.about.selected);
        keys(-7);
        assertEquals(game.menuScreen, game.screen);
        game.screen = game.aboutScreen;
        // A tap near the bottom-right corner is expected to act as back.
        game.pointerPressed(235, 315);
        assertEquals(game.menuScreen, game.screen);
    }

    @Test
    public void levelSelectOpensOnlyTheFirstLevelScrollsAndGoesBack() throws Exception {
        relockSecondLevel();
        toLevelOf(0);
        // After relocking, only level 0's lock is open; levels 1 and 3 show the locked frame.
        assertEquals(0, lockFrame(0));
        assertEquals(1, lockFrame(1));
        assertEquals(1, lockFrame(3));
        keys(-4);
        assertEquals(1, field(LevelSelectScreen.class, game.levelSelect, "currentLevel"));
        // The second -4 arrives while the first scroll is still running, so the level stays at 1.
        keys(-4);
        assertEquals("a key while scrolling is ignored", 1, field(LevelSelectScreen.class, game.levelSelect, "currentLevel"));
        // -7 on the locked level leaves the level screen in place; -3 and then -6 return to the
        // menu.
        keys(-7);
        assertEquals(game.levelScreen, game.screen);
        keys(-3, -6);
        assertEquals(game.menuScreen, game.screen);
    }

    @Test
    public void levelSelectTaps() throws Exception {
        toLevelOf(0);
        // A tap at the right edge at y=240 scrolls right and one at the left edge scrolls back. At
        // y=300, a centre tap opens the more-games link and a right-side tap starts the race.
        game.pointerPressed(230, 240);
        assertEquals(1, field(LevelSelectScreen.class, game.levelSelect, "currentLevel"));
        waitForScroll();
        game.pointerPressed(10, 240);
        assertEquals(0, field(LevelSelectScreen.class, game.levelSelect, "currentLevel"));
        game.pointerPressed(120, 300);
        assertEquals(game.moreGamesUrl, requests.lastElement());
        game.pointerPressed(230, 300);
        assertEquals(game.raceScreen, game.screen);
        // (10, 315) falls in the race screen's back-icon box, and (10, 300) on the level screen is
        // expected to return to the menu.
        game.pointerPressed(10, 315);
        assertEquals(game.levelScreen, game.screen);
        game.pointerPressed(10, 300);
        assertEquals(game.menuScreen, game.screen);
    }

    @Test
    public void openLevelRacesBackAndForthUntilBack() throws Exception {
        // Level 0 has speed 96, so the car starts at 120 + 96*5/4 = 240.
        toLevelOf(0);
        keys(-7);
        assertEquals(game.raceScreen, game.screen);
        AnimationState race = game.race;
        int start = race.position;
        // The car must first move left, then reach a reversed pass, then move right.
        waitFor(() -> race.position < start, 1000);
        waitFor(() -> race.reversed, 5000);
        int back = race.position;
        waitFor(() -> race.position > back, 1000);
        keys(-6);
        assertEquals(game.levelScreen, game.screen);
        // After -6 the position must not change for 300 ms, which shows that the race task was
        // cancelled.
        int stopped = race.position;
        Thread.sleep(300);
        assertEquals(stopped, race.position);
    }

    @Test
    public void buyingALockedLevelOpensItOnlyWhenPaid() throws Exception {
        relockSecondLevel();
        toLevelOf(1);
        // While unpaid, -7 on the locked level changes neither the lock frame nor the saved flag
        // within half a second.
        keys(-7);
        Thread.sleep(500);
        assertEquals(1, lockFrame(1));
        assertEquals("0", SettingsStore.get("speedrace_level0"));
        // With BOUGHT, the same key is expected to unlock the level, after which a further -7
        // starts the race.
        Billing.setAnswer(Billing.BOUGHT);
        keys(-7);
        waitFor(() -> {
            try {
                return lockFrame(1) == 0;
            } catch (Exception e) {
                return false;
            }
        }, 3000);
        keys(-7);
        assertEquals(game.raceScreen, game.screen);
        keys(-6);
        // Reads the product entry back from its own store until it shows as bought, to check that
        // the purchase was saved.
        ProductEntry entry = new ProductEntry();
        entry.productId = "1229000";
        ProductStore store = new ProductStore("NIAPExampleMIDlet");
        store.add(entry);
        waitFor(() -> {
            store.load();
            return entry.bought;
        }, 3000);
        // After a restart the level select reads the flag again
        LevelSelectScreen restarted = new LevelSelectScreen(game, null);
        restarted.loadImages();
        restarted.createSprites();
        assertEquals(0, lockFrame(1));
    }

    @Test
    public void purchaseCanvasHandlesTransactionsByState() throws Exception {
        // A BOUGHT transaction received before startStore must leave the flag at "0"; after
        // startStore the flag is expected to become "1".
        SettingsStore.set("speedrace_level1", "0");
        PurchaseCanvas canvas = new PurchaseCanvas(midlet);
        canvas.onTransaction(new Transaction("1229001", Billing.BOUGHT));
        assertEquals("not before the store is ready", "0", SettingsStore.get("speedrace_level1"));
        canvas.startStore();
        waitFor(() -> SettingsStore.get("speedrace_level1").equals("1"), 3000);
        // An UNPAID transaction must not mark its level as bought.
        canvas.onTransaction(new Transaction("1229002", Billing.UNPAID));
        assertNotEquals("1", SettingsStore.get("speedrace_level2"));
        relockSecondLevel();
        canvas.onTransaction(new Transaction("no-such-product", Billing.BOUGHT));
        assertEquals("1", SettingsStore.get("speedrace_level0"));
        // Resets level 2's flag and rechecks it, since checkLevel(2) reads speedrace_level1, so
        // later tests see it locked.
        SettingsStore.set("speedrace_level1", "0");
        LevelSelectScreen.checkLevel(2);
    }

    @Test
    public void bannersStartAsDefaultsThenArriveFresh() throws Exception {
        // The banner captured at start is the default image with a fixed developer link.
        assertSame(game.defaultAdImage, startTopAd);
        assertEquals("http://www.examplegames.example/", startTopUrl);
        // Fresh banners must then replace both slots, each with a link starting with AD_URL. The
        // developer link must change again within 4 s, which shows that banners keep arriving.
        waitFor(() -> game.topAd != game.defaultAdImage && game.bottomAd != game.defaultAdImage, 4000);
        String first = game.developerUrl;
        assertTrue(first.startsWith(GameConstants.AD_URL));
        waitFor(() -> !game.developerUrl.equals(first), 4000);
    }

    @Test
    public void fullScreenAdShowsAndIsClosedOrOpened() throws Exception {
        // With ads on, the menu's timer is expected to show the ad within 25 s.
        AdState.adsEnabled = true;
        waitFor(() -> AdState.current == AdState.SHOWING, 25000);
        // -5 on the ad is expected to hide it, request its link and turn ads off; the menu must
        // not receive the key.
        keys(-5);
        assertEquals(AdState.HIDDEN, AdState.current);
        assertTrue(((String) requests.lastElement()).startsWith(GameConstants.AD_URL));
        assertFalse(AdState.adsEnabled);
        assertEquals("the ad took the key", game.menuScreen, game.screen);
        AdState.adsEnabled = true;
        waitFor(() -> FullScreenAd.adImage != null, 12000);
        // Each later round waits for a new ad image and then shows it directly with advance.
        game.adState.advance();
        // Here -2 then -5 is expected to close the ad without a new request and with ads left on.
        keys(-2, -5);
        assertEquals(AdState.HIDDEN, AdState.current);
        assertTrue(AdState.adsEnabled);
        assertEquals(1, requests.size());
        waitFor(() -> FullScreenAd.adImage != null, 12000);
        game.adState.advance();
        // A tap at (5, 5) closes the ad without a request, while a tap at the centre (120, 160)
        // opens its link, making the second request.
        game.pointerPressed(5, 5);
        assertEquals(AdState.HIDDEN, AdState.current);
        assertEquals(1, requests.size());
        waitFor(() -> FullScreenAd.adImage != null, 12000);
        game.adState.advance();
        game.pointerPressed(120, 160);
        assertEquals(2, requests.size());
    }

    @Test
    public void adShowsOnlyWhenOneWaitsAndAdsAreOn() throws Exception {
        // A fresh AnimationState is used for its adState; with ads still off, a waiting image is
        // not enough to show the ad.
        AnimationState race = new AnimationState(game, 0);
        FullScreenAd.adImage = Image.createImage(10, 10);
        race.adState.advance();
        assertEquals(AdState.HIDDEN, AdState.current);
        AdState.adsEnabled = true;
        // With frameCount at 29, a single AnimationTask run is expected to finish the pass, flip
        // reversed and show the ad after a backward pass.
        race.frameCount = 29;
        race.reversed = true;
        new AnimationTask(race).run();
        assertEquals("a pass driven back brings the ad", AdState.SHOWING, AdState.current);
        assertFalse(race.reversed);
        // The next finished pass runs forward and is expected to hide the ad again.
        race.frameCount = 29;
        new AnimationTask(race).run();
        assertEquals("a pass driven forward hides it", AdState.HIDDEN, AdState.current);
        // With no image waiting, advance must leave the ad hidden even though ads are on.
        FullScreenAd.adImage = null;
        race.adState.advance();
        assertEquals(AdState.HIDDEN, AdState.current);
    }

    @Test
    public void settingsAndTheLockStateCheckLevelReads() throws Exception {
        // A key that was never set reads as "".
        assertEquals("", SettingsStore.get("never-set"));
        // checkLevel(3) reads speedrace_level2: when that is unset or "0" the level shows frame 1,
        // and when it is "1" it shows frame 0.
        LevelSelectScreen.checkLevel(3);
        assertEquals(1, lockFrame(3));
        SettingsStore.set("speedrace_level2", "1");
        LevelSelectScreen.checkLevel(3);
        assertEquals(0, lockFrame(3));
        SettingsStore.set("speedrace_level2", "0");
        LevelSelectScreen.checkLevel(3);
        assertEquals(1, lockFrame(3));
    }
}
