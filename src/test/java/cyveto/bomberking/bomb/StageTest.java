/*
 * Tests the stage model, Game in the bomb package, without any screen being shown. Each test
 * builds a Game over real Android shared preferences, with a Player at tile 1,11, lays out bricks,
 * enemies, bombs and hidden items by hand, and moves time on by calling PlayerController.update
 * with one 16 ms step, as the play screen does each frame. The preferences hold what carries from
 * stage to stage: flame level under FlamesItem.TYPE, extra bombs, level and the bonus flag. Tests
 * therefore write and flush them before acting. The world keeps a tile grid apart from its brick
 * list, so the helpers update both.
 */
package cyveto.bomberking.bomb;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.math.Vector2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import cyveto.bomberking.control.PlayerController;
import cyveto.bomberking.level.enemy.Balloom;
import cyveto.bomberking.level.enemy.Doll;
import cyveto.bomberking.level.enemy.Enemy;
import cyveto.bomberking.level.enemy.EnemyState;
import cyveto.bomberking.level.enemy.Kondoria;
import cyveto.bomberking.level.enemy.Oneal;
import cyveto.bomberking.level.item.DoorItem;
import cyveto.bomberking.level.item.FlamesItem;
import cyveto.bomberking.level.item.HiddenObject;
import cyveto.bomberking.level.item.MysteryItem;
import cyveto.bomberking.level.item.ObjectState;
import cyveto.bomberking.level.item.SpeedItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The stage and its rules, driven through PlayerController as the play screen drives them. */
@RunWith(RobolectricTestRunner.class)
public class StageTest {
    Preferences preferences;
    Game world;
    PlayerController controller;

    @Before
    public void setUp() {
        // When set, libGDX collections hand out a new iterator on each call instead of a reused
        // one. Nested iteration, in the code under test or in these loops, would otherwise throw.
        com.badlogic.gdx.utils.Collections.allocateIterators = true;
        // Robolectric gives each test a fresh application, so the preferences file named stage
        // starts empty every time.
        preferences = new AndroidPreferences(RuntimeEnvironment.getApplication().getSharedPreferences("stage", 0));
        world = new Game(preferences);
        world.setPlayer(new Player(world, new Vector2(1, 11)));
        // A play screen that is never shown: its sounds are off.
        controller = new PlayerController(world, new cyveto.bomberking.game.Game(null));
        // No direction is held when update() runs, so the player stays where a test puts it.
        controller.releaseAllKeys();
    }

    /**
     * Registers a brick in both the list and the grid. The grid is indexed row y, then column x,
     * and holds 1 for a HardBrick and 2 for any other brick, the same codes the layout test reads
     * after reset.
     */
    private BrickBase brick(BrickBase brick) {
        world.getBricks().add(brick);
        world.tiles[(int) brick.position.y][(int) brick.position.x] = brick instanceof HardBrick ? 1 : 2;
        return brick;
    }

    /**
     * A Balloom is added with no grid mark, as after reset, where an enemy's tile reads 0.
     */
    private Enemy enemy(float x, float y) {
        Enemy enemy = new Balloom(world, new Vector2(x, y));
        world.getEnemies().add(enemy);
        return enemy;
    }

    /**
     * Places a bomb, forces it to BOOM instead of waiting out its fuse, and runs one update, in
     * which the blast is resolved. The placement must succeed, so a test that needs more bombs
     * raises bombs in the preferences first.
     */
    private Bomb explode(int x, int y) {
        assertTrue(world.tryPlaceBomb(x, y, false));
        Bomb bomb = world.getBombs().peek();
        bomb.setState(BombState.BOOM);
        controller.update(0.016f);
        return bomb;
    }

    @Test
    public void blastStopsAtHardBrickDestroysBrickAndKillsEnemyForItsPoints() {
        // Flame level 1 gives power 2, a reach of two tiles: the enemy at 5,7 is two tiles below
        // the bomb and dies, while the hard brick at 6,5 shields the one at 7,5.
        preferences.putInteger(FlamesItem.TYPE, 1).flush();
        brick(new HardBrick(new Vector2(6, 5)));
        BrickBase brick = brick(new Brick(new Vector2(4, 5)));
        Enemy inRange = enemy(5, 7);
        Enemy behindHardBrick = enemy(7, 5);

        explode(5, 5);

        assertEquals(0, world.getBombs().size);
        assertEquals(BrickState.DESTROYING, brick.getState());
        assertEquals(EnemyState.DYING, inRange.getState());
        assertEquals(EnemyState.NONE, behindHardBrick.getState());
        // The 100 points come from the only enemy killed, the brick at 4,5 adding none to the
        // total.
        assertEquals(100, world.score);
        // Every flame of the boom lies in column 5, because bricks on both sides stop the blast
        // before any tile along row 5.
        for (Flame flame : world.getBooms().first().getFlames()) {
            assertEquals(5, flame.getPosition().x, 0);
        }
        // The play screen's animation calls finish both.
        while (brick.getState() != BrickState.DESTROYED) brick.getTimer();
        while (inRange.getState() != EnemyState.DEAD) inRange.getAnimTime();
        // This update removes the finished brick and the dead enemy and sets the brick's tile back
        // to 0.
        controller.update(0.016f);
        assertFalse(world.getBricks().contains(brick, true));
        assertEquals(0, world.tiles[5][4]);
        assertFalse(world.getEnemies().contains(inRange, true));
    }

    @Test
    public void brickShieldsEveryEnemyAndBombBehindIt() {
        // Level 2 gives power 3, and two extra bombs allow three bombs at once. The bombs at 3,5
        // and 2,5 and the enemies at 7,5 and 8,5 all lie within three tiles, but behind the bricks
        // at 4,5 and 6,5, which take the blast.
        preferences.putInteger(FlamesItem.TYPE, 2).putInteger("bombs", 2).flush();
        brick(new Brick(new Vector2(6, 5)));
        brick(new Brick(new Vector2(4, 5)));
        Enemy first = enemy(7, 5);
        Enemy second = enemy(8, 5);
        assertTrue(world.tryPlaceBomb(3, 5, false));
        assertTrue(world.tryPlaceBomb(2, 5, false));

        explode(5, 5);

        assertEquals(EnemyState.NONE, first.getState());
        assertEquals(EnemyState.NONE, second.getState());
        for (Bomb bomb : world.getBombs()) assertNotEquals(BombState.BOOM, bomb.state);
    }

    @Test
    public void bombInTheBlastGoesOffToo() {
        // One extra bomb allows the second placement, and power 1 reaches 6,5 right beside the
        // first bomb.
        preferences.putInteger("bombs", 1).flush();
        assertTrue(world.tryPlaceBomb(6, 5, false));
        explode(5, 5);
        // A bomb hit by a blast only turns to BOOM in that update. It explodes on the next one,
        // which leaves no bombs and two booms.
        assertEquals(BombState.BOOM, world.getBombs().first().state);
        controller.update(0.016f);
        assertEquals(0, world.getBombs().size);
        assertEquals(2, world.getBooms().size);
    }

    @Test
    public void playerDiesInFlameUnlessFrozenOrInvincible() {
        // Moved one tile right of the bomb, the player is inside the power 1 blast.
        world.getPlayer().getPosition().set(6, 5);
        world.invincible = true;
        explode(5, 5);
        assertEquals(PlayerState.IDLE, world.getPlayer().getState());

        world.invincible = false;
        // The flames stay across the following updates, so the same blast is tested again with
        // each protection removed in turn.
        world.getPlayer().setFrozen(true);
        controller.update(0.016f);
        assertEquals(PlayerState.IDLE, world.getPlayer().getState());

        world.getPlayer().setFrozen(false);
        controller.update(0.016f);
        assertEquals(PlayerState.DYING, world.getPlayer().getState());
    }

    @Test
    public void enemyTouchingThePlayerKillsItUnlessInvincible() {
        // An enemy on the player's own tile counts as touching it.
        enemy(1, 11);
        world.invincible = true;
        controller.update(0.016f);
        assertEquals(PlayerState.IDLE, world.getPlayer().getState());
        world.invincible = false;
        controller.update(0.016f);
        assertEquals(PlayerState.DYING, world.getPlayer().getState());
    }

    @Test
    public void bombsStayWithinTheirCountOneATile() {
        // With no bombs preference only one bomb may be down. The value counts bombs beyond the
        // first, so 1 allows two, though never two on one tile. With no flames item taken, the
        // power is 1.
        assertTrue(world.tryPlaceBomb(3, 3, false));
        assertFalse(world.tryPlaceBomb(5, 5, false));
        preferences.putInteger("bombs", 1).flush();
        assertFalse(world.tryPlaceBomb(3, 3, false));
        assertTrue(world.tryPlaceBomb(5, 5, false));
        assertEquals(1, world.getBombs().first().power);
    }

    @Test
    public void itemTakenRaisesItsPowerAndIsKeptOnANewStage() {
        // Both items lie on the player's tile, so updates pick them up.
        world.getHiddenObjects().add(new FlamesItem(new Vector2(1, 11)));
        controller.update(0.016f);
        world.getHiddenObjects().add(new SpeedItem(new Vector2(1, 11)));
        controller.update(0.016f);
        controller.update(0.016f);
        assertEquals(0, world.getHiddenObjects().size);
        assertTrue(world.getPlayer().getSpeed() > 3);

        // A new Game over the same preferences reads the gains back in reset(): speed stays above
        // 3, and one flames item gives power 2 in place of 1.
        Game next = new Game(preferences);
        next.setPlayer(new Player(next, new Vector2(1, 11)));
        next.reset();
        assertTrue(next.getPlayer().getSpeed() > 3);
        assertTrue(next.tryPlaceBomb(1, 11, false));
        assertEquals(2, next.getBombs().first().power);
    }

    @Test
    public void secondMysteryItemRestartsTheOneInvincibilityTimer() throws Exception {
        // The controller's private timer is read by reflection to capture the timer started for
        // the first mystery item.
        Field timer = PlayerController.class.getDeclaredField("timer");
        timer.setAccessible(true);
        world.getHiddenObjects().add(new MysteryItem(new Vector2(1, 11)));
        controller.update(0.016f);
        controller.update(0.016f);
        Timer first = (Timer) timer.get(controller);
        world.getHiddenObjects().add(new MysteryItem(new Vector2(1, 11)));
        controller.update(0.016f);
        controller.update(0.016f);
        assertTrue(world.invincible);
        // A cancelled timer refuses new tasks: the first one no longer counts down.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            public void run() {}
        }, 0));
        controller.stop();
    }

    @Test
    public void wanderingEnemiesTurnOnceOnATile() {
        // 5.03 lies within 1% of tile 5; the 51st step since the last turn rolls a new direction.
        for (Enemy enemy : new Enemy[] {new Balloom(world, new Vector2(2, 5.03f)), new Doll(world, new Vector2(2, 5.03f)),
                new Oneal(world, new Vector2(2, 5.03f)), new Kondoria(world, new Vector2(2, 5.03f))}) {
            enemy.direction = cyveto.bomberking.level.enemy.Direction.RIGHT;
            for (int i = 0; i <= 50; i++) enemy.update(0);
            // The enemy's name labels the failure message; a zero velocity after the 51st step
            // means that kind never chose a way to go.
            assertNotEquals(enemy.getName(), Vector2.Zero, enemy.getVelocity());
        }
    }

    @Test
    public void doorWinsOnlyWithNoEnemyLeft() {
        // The door is on the player's tile, but the enemy at 9,3 keeps the stage from being won.
        // Removing it lets the next update set WON.
        world.getHiddenObjects().add(new DoorItem(new Vector2(1, 11)));
        Enemy enemy = enemy(9, 3);
        controller.update(0.016f);
        assertNotEquals(PlayerState.WON, world.getPlayer().getState());
        world.getEnemies().removeValue(enemy, true);
        controller.update(0.016f);
        assertEquals(PlayerState.WON, world.getPlayer().getState());
    }

    @Test
    public void resetLaysOutTheStageNamedByThePreferences() {
        // Stage 7 comes from the preferences. reset() puts the player back at 1,11 and leaves
        // 1,11, 2,11 and 1,10 free.
        preferences.putInteger("level", 7).flush();
        world.getPlayer().getPosition().set(5, 5);
        world.reset();
        assertEquals(new Vector2(1, 11), world.getPlayer().getPosition());
        assertEquals(0, world.tiles[11][1] + world.tiles[11][2] + world.tiles[10][1]);
        assertEquals(1, world.tiles[0][3] + world.tiles[12][3] + world.tiles[2][2] - world.tiles[0][0] - world.tiles[3][16]);
        // Two hidden objects each lie under a breakable brick, code 2. Four enemies each sit on a
        // free tile more than 4 tiles from 1,11 counted along rows and columns, so an enemy at
        // 3,9, exactly 4 away, would fail.
        assertEquals(2, world.getHiddenObjects().size);
        for (HiddenObject hidden : world.getHiddenObjects()) {
            assertEquals(2, world.tiles[(int) hidden.getPosition().y][(int) hidden.getPosition().x]);
        }
        assertEquals(4, world.getEnemyCount());
        for (Enemy enemy : world.getEnemies()) {
            assertTrue(Math.abs(enemy.getPosition().x - 1) + Math.abs(enemy.getPosition().y - 11) > 4);
            assertEquals(0, world.tiles[(int) enemy.getPosition().y][(int) enemy.getPosition().x]);
        }
        assertFalse(world.invincible);

        // With the bonus flag there are no hidden objects and no enemies, only hard bricks remain,
        // and the player starts invincible.
        preferences.putBoolean("bonus", true).flush();
        world.reset();
        assertTrue(world.invincible);
        assertEquals(0, world.getHiddenObjects().size + world.getEnemyCount());
        for (BrickBase brick : world.getBricks()) assertTrue(brick instanceof HardBrick);
    }

    @Test
    public void flameOnTheDoorBringsEnemiesAndKeepsTheDoor() {
        // Lying bare beside the bomb at 5,5, the door and the flames item are both within the
        // power 1 reach.
        DoorItem door = new DoorItem(new Vector2(6, 5));
        FlamesItem item = new FlamesItem(new Vector2(4, 5));
        world.getHiddenObjects().add(door);
        world.getHiddenObjects().add(item);
        explode(5, 5);
        world.getBooms().first().state = BoomState.BOOM;
        controller.update(0.016f);
        controller.update(0.016f);
        assertEquals(ObjectState.DESTROYED, door.state);
        assertTrue(world.getHiddenObjects().contains(door, true));
        assertFalse(world.getHiddenObjects().contains(item, true));
        // A burnt door stays in the list as DESTROYED while the burnt item is removed. The enemy
        // count, 0 before, becomes 8, and the boom is gone after the two updates.
        assertEquals(8, world.getEnemyCount());
        assertEquals(0, world.getBooms().size);
    }
}
