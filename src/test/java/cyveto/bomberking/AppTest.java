/*
 * Checks what the whole app does from launch, driven through AppDriver: the game view placed in
 * the layout, the ad requests, the exit dialog that the back key opens and its buttons, the sound
 * preference, and how stage progress saved in the preferences moves play between the menu, stage
 * start and ending screens. Screens are reached by tapping fixed coordinates, and until() polls
 * for screen changes that only a later frame makes. Each test opens the app first, and close()
 * asserts that Phone recorded no failure before it closes, so an exception thrown inside a frame
 * fails a test even when its own assertions passed.
 */
package cyveto.bomberking;

import android.app.Dialog;

import com.badlogic.gdx.math.Vector2;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

import cyveto.bomberking.device.Phone;
import cyveto.bomberking.level.item.DoorItem;
import cyveto.bomberking.screens.EndingScreen;
import cyveto.bomberking.screens.LevelStartScreen;
import cyveto.bomberking.screens.MenuScreen;
import mairen.studio.bomber.king.bomberking.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity, its exit dialog, the menu and the game's progress, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * JUnit builds a fresh instance for every test, so each test gets its own driver.
     */
    AppDriver app = new AppDriver();

    @Before
    public void open() {
        app.open();
    }

    @After
    public void close() {
        assertNull(Phone.failure());
        app.close();
    }

    @Test
    public void startShowsTheGameInTheLayoutWithAdsAndTheMenu() {
        assertSame(app.activity.findViewById(R.id.top), app.activity.gameView.getParent());
        // The AdView here counts its loadAd calls, so exactly one banner request was made during
        // start.
        assertEquals(1, ((AdView) app.activity.findViewById(R.id.adView)).loadCount);
        // isLoaded is true once a load was requested, and the unit id must be the one held in the
        // string resource full.
        assertTrue(InterstitialAd.last.isLoaded());
        assertEquals(app.activity.getString(R.string.full), InterstitialAd.last.getAdUnitId());
        assertTrue(app.game.getScreen() instanceof MenuScreen);
    }

    /** Back, then a button of the exit dialog: what the activity did, and that the dialog closed. */
    private String click(String button) throws Exception {
        app.step("back");
        // The dialog is fetched after back, so it is the one just opened. Whatever the button
        // does, the dialog must be closed afterwards, and the step's report is returned for the
        // caller to inspect.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String report = app.step("click " + button);
        assertFalse(dialog.isShowing());
        return report;
    }

    @Test
    public void backShowsTheExitDialogAndItsButtonsDoTheirJobs() throws Exception {
        // Opening the exit dialog also shows the interstitial once, and the report lists the
        // dialog's four buttons in this order.
        assertTrue(app.step("back").endsWith("dialog shown: [Quit, Rate Games, More Game, Privacy] | interstitial shown"));
        assertEquals(1, InterstitialAd.last.showCount);

        assertTrue(click("Rate Games").endsWith("link opened: https://play.google.com/store/apps/details?id="
                + app.activity.getPackageName()));
        assertTrue(click("More Game").contains("link opened: https://play.google.com/store/apps/dev?id="));
        assertTrue(click("Privacy").contains("link opened: http"));
        // With checkActivities(true), Robolectric's startActivity throws when no activity resolves
        // the intent. From here on each link button must report no opened link, and its dialog
        // must still close.
        shadowOf(app.activity.getApplication()).checkActivities(true);
        for (String button : new String[] {"Rate Games", "More Game", "Privacy"}) {
            assertFalse(click(button).contains("link opened"));
        }
        // Quit comes last because it finishes the activity; the three failed link openings before
        // it must have left the activity running.
        assertFalse(app.activity.isFinishing());
        assertTrue(click("Quit").endsWith("activity finished"));
    }

    @Test
    public void soundControlSwitchesEverySound() throws Exception {
        // Tapping 640,500 on the menu toggles the sound preference: from a fresh start it becomes
        // 1, and the second toggle later in this test sets it back to 0.
        app.step("tap 640 500");
        assertEquals(1, app.game.getPreferences().getInteger("sound-on"));
        // 640,250 is the start control, and the stage start screen it opens takes on the sound
        // setting.
        app.step("tap 640 250");
        assertTrue(app.game.levelStartScreen.soundOn);
        // soundPlaying is private, so a VarHandle reads it. It is read with volatile semantics
        // because it is polled from the test thread while frames run on the GL thread.
        VarHandle soundPlaying = MethodHandles.privateLookupIn(LevelStartScreen.class, MethodHandles.lookup())
                .findVarHandle(LevelStartScreen.class, "soundPlaying", boolean.class);
        assertTrue(app.until(() -> (boolean) soundPlaying.getVolatile(app.game.levelStartScreen)));
        app.step("tap 640 360");
        assertTrue(app.game.gameScreen.soundOn);
        // 1179,566 is the bomb control. The player is killed on the render thread so that the
        // change does not race a frame. The lost life leads back to the stage start screen, and
        // back goes from there to the menu.
        app.step("tap 1179 566");
        app.onRenderThread(() -> app.game.gameScreen.playerController.player.setState(cyveto.bomberking.bomb.PlayerState.DEAD));
        assertTrue(app.until(() -> app.game.getScreen() instanceof LevelStartScreen));
        app.step("back");
        assertTrue(app.game.getScreen() instanceof MenuScreen);
        app.step("tap 640 500");
        assertEquals(0, app.game.getPreferences().getInteger("sound-on"));
        app.step("tap 640 250");
        assertFalse(app.game.levelStartScreen.soundOn);
    }

    @Test
    public void startControlOpensTheSavedStageAndBonusStageAfterTheFifth() throws Exception {
        // With no saved level the current level is 1. Writing 5 and flushing before the start tap
        // makes the start screen open stage 5.
        assertEquals("1", app.game.getCurrentLevel());
        app.game.getPreferences().putInteger("level", 5).flush();
        app.step("tap 640 250");
        assertTrue(app.game.getScreen() instanceof LevelStartScreen);
        assertEquals("5", app.game.getCurrentLevel());
        app.step("tap 640 360");
        // Winning stage 5 leads to a bonus stage, whose current level reads null. The extra 200 ms
        // wait runs about a dozen frames on it, so any exception they throw shows up in
        // Phone.failure().
        app.game.gameScreen.showResult();
        assertTrue(app.until(() -> app.game.getScreen() instanceof LevelStartScreen));
        assertNull(app.game.getCurrentLevel());
        app.step("wait 200");
        assertNull(Phone.failure());
    }

    @Test
    public void lastStageLeadsToTheEndingWhoseTapEndsTheGame() throws Exception {
        // With the last level and one life saved, winning opens the ending screen instead of the
        // next stage.
        app.game.getPreferences().putInteger("level", BomberKingGame.LAST_LEVEL).putInteger("lives", 1).flush();
        app.step("tap 640 250");
        app.step("tap 640 360");
        app.game.gameScreen.showResult();
        assertTrue(app.until(() -> app.game.getScreen() instanceof EndingScreen));
        app.step("tap 640 360");
        assertTrue(app.game.getScreen() instanceof EndingScreen);
        // Taps are ignored until the walk has ended, about 7 s on.
        for (int i = 0; i < 30 && !(app.game.getScreen() instanceof MenuScreen); i++) {
            app.step("wait 500");
            app.step("tap 640 360");
        }
        assertTrue(app.game.getScreen() instanceof MenuScreen);
        // Finishing the game resets progress: the level is back to 1, lives are stored as 0, and
        // the interstitial was shown once along the way.
        assertEquals("1", app.game.getCurrentLevel());
        assertEquals(0, app.game.getPreferences().getInteger("lives"));
        assertEquals(1, InterstitialAd.last.showCount);
    }
}
