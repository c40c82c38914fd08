/*
 * Groups one explosion's flames and, on construction, schedules a one-shot BoomTimerTask that
 * switches state from NONE to BOOM 500 ms later. Callers poll getState to see when it has expired.
 */
package cyveto.bomberking.bomb;

import com.badlogic.gdx.utils.Array;

import java.util.Timer;
import java.util.TimerTask;

public class Boom {

    public static String NAME = "Boom";
    public static String SPRITE_PATH = "images/BoomSprite.png";
    public BoomState state;
    TimerTask expiryTask;
    Timer expiryTimer;
    Array<Flame> flames = new Array<>();
    protected String name;

    public Boom(Array<Flame> _flames) {
        // This is a reference assignment, so the caller and this Boom share one flame array.
        this.flames = _flames;
        this.name = "Boom";
        this.state = BoomState.NONE;

        this.startExpiry();
    }

    private void startExpiry() {

        this.expiryTask = new BoomTimerTask(this);
        this.expiryTimer = new Timer();
        this.expiryTimer.schedule(this.expiryTask, 500L);
    }

    public BoomState getState() {

        return this.state;
    }

    public Array<Flame> getFlames() {

        return this.flames;
    }
}
