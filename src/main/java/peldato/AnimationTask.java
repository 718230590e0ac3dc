/*
 * Timer step for an AnimationState: one sprite frame and a move of speed / 12 per run; every 30
 * frames the ad state advances if reversed, else resets, and the animation restarts.
 */
package peldato;

import java.util.TimerTask;

final class AnimationTask extends TimerTask {

    private AnimationState animator;

    public AnimationTask(AnimationState animator) {
        this.animator = animator;
    }

    @Override
    public final void run() {
        animator.sprite.nextFrame();
        animator.frameCount++;
        animator.position -= animator.speed / 12;
        if (animator.frameCount >= 30) {
            if (animator.reversed) {
                animator.adState.advance();
            } else {
                animator.adState.reset();
            }
            animator.restart();
        }
        animator.repaint();
        animator.serviceRepaints();
    }
}
