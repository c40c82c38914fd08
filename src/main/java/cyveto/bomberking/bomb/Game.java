/*
 * Holds the model of one stage: the tile grid, bricks, the door and item hidden under bricks,
 * enemies, bombs, explosions and the player. reset lays out a fresh stage from the level and bonus
 * keys in the preferences. The screen's drawing code and the controller read the arrays through
 * the getters. Item pickups are counted in the preferences, and setPlayer and tryPlaceBomb read
 * those counts back, so powers carry over between stages until endGame clears them.
 */
package cyveto.bomberking.bomb;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

import cyveto.bomberking.level.enemy.Balloom;
import cyveto.bomberking.level.enemy.Doll;
import cyveto.bomberking.level.enemy.Enemy;
import cyveto.bomberking.level.enemy.Kondoria;
import cyveto.bomberking.level.enemy.MinvoEnemy;
import cyveto.bomberking.level.enemy.Oneal;
import cyveto.bomberking.level.enemy.OvapiEnemy;
import cyveto.bomberking.level.enemy.PassEnemy;
import cyveto.bomberking.level.enemy.PontanEnemy;
import cyveto.bomberking.level.item.BombItem;
import cyveto.bomberking.level.item.BombPassItem;
import cyveto.bomberking.level.item.DetonatorItem;
import cyveto.bomberking.level.item.DoorItem;
import cyveto.bomberking.level.item.FlamePassItem;
import cyveto.bomberking.level.item.FlamesItem;
import cyveto.bomberking.level.item.HiddenObject;
import cyveto.bomberking.level.item.MysteryItem;
import cyveto.bomberking.level.item.SpeedItem;
import cyveto.bomberking.level.item.WallPassItem;

/**
 * The stage being played: tiles[y][x] hold 0 for free, 1 for hard and 2 for a brick. Taken items
 * are kept in the preferences under their TYPE and counted up.
 */
public class Game {

	public static final int WIDTH = 17;
	public static final int HEIGHT = 13;
	public static final int START_X = 1;
	/**
	 * Row 11, one inside the border, so the start is the corner tile (1, 11).
	 */
	public static final int START_Y = HEIGHT - 2;

	public int[][] tiles = new int[HEIGHT][WIDTH];
	public Player player;
	/**
	 * True only on bonus stages; reset sets it.
	 */
	public boolean invincible = false;
	public boolean ended = false;
	public boolean bonus = false;
	public int score;

	final Preferences preferences;
	final Random random = new Random();
	final Array<BrickBase> bricks = new Array<>();
	final Array<HiddenObject> hiddenObjects = new Array<>();
	final Array<Enemy> enemies = new Array<>();
	final Array<Bomb> bombs = new Array<>();
	final Array<Boom> booms = new Array<>();

	public Game(Preferences preferences) {
		this.preferences = preferences;
		// The score is read here and again in reset, so a fresh model starts from the stored
		// score.
		score = preferences.getInteger("score");
	}

	/** Lays out the stage the preferences name, with the player back at the start. */
	public void reset() {
		// Every value the stage depends on is reread from the preferences. Calling reset again
		// restarts the same stage with the stored score, so points earned in the failed attempt
		// are dropped.
		int level = preferences.getInteger("level", 1);
		bonus = preferences.getBoolean("bonus");
		invincible = bonus;
		ended = false;
		score = preferences.getInteger("score");
		// All five arrays are emptied before refilling, since reset may run on a stage already in
		// play.
		bricks.clear();
		hiddenObjects.clear();
		enemies.clear();
		bombs.clear();
		booms.clear();

		Array<Vector2> brickTiles = new Array<>();
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				tiles[y][x] = 0;
				// Border tiles and every tile with both coordinates even are hard. For example,
				// (2, 2) and (4, 2) are hard, while (3, 2) is free.
				if (x == 0 || y == 0 || x == WIDTH - 1 || y == HEIGHT - 1 || (x % 2 == 0 && y % 2 == 0)) {
					tiles[y][x] = 1;
					bricks.add(new HardBrick(new Vector2(x, y)));
				} else if (!bonus && distanceFromStart(x, y) > 1 && random.nextInt(3) == 0) {
					tiles[y][x] = 2;
					Brick brick = new Brick(new Vector2(x, y));
					bricks.add(brick);
					brickTiles.add(brick.getPosition());
				}
			}
		}
		if (!bonus) {
			// After the shuffle, index 0 hides the door and index 1 the item, so brickTiles must
			// hold at least two positions here.
			brickTiles.shuffle();
			hiddenObjects.add(new DoorItem(brickTiles.get(0).cpy()));
			// The item cycles every eight stages. Stage 1 gives index 0 (flames), stage 8 gives 7
			// (mystery), and stage 9 gives flames again.
			hiddenObjects.add(createItem((level - 1) % 8, brickTiles.get(1).cpy()));
			// One more enemy every five stages, capped at 10. Stage 1 gives 3, stage 10 gives 5,
			// and stage 35 onward gives 10.
			addEnemies(Math.min(3 + level / 5, 10));
		}

		// The player is null until setPlayer has run. Otherwise the same player object is reused:
		// it is moved to the start, and setPlayer gives it its kept powers again.
		if (player != null) {
			player.position.set(START_X, START_Y);
			player.state = PlayerState.IDLE;
			player.stopMovement();
			player.resetKeys();
			setPlayer(player);
		}
	}

	/** The stage's item: flames, bombs, speed, wall pass, bomb pass, flame pass, detonator, mystery. */
	private static HiddenObject createItem(int index, Vector2 position) {
		switch (index) {
			case 0: return new FlamesItem(position);
			case 1: return new BombItem(position);
			case 2: return new SpeedItem(position);
			case 3: return new WallPassItem(position);
			case 4: return new BombPassItem(position);
			case 5: return new FlamePassItem(position);
			case 6: return new DetonatorItem(position);
			default: return new MysteryItem(position);
		}
	}

	/**
	 * Manhattan distance in tiles from the start; for example, (3, 10) is 2 + 1 = 3.
	 */
	private static int distanceFromStart(int x, int y) {
		return Math.abs(x - START_X) + Math.abs(y - START_Y);
	}

	/** One enemy of the kinds this stage has, the harder kinds coming in later stages. */
	private Enemy createEnemy(Vector2 position) {
		// One kind below stage 5, one more every five stages, capped at 8. At stage 12, kinds = 1
		// + 2 = 3, so the pick is Balloom, Oneal or Doll.
		int kinds = Math.min(8, 1 + preferences.getInteger("level", 1) / 5);
		switch (random.nextInt(kinds)) {
			case 1: return new Oneal(this, position);
			case 2: return new Doll(this, position);
			case 3: return new MinvoEnemy(this, position);
			case 4: return new Kondoria(this, position);
			case 5: return new OvapiEnemy(this, position);
			case 6: return new PassEnemy(this, position);
			case 7: return new PontanEnemy(this, position);
			default: return new Balloom(this, position);
		}
	}

	/** Brings enemies in on free tiles away from the player's start. */
	public void addEnemies(int count) {
		// Only inner free tiles more than four steps from the start qualify.
		Array<Vector2> free = new Array<>();
		for (int y = 1; y < HEIGHT - 1; y++)
			for (int x = 1; x < WIDTH - 1; x++)
				if (tiles[y][x] == 0 && distanceFromStart(x, y) > 4) free.add(new Vector2(x, y));
		// Each chosen tile leaves the list, so no two new enemies share a tile. If free tiles run
		// out, fewer than count are added.
		for (int i = 0; i < count && free.size > 0; i++) {
			enemies.add(createEnemy(free.removeIndex(random.nextInt(free.size))));
		}
	}

	public Player getPlayer() { return player; }

	/** Keeps the player and gives it the items kept from earlier stages. */
	public void setPlayer(Player player) {
		this.player = player;
		// Every kept count is read fresh. Speed uses the count itself as its level; the pass
		// powers only need a count above zero.
		player.setSpeedLevel(preferences.getInteger(SpeedItem.TYPE));
		player.setCanPassBricks(preferences.getInteger(WallPassItem.TYPE) > 0);
		player.setIgnoreBombs(preferences.getInteger(BombPassItem.TYPE) > 0);
		player.setFrozen(preferences.getInteger(FlamePassItem.TYPE) > 0);
	}

	/** Keeps the item in the preferences and gives its power to the player at once. */
	public void collectItem(String type) {
		// Counts add up: a second flames item makes FlamesItem.TYPE 2, which gives a bomb range of
		// 3 in tryPlaceBomb. flush writes the count at once.
		preferences.putInteger(type, preferences.getInteger(type) + 1);
		preferences.flush();
		setPlayer(player);
	}

	public Array<BrickBase> getBricks() { return bricks; }

	public void removeBrick(BrickBase brick) {
		// Removal is by identity, and the tile is freed as well, so tiles and bricks stay in step.
		bricks.removeValue(brick, true);
		tiles[(int) brick.getPosition().y][(int) brick.getPosition().x] = 0;
	}

	public Array<HiddenObject> getHiddenObjects() { return hiddenObjects; }

	public Array<Enemy> getEnemies() { return enemies; }

	public int getEnemyCount() { return enemies.size; }

	public Array<Bomb> getBombs() { return bombs; }

	/** Places a bomb within the kept bomb count, one a tile, with the kept flames as its range. */
	public boolean tryPlaceBomb(int x, int y, boolean ticking) {
		// The limit is one bomb plus one per kept bomb item. With BombItem.TYPE at 2, a third bomb
		// is placed but a fourth is refused.
		if (bombs.size >= 1 + preferences.getInteger(BombItem.TYPE)) return false;
		for (Bomb bomb : bombs) {
			if (bomb.getPosition().x == x && bomb.getPosition().y == y) return false;
		}
		// Range is one plus the kept flames count.
		bombs.add(new Bomb(new Vector2(x, y), ticking, 1 + preferences.getInteger(FlamesItem.TYPE)));
		return true;
	}

	public Array<Boom> getBooms() { return booms; }

	public void addBoom(Boom boom) { booms.add(boom); }

	/** A flame reached an item or the door: an item is lost, the door stays, enemies come out. */
	public void destroyAt(Vector2 position) {
		// PlayerController has marked the object DESTROYED; it drops every such object but the door.
		for (int i = 0; i < 4; i++) {
			// Each enemy gets its own copy of the position, and its kind follows createEnemy's
			// stage rules.
			enemies.add(createEnemy(position.cpy()));
		}
	}
}
