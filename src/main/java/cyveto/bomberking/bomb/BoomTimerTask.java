/*
 * One-shot task that marks its Boom as BOOM and then cancels and clears the Boom's expiry timer.
 */
package cyveto.bomberking.bomb;

import java.util.TimerTask;

class BoomTimerTask extends TimerTask {

    final Boom boom;

    BoomTimerTask(Boom _boom) {
        this.boom = _boom;
    }

    @Override
    public void run() {
        this.boom.state = BoomState.BOOM;
        this.boom.expiryTimer.cancel();
        this.boom.expiryTimer.purge();
        this.boom.expiryTimer = null;
    }
}
