/*
 * Drives one level per frame: it turns the held-direction map into player movement and resolves
 * each exploding bomb into enemy and player kills, chain detonations, brick destruction and a set
 * of flames. It then removes destroyed bricks, dead enemies, taken items and finished booms, and
 * advances the player and the enemies. The level object holds the shared world state that every
 * step reads and changes: player, bombs, bricks, enemies, hidden objects, booms, score, and the
 * invincible and ended flags. The second game object only receives notifications for placed bombs,
 * exploded bombs and taken items. Input comes through the press and release methods, which write a
 * static map that update reads on its next call. Picking up a mystery item starts a
 * java.util.Timer that runs InvincibilityTask once a second until the invincible flag is cleared.
 */
package cyveto.bomberking.control;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import cyveto.bomberking.bomb.Bomb;
import cyveto.bomberking.bomb.BombState;
import cyveto.bomberking.bomb.BoomState;
import cyveto.bomberking.bomb.Boom;
import cyveto.bomberking.bomb.Brick;
import cyveto.bomberking.bomb.BrickBase;
import cyveto.bomberking.bomb.BrickState;
import cyveto.bomberking.bomb.Flame;
import cyveto.bomberking.bomb.FlameDirection;
import cyveto.bomberking.bomb.Game;
import cyveto.bomberking.bomb.HardBrick;
import cyveto.bomberking.bomb.Player;
import cyveto.bomberking.bomb.PlayerState;
import cyveto.bomberking.level.item.DoorItem;
import cyveto.bomberking.level.item.HiddenObject;
import cyveto.bomberking.level.item.MysteryItem;
import cyveto.bomberking.level.item.ObjectState;
import cyveto.bomberking.level.enemy.Enemy;
import cyveto.bomberking.level.enemy.EnemyState;

public class PlayerController {

    /**
     * Shared by every instance because it is static. The static block seeds all four directions
     * with false, so the unboxing reads in updatePlayerMovement never see null. Keys held when a
     * new controller is created stay held until released.
     */
    static Map<Direction, Boolean> keyStates = new HashMap<>();
    public static boolean soundMuted;
    public static boolean paused;
    public Player player;
    public boolean dead = false;
    Game level;
    TimerTask task;
    Timer timer;
    /**
     * Read by InvincibilityTask on each run; while it is true no ticks are counted, so pausing
     * stretches the invincibility. The constructor clears it.
     */
    public static boolean timerPaused = false;
    /**
     * Seconds of invincibility elapsed. startInvincibility resets it, and InvincibilityTask
     * increments it from the timer's thread and ends invincibility at 20.
     */
    int tickCount;
    /**
     * Written fully qualified because the imported name Game already refers to the level type from
     * the bomb package.
     */
    private cyveto.bomberking.game.Game game;

    public PlayerController(Game level, cyveto.bomberking.game.Game game) {
        this.game = game;
        this.level = level;
        player = level.getPlayer();
        timerPaused = false;
        // No invincibility timer exists until a mystery item is collected; cancelTimer treats null
        // as nothing to cancel.
        task = null;
        timer = null;
    }

    static {
        keyStates.put(Direction.LEFT, false);
        keyStates.put(Direction.RIGHT, false);
        keyStates.put(Direction.UP, false);
        keyStates.put(Direction.DOWN, false);
    }

    /**
     * @param bomb The bomb which is boom right now.
     */
    private void killMonstersInBlast(Bomb bomb) {
        // Gathers enemies whose rounded tile lies 1 to power tiles from the bomb along one of its
        // four arms. Because i starts at 1, an enemy on the bomb's own tile is not caught here,
        // and since each tile matches only one distance, no enemy is added twice.
        Array<Enemy> exposedMonsters = new Array<>();

        float bombX = bomb.getPosition().x;
        float bombY = bomb.getPosition().y;

        for (int i = 1; i <= bomb.power; i++) {
            for (Enemy monster : level.getEnemies()) {
                // Rounding snaps a moving enemy to its nearest tile before the exact comparison,
                // so x 7.6 counts as tile 8.
                float monsterX = Math.round(monster.getPosition().x);
                float monsterY = Math.round(monster.getPosition().y);
                if ((monsterX == bombX + i 
                        && monsterY == bombY)
                        || (monsterX == bombX - i 
                        && monsterY == bombY)
                        || (monsterX == bombX 
                        && monsterY == bombY + i)
                        || (monsterX == bombX 
                        && monsterY == bombY - i)) {
                    exposedMonsters.add(monster);
                }
            }
        }
        // Shielding pass: a brick strictly between an exposed enemy and the bomb on their shared
        // row or column drops that enemy. Bricks of every kind and state count, including soft
        // bricks this same bomb is about to break, since spawnExplosion runs after this in
        // explodeBombs.
        for (BrickBase block : level.getBricks()) {
            // Loops over a copy so that removeValue on the live list cannot disturb this
            // iteration.
            for (Enemy monster : new Array<>(exposedMonsters)) {
                float monsterX = Math.round(monster.getPosition().x);
                float monsterY = Math.round(monster.getPosition().y);
                if (block.getPosition().x == monsterX) {
                    if (block.getPosition().y > monsterY 
                            && block.getPosition().y < bomb.getPosition().y) {
                        exposedMonsters.removeValue(monster, true);
                    }
                    else if (block.getPosition().y < monsterY 
                            && block.getPosition().y > bomb.getPosition().y) {
                        exposedMonsters.removeValue(monster, true);
                    }
                }
                if (block.getPosition().y == monsterY) {
                    // Example: bomb at (5,5), enemy at (8,5), brick at (7,5): 7 is below 8 and
                    // above 5, so the enemy is shielded. A brick at (9,5) lies beyond the enemy
                    // and does not count.
                    if (block.getPosition().x > monsterX 
                            && block.getPosition().x < bomb.getPosition().x) {
                        exposedMonsters.removeValue(monster, true);
                    }
                    else if (block.getPosition().x < monsterX 
                            && block.getPosition().x > bomb.getPosition().x) {
                        exposedMonsters.removeValue(monster, true);
                    }
                }
            }
        }

        for (Enemy monster : exposedMonsters) {
            // The DYING/DEAD test keeps an enemy from being scored twice when several bombs catch
            // it or it also stands in a flame later.
            if (monster.getState() != EnemyState.DYING 
                    && monster.getState() != EnemyState.DEAD) {
                level.score += monster.getPoints();
                monster.setState(EnemyState.DYING);
            }
        }
    }

    /**
     * @param x X value of position where the explosion might hit the player.
     * @param y Y value of position where the explosion might hit the player.
     */
    private void killPlayerAt(int x, int y) {
        // Hits only a player whose rounded position is exactly the given tile. spawnExplosion
        // passes the tile of each soft brick it breaks, so a player overlapping that brick dies
        // with it. Invincibility, an ended level or a frozen player each spare the player.
        if (x == Math.round(level.getPlayer().getPosition().x) 
                && y == Math.round(level.getPlayer().getPosition().y)) {
            if (!level.invincible) {
                if (!level.ended) {
                    if (!level.getPlayer().frozen) {
                        level.getPlayer().setState(PlayerState.DYING);
                    }
                }
            }
        }
    }

    /**
     * @param bomb Bomb which explodes right now.
     */
    private void spawnExplosion(Bomb bomb) {

        // Each flag closes one arm once a brick is met; after that the arm produces no more flames
        // or brick hits at larger distances.
        boolean rightBlocked = false;
        boolean leftBlocked = false;
        boolean upBlocked = false;
        boolean downBlocked = false;

        Array<Flame> flames = new Array<>();
        // The bomb's own tile always gets a MIDDLE flame.
        flames.add(new Flame(new Vector2(bomb.getPosition().x, bomb.getPosition().y), FlameDirection.MIDDLE));

        // Pre-filtering to bricks on the four arms within reach keeps the distance loop below from
        // rescanning every brick on the level.
        Array<BrickBase> bricksToCheck = new Array<>();

        for (int i = 1; i <= bomb.power; i++) {
            for (BrickBase block : level.getBricks()) {
                if ((block.position.x == bomb.getPosition().x + i 
                        && block.position.y == bomb.getPosition().y) 
                        || (block.position.x == bomb.getPosition().x - i 
                        && block.position.y == bomb.getPosition().y)
                        || (block.position.y == bomb.getPosition().y - i 
                        && block.position.x == bomb.getPosition().x)
                        || (block.position.y == bomb.getPosition().y + i 
                        && block.position.x == bomb.getPosition().x)) {
                    bricksToCheck.add(block);
                }
            }
        }
        // Distances go outward one ring at a time, and every brick at distance i is tested before
        // that ring's flames are added. The first brick met therefore stops its arm and never gets
        // a flame itself.
        for (int i = 1; i <= bomb.power; i++) {
            for (BrickBase block : bricksToCheck) {
                if (!upBlocked) {
                    // A hard brick only stops the arm. A soft brick at the same step is also set
                    // DESTROYING and may kill a player on its tile. Up means a larger y here,
                    // matching the flame placed at y + i below.
                    if (block.getType() == HardBrick.NAME && block.getPosition().y - i == bomb.getPosition().y && block.getPosition().x == bomb.getPosition().x) {
                        upBlocked = true;
                    }
                    if (block.getType() == Brick.NAME && block.getPosition().y - i == bomb.getPosition().y && block.getPosition().x == bomb.getPosition().x) {
                        killPlayerAt((int) block.getPosition().x, (int) block.getPosition().y);
                        block.setState(BrickState.DESTROYING);
                        upBlocked = true;
                    }
                }
                if (!downBlocked) {
                    if (block.getType() == HardBrick.NAME && block.getPosition().y + i == bomb.getPosition().y && block.getPosition().x == bomb.getPosition().x) {
                        downBlocked = true;
                    }
                    if (block.getType() == Brick.NAME && block.getPosition().y + i == bomb.getPosition().y && block.getPosition().x == bomb.getPosition().x) {
                        killPlayerAt((int) block.getPosition().x, (int) block.getPosition().y);
                        block.setState(BrickState.DESTROYING);
                        downBlocked = true;
                    }
                }
                if (!leftBlocked) {
                    if (block.getType() == HardBrick.NAME && block.getPosition().y == bomb.getPosition().y && block.getPosition().x == bomb.getPosition().x - i) {
                        leftBlocked = true;
                    }
                    if (block.getType() == Brick.NAME && block.getPosition().y == bomb.getPosition().y && block.getPosition().x == bomb.getPosition().x - i) {
                        killPlayerAt((int) block.getPosition().x, (int) block.getPosition().y);
                        block.setState(BrickState.DESTROYING);
                        leftBlocked = true;
                    }
                }
                if (!rightBlocked) {
                    if (block.getType() == HardBrick.NAME && block.getPosition().y == bomb.getPosition().y && block.getPosition().x == bomb.getPosition().x + i) {
                        rightBlocked = true;
                    }
                    if (block.getType() == Brick.NAME && block.getPosition().y == bomb.getPosition().y && block.getPosition().x == bomb.getPosition().x + i) {
                        killPlayerAt((int) block.getPosition().x, (int) block.getPosition().y);
                        block.setState(BrickState.DESTROYING);
                        rightBlocked = true;
                    }
                }
            }
            // Example: power 2, bomb at (5,5), soft brick at (7,5). At i=1 a flame goes to (6,5).
            // At i=2 the brick is set DESTROYING, the right arm closes and (7,5) gets no flame.
            if (!rightBlocked) {
                flames.add(new Flame(new Vector2(bomb.getPosition().x + i, bomb.getPosition().y), FlameDirection.HORIZONTAL));
            }
            if (!leftBlocked) {
                flames.add(new Flame(new Vector2(bomb.getPosition().x - i, bomb.getPosition().y), FlameDirection.HORIZONTAL));
            }
            if (!upBlocked) {
                flames.add(new Flame(new Vector2(bomb.getPosition().x, bomb.getPosition().y + i), FlameDirection.VERTICAL));
            }
            if (!downBlocked) {
                flames.add(new Flame(new Vector2(bomb.getPosition().x, bomb.getPosition().y - i), FlameDirection.VERTICAL));
            }
        }

        // Arms that ran the full power unblocked get an end cap on their outermost flame; power 2
        // from (5,5) turns (3,5) into LEFT. Blocked arms are skipped and keep plain HORIZONTAL or
        // VERTICAL pieces.
        if (!leftBlocked) {
            for (Flame flame : flames) {
                if (flame.getPosition().x == bomb.getPosition().x - bomb.power && flame.getPosition().y == bomb.getPosition().y) {
                    flame.setDirection(FlameDirection.LEFT);
                }
            }
        }
        if (!rightBlocked) {
            for (Flame flame : flames) {
                if (flame.getPosition().x == bomb.getPosition().x + bomb.power && flame.getPosition().y == bomb.getPosition().y) {
                    flame.setDirection(FlameDirection.RIGHT);
                }
            }
        }
        if (!upBlocked) {
            for (Flame flame : flames) {
                if (flame.getPosition().x == bomb.getPosition().x && flame.getPosition().y - bomb.power == bomb.getPosition().y) {
                    flame.setDirection(FlameDirection.UP);
                }
            }
        }
        if (!downBlocked) {
            for (Flame flame : flames) {
                if (flame.getPosition().x == bomb.getPosition().x && flame.getPosition().y + bomb.power == bomb.getPosition().y) {
                    flame.setDirection(FlameDirection.DOWN);
                }
            }
        }

        // The level keeps this Boom. applyFlameDamage hurts anything on its tiles each update
        // until destroyItemsInFlames removes it.
        level.addBoom(new Boom(flames));
    }

    /**
     * @param bomb The bomb which explodes.
     */
    private void killPlayerInBlast(Bomb bomb) {
        float bombX = bomb.getPosition().x;
        float bombY = bomb.getPosition().y;

        // The player's tile is its position truncated toward zero plus 0.03, so x 6.9 becomes
        // 6.03. It is compared by exact float equality with the bomb's coordinates shifted by
        // whole tiles.
        float playerX = ((int) level.getPlayer().getPosition().x) + 0.03f;
        float playerY = ((int) level.getPlayer().getPosition().y) + 0.03f;

        boolean bombHitsPlayer = false;
        // Unlike the enemy and chain checks, i starts at 0, so a player standing on the bomb's own
        // tile is hit.
        for (int i = 0; i <= bomb.power; i++) {
            if ((playerX == bombX + i 
                    && playerY == bombY) 
                    || (playerX == bombX - i 
                    && playerY == bombY) 
                    || (playerX == bombX 
                    && playerY == bombY + i) 
                    || (playerX == bombX 
                    && playerY == bombY - i)) {
                bombHitsPlayer = true;
            }
        }

        // A brick strictly between the player and the bomb on the same row or column clears the
        // hit. This pass can only turn a hit off, never on.
        for (BrickBase block : level.getBricks()) {
            if (block.getPosition().x == playerX) {
                if (block.getPosition().y > playerY 
                        && block.getPosition().y < bomb.getPosition().y) {
                    bombHitsPlayer = false;
                }
                else if (block.getPosition().y < playerY 
                        && block.getPosition().y > bomb.getPosition().y) {
                    bombHitsPlayer = false;
                }
            }
            if (block.getPosition().y == playerY) {
                if (block.getPosition().x > playerX && block.getPosition().x < bomb.getPosition().x) {
                    bombHitsPlayer = false;
                }
                else if (block.getPosition().x < playerX 
                        && block.getPosition().x > bomb.getPosition().x) {
                    bombHitsPlayer = false;
                }
            }
        }

        // The same three guards as killPlayerAt: an ended level, invincibility or a frozen player
        // each prevent death.
        if (bombHitsPlayer) {
            if (!level.ended) {
                if (!level.invincible) {
                    if (!level.getPlayer().frozen) {
                        player.setState(PlayerState.DYING);
                    }
                }
            }
        }
    }

    /**
     * @param bomb The bomb to check in blast for involved bombs.
     */
    private void detonateChainBombs(Bomb bomb) {
        float bombX = bomb.getPosition().x;
        float bombY = bomb.getPosition().y;

        Array<Bomb> exposedBombs = new Array<>();

        // Bombs 1 to power tiles out on any arm are gathered. The else-if chain adds each bomb at
        // most once per distance, and the exploding bomb itself, at distance 0, is skipped.
        for (int i = 1; i <= bomb.power; i++) {
            for (Bomb fusedBomb : level.getBombs()) {
                float fusedBombX = fusedBomb.getPosition().x;
                float fusedBombY = fusedBomb.getPosition().y;
                if (fusedBombX == bombX + i 
                        && fusedBombY == bombY) {
                    exposedBombs.add(fusedBomb);
                }
                else if (fusedBombX == bombX - i 
                        && fusedBombY == bombY) {
                    exposedBombs.add(fusedBomb);
                }
                else if (fusedBombX == bombX 
                        && fusedBombY == bombY + i) {
                    exposedBombs.add(fusedBomb);
                }
                else if (fusedBombX == bombX 
                        && fusedBombY == bombY - i) {
                    exposedBombs.add(fusedBomb);
                }
            }
        }

        // Same shielding as killMonstersInBlast: a brick strictly between a fused bomb and this
        // one stops the chain. A copy is iterated because removeValue edits the list.
        for (BrickBase block : level.getBricks()) {
            for (Bomb fusedBomb : new Array<>(exposedBombs)) {
                if (block.getPosition().x == fusedBomb.getPosition().x) {
                    if (block.getPosition().y > fusedBomb.getPosition().y 
                            && block.getPosition().y < bomb.getPosition().y) {
                        exposedBombs.removeValue(fusedBomb, true);
                    }
                    else if (block.getPosition().y < fusedBomb.getPosition().y 
                            && block.getPosition().y > bomb.getPosition().y) {
                        exposedBombs.removeValue(fusedBomb, true);
                    }
                }
                if (block.getPosition().y == fusedBomb.getPosition().y) {
                    if (block.getPosition().x > fusedBomb.getPosition().x 
                            && block.getPosition().x < bomb.getPosition().x) {
                        exposedBombs.removeValue(fusedBomb, true);
                    }
                    else if (block.getPosition().x < fusedBomb.getPosition().x 
                            && block.getPosition().x > bomb.getPosition().x) {
                        exposedBombs.removeValue(fusedBomb, true);
                    }
                }
            }
        }

        for (Bomb fusedBomb : exposedBombs) {
            // Setting BOOM does not explode the bomb here; explodeBombs handles it whenever it
            // meets a bomb in that state, in this loop or a later update.
            fusedBomb.setState(BombState.BOOM);
        }
    }

    /**
     * Invincibility-task: After 20 seconds the player is no longer invincible
     */
    private void startInvincibility() {
        // The count restarts at zero and a running timer is cancelled, so picking up another
        // mystery item gives a full twenty seconds again.
        tickCount = 0;
        level.invincible = true;
        cancelTimer();
        task = new InvincibilityTask(this);
        timer = new Timer();
        // The first run comes after 1 ms and then every 1000 ms, so twenty ticks last about twenty
        // seconds plus any time spent paused.
        timer.schedule(task, 1, 1000);
    }

    /**
     * Remove taken items and destroyed items other than the door.
     */
    private void collectItems() {
        // Taken objects are removed and reported through game.onItemTaken, and a taken mystery
        // item restarts invincibility first.
        for (HiddenObject hiddenObject : level.getHiddenObjects()) {
            if (hiddenObject.state == ObjectState.TAKEN) {
                if (hiddenObject.getType() == MysteryItem.TYPE) {
                    startInvincibility();
                }
                level.getHiddenObjects().removeValue(hiddenObject, true);
                game.onItemTaken();
            }
            // A destroyed door stays in the list, and any other destroyed object is dropped.
            // Objects become DESTROYED in destroyItemsInFlames at the end of update, so they
            // vanish on the following update.
            if (hiddenObject.state == ObjectState.DESTROYED) {
                if (hiddenObject.getType() != DoorItem.TYPE) {
                    level.getHiddenObjects().removeValue(hiddenObject, true);
                }
            }
        }
    }

    /**
     * Remove finished booms and destroy the hidden objects under their flames.
     */
    private void destroyItemsInFlames() {
        for (Boom boom : level.getBooms()) {
            // A boom in BoomState.BOOM is finished: it is removed, and each hidden object on one
            // of its flame tiles is marked DESTROYED and passed to level.destroyAt.
            if (boom.getState() == BoomState.BOOM) {
                level.getBooms().removeValue(boom, true);
                for (Flame flame : boom.getFlames()) {
                    for (HiddenObject hiddenObject : level.getHiddenObjects()) {
                        if (hiddenObject.getPosition().x == flame.getPosition().x && hiddenObject.getPosition().y == flame.getPosition().y) {
                            hiddenObject.state = ObjectState.DESTROYED;
                            level.destroyAt(hiddenObject.getPosition());
                        }
                    }
                }
            }
        }
    }

    /**
     * Destroy all blocks defined as destroyed.
     */
    private void removeDestroyedBlocks() {
        for (BrickBase destroyedBlock : level.getBricks()) {
            // Only DESTROYED bricks are removed. Bricks that spawnExplosion set to DESTROYING
            // stay, and they still block flames and shield in the blast checks until they reach
            // DESTROYED.
            if (destroyedBlock.getState() == BrickState.DESTROYED) {
                level.removeBrick(destroyedBlock);
            }
        }
    }

    /**
     * Destroy all enemies defined as dead.
     */
    private void removeDeadMonsters() {
        // A copy is looped over so that removing from the live array skips no enemy. DYING enemies
        // stay until they reach DEAD.
        for (Enemy deadMonster : new Array<>(level.getEnemies())) {
            if (deadMonster.getState() == EnemyState.DEAD) {
                level.getEnemies().removeValue(deadMonster, true);
            }
        }
    }

    /**
     * Kill enemies and the player standing in a flame.
     */
    private void applyFlameDamage() {
        // Runs on every update for every boom still in the level, so anything that walks into a
        // lingering flame is killed too, not only what stood there at the explosion.
        for (Boom boom : level.getBooms()) {
            for (Flame flame : boom.getFlames()) {
                for (Enemy enemy : level.getEnemies()) {
                    float enemyY = Math.round(enemy.getPosition().y);
                    if (Math.round(enemy.getPosition().x) == flame.getPosition().x && enemyY == flame.getPosition().y) {
                        if (enemy.getState() != EnemyState.DYING && enemy.getState() != EnemyState.DEAD) {
                            level.score += enemy.getPoints();
                            enemy.setState(EnemyState.DYING);
                        }
                    }
                }
                // Adding 0.5 and truncating rounds a non-negative coordinate to the nearest tile:
                // y 3.6 gives 4 and y 3.4 gives 3.
                float playerY = (int) (level.getPlayer().getPosition().y + 0.5f);
                if ((int) (level.getPlayer().getPosition().x + 0.5f) == flame.getPosition().x && playerY == flame.getPosition().y) {
                    if (!level.invincible) {
                        if (!level.ended) {
                            if (!level.getPlayer().frozen) {
                                level.getPlayer().setState(PlayerState.DYING);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Check all bombs on level for explosion.
     */
    private void explodeBombs() {
        // Per bomb, the kill checks and chain detection run before spawnExplosion marks soft
        // bricks DESTROYING. Because those checks treat every brick alike, a brick this blast
        // breaks still shields whatever is behind it. The bomb is removed last, after the game is
        // notified.
        for (Bomb explodingBomb : level.getBombs()) {
            if (explodingBomb.state == BombState.BOOM) {
                killMonstersInBlast(explodingBomb);
                if (!level.ended) {
                    killPlayerInBlast(explodingBomb);
                }
                detonateChainBombs(explodingBomb);
                spawnExplosion(explodingBomb);
                game.onBombExploded();
                level.getBombs().removeValue(explodingBomb, true);
            }
        }
    }

    private void updatePlayerMovement() {
        // Key flags are cleared every update and rebuilt from keyStates below. A dying player gets
        // zero movement, keeps its state and ignores all input.
        player.resetKeys();
        if (player.isDying()) {
            player.getMovement().x = 0;
            player.getMovement().y = 0;
            return;
        }

        // Left
        if (keyStates.get(Direction.LEFT)) {
            player.setState(PlayerState.WALKING);
            player.setKeyPressed(cyveto.bomberking.bomb.Direction.LEFT, true);
            player.getMovement().x = -player.getSpeed();
        }

        // Right
        if (keyStates.get(Direction.RIGHT)) {
            // Handled after LEFT, so with both held x would end at +speed, but the opposite-key
            // check below zeroes it.
            player.setKeyPressed(cyveto.bomberking.bomb.Direction.RIGHT, true);
            player.setState(PlayerState.WALKING);
            player.getMovement().x = player.getSpeed();
        }

        // Up
        if (keyStates.get(Direction.UP)) {
            player.setKeyPressed(cyveto.bomberking.bomb.Direction.UP, true);
            player.setState(PlayerState.WALKING);
            player.getMovement().y = player.getSpeed();
        }

        // Down
        if (keyStates.get(Direction.DOWN)) {
            player.setKeyPressed(cyveto.bomberking.bomb.Direction.DOWN, true);
            player.setState(PlayerState.WALKING);
            player.getMovement().y = -player.getSpeed();
        }

        // Opposite keys cancel: with both or neither horizontal key held, x velocity and movement
        // are zeroed. LEFT and UP give movement (-speed, speed), while LEFT, RIGHT and UP give (0,
        // speed).
        if ((keyStates.get(Direction.LEFT) && keyStates.get(Direction.RIGHT)) 
                || (!keyStates.get(Direction.LEFT) && !keyStates.get(Direction.RIGHT))) {
            player.getVelocity().x = 0;
            player.getMovement().x = 0;
        }

        if ((keyStates.get(Direction.UP) && keyStates.get(Direction.DOWN)) 
                || (!keyStates.get(Direction.UP) && !keyStates.get(Direction.DOWN))) {
            player.getVelocity().y = 0;
            player.getMovement().y = 0;
        }

        // IDLE only when no key is held. Holding just LEFT and RIGHT leaves the state WALKING with
        // zero movement.
        if (!keyStates.get(Direction.LEFT) && !keyStates.get(Direction.RIGHT) 
                && !keyStates.get(Direction.UP) && !keyStates.get(Direction.DOWN)) {
            player.getMovement().x = 0;
            player.getMovement().y = 0;
            player.setState(PlayerState.IDLE);
        }
    }

    public void pressLeft() {
        keyStates.put(Direction.LEFT, true);
    }

    public void update(float delta) {
        // Order: movement, then bomb explosions, then removal of destroyed bricks (skipped once
        // the level has ended), dead enemies, flame damage and items. After that the player and
        // enemies advance, and finished booms go last, so their flames have already done damage
        // this update.
        updatePlayerMovement();

        explodeBombs();

        if (!level.ended) {
            removeDestroyedBlocks();
        }
        removeDeadMonsters();
        applyFlameDamage();
        collectItems();

        player.update(delta);

        for (Enemy enemy : level.getEnemies()) {
            enemy.update(delta);
        }

        destroyItemsInFlames();
    }

    public void placeBomb(int x, int y) {
        // No bomb can be placed while dying, and game.onBombPlaced is called only when the level
        // accepts the placement.
        if (!player.isDying() && level.tryPlaceBomb(x, y, true)) {
            game.onBombPlaced();
        }
    }

    public void resetLevel() {
        level.reset();
    }

    public void pressRight() {
        keyStates.put(Direction.RIGHT, true);
    }

    public void pressUp() {
        keyStates.put(Direction.UP, true);
    }

    public void pressDown() {
        keyStates.put(Direction.DOWN, true);
    }

    public void releaseLeft() {
        keyStates.put(Direction.LEFT, false);
    }

    public void releaseRight() {
        keyStates.put(Direction.RIGHT, false);
    }

    public void releaseUp() {
        keyStates.put(Direction.UP, false);
    }

    public void releaseDown() {
        keyStates.put(Direction.DOWN, false);
    }

    public void stop() {
        // Only stops the invincibility timer; level.invincible keeps its current value.
        cancelTimer();
    }

    public void cancelTimer() {
        if (timer != null) {
            // Timer.cancel stops further runs, and when called from InvincibilityTask.run the
            // current run is the last. purge drops cancelled tasks, and nulling the field makes
            // repeated calls no-ops.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void releaseAllKeys() {
        // Resets all four entries of the static map, which the constructor leaves as they were.
        releaseRight();
        releaseLeft();
        releaseDown();
        releaseUp();
    }
}
