/*
 * Timer tick for RaceGame: updates its state and ad timer, puts the default image and site link in
 * any empty ad slot, and reloads ads every 25th run.
 */
package peldato;

import java.util.TimerTask;

final class GameTickTask extends TimerTask {

    private RaceGame game;
    private int tick = 1;

    public GameTickTask(RaceGame game) {
        this.game = game;
    }

    @Override
    public final void run() {
        game.updateState();
        game.updateAdTimer();
        if (game.topAd == null) {
            game.topAd = game.defaultAdImage;
            game.developerUrl = "http://www.examplegames.example/";
        }
        if (game.bottomAd == null) {
            game.bottomAd = game.defaultAdImage;
            game.moreGamesUrl = "http://www.examplegames.example/";
        }
        // tick starts at 1 and is reset to 0 before the increment, so runs 25, 50, 75 and so on
        // load.
        if (tick % 25 == 0) {
            game.loadAds();
            tick = 0;
        }
        tick++;
    }

}
