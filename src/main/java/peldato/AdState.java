package peldato;

// State of the full-screen ad
final class AdState {

    static final int HIDDEN = 0;
    static final int SHOWING = 1;
    /**
     * Static, so the painting, the key handling and the tests all see one shared state.
     */
    static int current = HIDDEN;
    static boolean adsEnabled = true;
    private static RaceGame game;

    /**
     * The game is kept in a static field, so the last AdState made decides where keyPressed sends
     * keys.
     */
    AdState(RaceGame game) {
        AdState.game = game;
    }

    // Shows the waiting ad, if there is one and ads are on
    final void advance() {
        if (FullScreenAd.adImage != null && adsEnabled) {
            current = SHOWING;
        }
    }

    final void reset() {
        current = HIDDEN;
    }

    // A key that is not for the ad goes on to the game's current screen
    static void keyPressed(int keyCode) {
        game.handleKey(keyCode);
    }
}
