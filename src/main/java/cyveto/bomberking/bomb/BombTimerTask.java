/*
 * Timer callback that advances a Bomb's tick count on each run and triggers its BOOM state.
 */
package cyveto.bomberking.bomb;

import cyveto.bomberking.control.PlayerController;

import java.util.TimerTask;

class BombTimerTask extends TimerTask {

    final Bomb bomb;

    BombTimerTask(Bomb _bomb) {
        this.bomb = _bomb;
    }

    @Override
    public void run() {

        // While paused, ticks hold still, but the check below still runs.
        if (!PlayerController.timerPaused) {
            this.bomb.ticks += 1;
        }

        if (this.bomb.state == BombState.NONE && this.bomb.ticks > 3) {
            this.bomb.setState(BombState.BOOM);
            this.bomb.stopTimer();
        }
    }
}
