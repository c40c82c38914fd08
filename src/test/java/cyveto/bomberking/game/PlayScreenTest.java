/*
 * Plays the real game screen from app launch through AppDriver. play() taps the start control at
 * 640,250, then 640,360 on the stage start screen, after which app.game.gameScreen must be the
 * shown screen. Tests then act through taps, pad presses, waits and pause/resume, or change the
 * world inside onRenderThread, and poll with until() for outcomes that only frames produce.
 * close() first asserts that no frame threw, so an error on the GL thread fails the test.
 */
package cyveto.bomberking.game;

import com.badlogic.gdx.math.Vector2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cyveto.bomberking.AppDriver;
import cyveto.bomberking.bomb.Brick;
import cyveto.bomberking.bomb.PlayerState;
import cyveto.bomberking.device.Phone;
import cyveto.bomberking.level.item.DoorItem;
import cyveto.bomberking.screens.LevelStartScreen;
import cyveto.bomberking.screens.MenuScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The play screen, driven from the app's start as a user plays it. */
@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {
    AppDriver app = new AppDriver();
    Game screen;

    @Before
    public void open() {
        app.open();
    }

    @After
    public void close() {
        assertNull(Phone.failure());
        app.close();
    }

    /** From the menu through the stage start screen into the stage. */
    private void play() throws Exception {
        app.step("tap 640 250");
        assertTrue(app.game.getScreen() instanceof LevelStartScreen);
        app.step("tap 640 360");
        screen = app.game.gameScreen;
        assertSame(screen, app.game.getScreen());
    }

    private Vector2 player() {
        // Returns the live position object, so callers copy x before waiting.
        return screen.playerController.player.getPosition();
    }

    @Test
    public void padMovesThePlayerWhileHeld() throws Exception {
        play();
        // Holding the pad at 163,566 for 300 ms moves the player right from x 1 to beyond 1.5.
        // After release x must hold within 0.01, and y must stay on row 11.
        app.step("down 163 566");
        app.step("wait 300");
        float x = player().x;
        assertTrue(x > 1.5f);
        app.step("up 163 566");
        x = player().x;
        app.step("wait 300");
        assertEquals(x, player().x, 0.01f);
        assertEquals(11, player().y, 0.01f);
    }

    @Test
    public void bombExplodesAfterAboutThreeSecondsAndDestroysTheBrickBeside() throws Exception {
        play();
        final Brick brick = new Brick(new Vector2(2, 11));
        // The brick is added on the render thread, so no frame sees the list and the tile code 2
        // out of step.
        app.onRenderThread(() -> {
            screen.world.tiles[11][2] = 2;
            screen.world.getBricks().add(brick);
        });
        long placed = System.nanoTime();
        app.step("tap 1179 566");
        assertEquals(1, screen.world.getBombs().size);
        // The bomb is gone only after its fuse, and more than 2.9 s must have passed since the
        // tap.
        assertTrue(app.until(() -> screen.world.getBombs().size == 0));
        assertTrue(System.nanoTime() - placed > 2_900_000_000L);
        // The brick and its tile may be cleared some frames after the explosion, so this is polled
        // too.
        assertTrue(app.until(() -> !screen.world.getBricks().contains(brick, true) && screen.world.tiles[11][2] == 0));
    }

    @Test
    public void doorWithNoEnemyLeftOpensTheNextStage() throws Exception {
        play();
        app.onRenderThread(() -> {
            // With no enemies and a door on the player's own tile, the following frames win the
            // stage and open the start screen of stage 2.
            screen.world.getEnemies().clear();
            screen.world.getHiddenObjects().add(new DoorItem(new Vector2(1, 11)));
        });
        assertTrue(app.until(() -> app.game.getScreen() instanceof LevelStartScreen));
        assertEquals("2", app.game.getCurrentLevel());
    }

    @Test
    public void clockAt200KillsThePlayerAndALifeIsLost() throws Exception {
        play();
        // Invincibility is turned off so that nothing blocks the death. Setting the clock to 199
        // means its next tick reaches 200, which kills the player, and the clock stays at 200.
        screen.world.invincible = false;
        screen.time = 199;
        assertTrue(app.until(() -> screen.playerController.player.isDying()));
        assertEquals(200, screen.time);
        assertTrue(app.until(() -> app.game.getScreen() instanceof LevelStartScreen));
        // Lives default to 3 when unset, so the one death leaves 2.
        assertEquals(2, app.game.getPreferences().getInteger("lives", 3));
    }

    @Test
    public void deathWithNoLifeLeftEndsTheGame() throws Exception {
        // Stage 3 with 0 lives: dying goes to the menu and resets progress to level 1.
        app.game.getPreferences().putInteger("level", 3).putInteger("lives", 0).flush();
        play();
        app.onRenderThread(() -> screen.playerController.player.setState(PlayerState.DEAD));
        assertTrue(app.until(() -> app.game.getScreen() instanceof MenuScreen));
        assertEquals("1", app.game.getCurrentLevel());
    }

    @Test
    public void bonusStageBringsEnemiesAndIsWonAt30s() throws Exception {
        // Level 6 with the bonus flag opens the bonus stage with no enemies. Setting the clock to
        // 2 brings enemies, two of them together. At 29 the next tick reaches 30 and wins the
        // stage, after which the level stays 6 and the flag is cleared.
        app.game.getPreferences().putInteger("level", 6).putBoolean("bonus", true).flush();
        play();
        assertEquals(0, screen.world.getEnemyCount());
        screen.time = 2;
        assertTrue(app.until(() -> screen.world.getEnemyCount() >= 2));
        assertEquals(2, screen.world.getEnemyCount());
        screen.time = 29;
        assertTrue(app.until(() -> app.game.getScreen() instanceof LevelStartScreen));
        assertEquals("6", app.game.getCurrentLevel());
        assertFalse(app.game.getPreferences().getBoolean("bonus"));
    }

    @Test
    public void pauseStopsTheClock() throws Exception {
        play();
        // While paused, the clock must not move over 2.2 s, more than two whole seconds, and after
        // resume it must move again.
        app.step("pause");
        int time = screen.time;
        app.step("wait 2200");
        assertEquals(time, screen.time);
        app.step("resume");
        assertTrue(app.until(() -> screen.time > time));
    }
}
