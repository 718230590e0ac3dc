package peldato;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// The race of one level: its car driving back and forth
final class AnimationState {

    private RaceGame game;
    Sprite sprite;
    int position;
    int speed;
    int frameCount;
    boolean reversed;
    AdState adState;

    AnimationState(RaceGame game, int level) {
        this.game = game;
        adState = game.adState;
        // Level 0 gives 96 and level 1 gives 144, so each level adds 48.
        speed = 96 + 48 * level;
        // Starts right of centre by five quarters of the speed: width 240 at level 0 gives 120 +
        // 120 = 240.
        position = game.screenWidth / 2 + speed * 5 / 4;
        try {
            sprite = new Sprite(Image.createImage("/res/menu/car/" + (level + 1) + ".png"));
        } catch (Exception e) {
            System.out.println("Exception in load car image " + e);
        }
    }

    // Next pass: it starts where the last one ended and drives the other way
    final void restart() {
        frameCount = 0;
        reversed = !reversed;
        // Negating the speed also moves the start point, to 120 - 120 = 0 at level 0.
        speed = -speed;
        position = game.screenWidth / 2 + speed * 5 / 4;
        sprite.setTransform(reversed ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
    }

    final void repaint() {
        game.repaint();
    }

    final void serviceRepaints() {
        game.serviceRepaints();
    }
}
