/*
 * Builds the game canvas on the first startApp, makes it the current display and then starts it; a
 * later startApp finds the game already built and does nothing.
 */
package peldato;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Midlet extends MIDlet {

    private RaceGame game;

    protected final void startApp() {
        if (game == null) {
            game = new RaceGame(this);
            Display.getDisplay(this).setCurrent(game);
            game.start();
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
