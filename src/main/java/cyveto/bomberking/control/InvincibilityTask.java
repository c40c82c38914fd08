/*
 * Counts one tick per run unless PlayerController.timerPaused is set; once the controller's count
 * reaches 20 it clears the level's invincibility and cancels the controller's timer, ending these
 * runs.
 */
package cyveto.bomberking.control;

import java.util.TimerTask;

/**
 * This task is responsible for ending the invincibility after 20 seconds.
 */
class InvincibilityTask
        extends TimerTask {

    final PlayerController controller;

    InvincibilityTask(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (!PlayerController.timerPaused) {
            controller.tickCount++;
        }

        if (controller.tickCount >= 20) {
            controller.level.invincible = false;
            controller.cancelTimer();
        }
    }
}
