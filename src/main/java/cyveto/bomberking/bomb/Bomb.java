/*
 * Holds a placed bomb's position, power and state. When ticking, a background java.util.Timer runs
 * BombTimerTask about once a second. That task counts ticks and switches the state from NONE to
 * BOOM after the fourth counted tick, then stops the timer. A non-ticking bomb stays NONE unless
 * setState is called.
 */
package cyveto.bomberking.bomb;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.Timer;
import java.util.TimerTask;

public class Bomb {

    public static String NAME = "Bomb";
    public static float SIZE = 1F;
    public static String SPRITE_PATH = "images/BombSprite.png";
    public int power;
    public BombState state;
    public Vector2 position = new Vector2();
    public boolean ticking = true;
    protected Rectangle bounds = new Rectangle();
    Timer timer;
    TimerTask ticker;
    int ticks;
    private float elapsed;

    public Bomb(Vector2 position, boolean ticking, int power) {
        this.power = power;
        this.state = BombState.NONE;
        this.ticking = ticking;
        this.position = position;
        this.bounds.width = SIZE;
        this.bounds.height = SIZE;

        elapsed = 0;

        if (ticking) {
            this.startTimer();
        }
    }

    private void startTimer() {

        this.ticks = 0;
        this.ticker = new BombTimerTask(this);
        this.timer = new Timer();
        // The first run comes after 1 ms and later runs every 1000 ms, so unpaused runs reach
        // ticks 1, 2, 3, 4 at about 0, 1, 2, 3 s and the bomb goes BOOM near 3 s.
        this.timer.schedule(this.ticker, 1, 1000);
    }

    final void stopTimer() {

        this.timer.cancel();
        this.timer.purge();
        this.timer = null;
    }

    public Vector2 getPosition() {

        return this.position;
    }

    public void setState(BombState state) {

        this.state = state;
    }

    /**
     * Each call adds 0.5, so successive calls return 0.5, 1.0, 1.5 and so on.
     */
    public float advanceElapsed() {

        elapsed += 0.5;

        return elapsed;
    }
}
