/*
 * Drives the app in a Robolectric test. open builds and starts BombMainActivity, starts Phone on
 * it and waits for the game's first screen. step then feeds script lines as touches, keys,
 * lifecycle calls or dialog clicks. Each step lets real time pass in short slices while the main
 * looper runs posted work, and waits for GL frames when input must reach the game. report sums up
 * the screen, player, dialog, ad and link state in one line. close must run last.
 */
package cyveto.bomberking;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cyveto.bomberking.device.Phone;
import mairen.studio.bomber.king.bomberking.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the user on the app under Robolectric: starts BombMainActivity with the device stand-in
 * as its GL thread, then runs one script line at a time and tells what the game and the activity
 * show after it.
 */
public class AppDriver {
    /**
     * Screen size passed to Phone.start in open.
     */
    public static final int WIDTH = 1280, HEIGHT = 720;

    public ActivityController<BombMainActivity> controller;
    public BombMainActivity activity;
    public BomberKingGame game;
    /**
     * Kept from the last ACTION_DOWN, so later moves and the up carry the same gesture start time.
     */
    private long downTime;
    private int interstitialsShown;

    /** Starts the activity and waits for the game's first screen. */
    public String open() {
        controller = Robolectric.buildActivity(BombMainActivity.class).setup();
        activity = controller.get();
        Phone.start(activity, WIDTH, HEIGHT);
        game = (BomberKingGame) activity.getApplicationListener();
        // create runs on the GL thread, so the first screen appears only after some frames; until
        // waits up to 15 s for it.
        until(() -> game.getScreen() != null);
        View top = activity.findViewById(R.id.top);
        AdView adView = activity.findViewById(R.id.adView);
        InterstitialAd interstitial = InterstitialAd.last;
        return "opened " + activity.getClass().getSimpleName()
                + " | game view in top: " + (activity.gameView.getParent() == top)
                + " | banner loads asked: " + adView.loadCount
                + " | interstitial loaded: " + (interstitial != null && interstitial.isLoaded())
                + (interstitial != null ? " (" + interstitial.getAdUnitId() + ")" : "")
                + " | " + report();
    }

    /** Runs one line of a script: wait MS, tap X Y, down X Y, move X Y, up X Y, keydown NAME,
     * keyup NAME (a KeyEvent KEYCODE_ name without the prefix), back, click TEXT, pause, resume. */
    public String step(String line) throws Exception {
        // Split on runs of whitespace; words[1] and words[2] are the arguments for the steps that
        // take them.
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "wait": idle(Long.parseLong(words[1])); break;
            case "tap":
                touch(MotionEvent.ACTION_DOWN, words);
                // A tap holds the touch for 50 ms of real time between down and up.
                idle(50);
                touch(MotionEvent.ACTION_UP, words);
                break;
            case "down": touch(MotionEvent.ACTION_DOWN, words); break;
            case "move": touch(MotionEvent.ACTION_MOVE, words); break;
            case "up": touch(MotionEvent.ACTION_UP, words); break;
            case "keydown": key(KeyEvent.ACTION_DOWN, words[1]); break;
            case "keyup": key(KeyEvent.ACTION_UP, words[1]); break;
            case "back":
                // The single | sends the up even when the down was handled. Only when neither is
                // caught does the activity get onBackPressed.
                boolean caught = key(KeyEvent.ACTION_DOWN, "BACK") | key(KeyEvent.ACTION_UP, "BACK");
                if (!caught) activity.onBackPressed();
                break;
            case "click":
                // Everything after "click " is the button text, so it may contain spaces. Every
                // button in the latest dialog with exactly that text is clicked.
                String text = line.trim().substring(6);
                for (Button button : buttons(ShadowDialog.getLatestDialog())) {
                    if (button.getText().toString().equals(text)) button.performClick();
                }
                break;
            case "pause": controller.pause(); break;
            case "resume": controller.resume(); break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
        // Touches and keys reach the game on the GL thread's next frame.
        if (words[0].matches("tap|down|move|up|keydown|keyup|back")) frames();
        // Lets work posted to the main looper run before report reads the state.
        idle(100);
        return report();
    }

    /** What the game shows and what the activity did since the last report. */
    public String report() {
        StringBuilder out = new StringBuilder("screen: ");
        Object screen = game.getScreen();
        // Drops the package prefix, giving names such as screens.MenuScreen or game.Game.
        out.append(screen == null ? "none" : screen.getClass().getName().replace("cyveto.bomberking.", ""));
        // Player details appear only while the play screen shows and has built its controller.
        if (screen == game.gameScreen && game.gameScreen.playerController != null) {
            com.badlogic.gdx.math.Vector2 p = game.gameScreen.playerController.player.getPosition();
            out.append(String.format(" (stage %s, player at %.1f,%.1f %s, time %d, score %d, lives left %d)",
                    game.getCurrentLevel(), p.x, p.y, game.gameScreen.playerController.player.getState(),
                    game.gameScreen.time, game.getPreferences().getInteger("score"), game.getPreferences().getInteger("lives", 3)));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> texts = new ArrayList<>();
            for (Button button : buttons(dialog)) texts.add(button.getText().toString());
            out.append(" | dialog shown: ").append(texts);
        }
        InterstitialAd interstitial = InterstitialAd.last;
        // Only shows since the last report count, so each interstitial show is reported once.
        if (interstitial != null && interstitial.showCount > interstitialsShown) {
            interstitialsShown = interstitial.showCount;
            out.append(" | interstitial shown");
        }
        // getNextStartedActivity consumes the record, so each opened link is reported once.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        if (opened != null) out.append(" | link opened: ").append(opened.getData());
        if (activity.isFinishing()) out.append(" | activity finished");
        if (Phone.failure() != null) out.append(" | game failed: ").append(Phone.failure());
        return out.toString();
    }

    /** Lets real time pass while the main looper runs what the GL thread posts to it. */
    public void idle(long millis) {
        // Real time must pass as well as looper time, so each slice advances the looper 5 ms and
        // then sleeps 5 ms.
        long end = System.nanoTime() + millis * 1_000_000L;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop still runs until its end time.
                Thread.currentThread().interrupt();
            }
        } while (System.nanoTime() < end);
    }

    /** Lets real time pass until done holds, 15 s at most; tells whether it holds. */
    public boolean until(BooleanSupplier done) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) idle(5);
        return done.getAsBoolean();
    }

    /** Waits until what was queued for the GL thread has run, with the frame that follows it. */
    public void frames() {
        long frame = activity.getGraphics().getFrameId();
        // Waits for the id to move more than two frames past the current one. The frame in
        // progress may predate the post, so the extra frames make sure the posted work has run and
        // a frame has followed it.
        until(() -> activity.getGraphics().getFrameId() > frame + 2);
    }

    /** Runs a change on the GL thread, as the game's own changes run, and waits for its frame. */
    public void onRenderThread(Runnable change) {
        activity.postRunnable(change);
        frames();
    }

    /** Ends the activity as the system would, then the GL thread. */
    public void close() {
        if (!activity.isFinishing()) activity.finish();
        // Goes through pause, stop and destroy in order; Phone.stop is called only after the
        // activity is destroyed.
        controller.pause().stop().destroy();
        Phone.stop();
    }

    private void touch(int action, String[] words) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent event = MotionEvent.obtain(downTime, now, action,
                Float.parseFloat(words[1]), Float.parseFloat(words[2]), 0);
        activity.gameView.dispatchTouchEvent(event);
        event.recycle();
    }

    private boolean key(int action, String name) throws Exception {
        // Reads the KeyEvent constant by reflection: "LEFT" gives KEYCODE_LEFT. An unknown name
        // throws NoSuchFieldException out of step.
        int code = KeyEvent.class.getField("KEYCODE_" + name).getInt(null);
        // Returns whether the view handled the key, which the back step relies on.
        return activity.gameView.dispatchKeyEvent(new KeyEvent(action, code));
    }

    private static List<Button> buttons(Dialog dialog) {
        List<Button> buttons = new ArrayList<>();
        if (dialog == null) return buttons;
        // Buttons are taken only from the direct children of the content view's first child;
        // deeper buttons are not found.
        ViewGroup group = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) group.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof Button) buttons.add((Button) layout.getChildAt(i));
        }
        return buttons;
    }
}
