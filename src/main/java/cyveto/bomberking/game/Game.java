/*
 * Implements the play screen. show builds a fresh model from the preferences, loads the atlas,
 * controls and sounds, and starts a one-second timer task. render advances the PlayerController,
 * checks the player's state and draws. Touches on the on-screen pad and bomb control become the
 * key codes that keyDown and keyUp handle, and pointerKeys remembers which key each finger holds.
 * A win goes through showResult, which stores score and progress; a death goes through
 * onPlayerDead, which spends a life or ends the game.
 */
package cyveto.bomberking.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntIntMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import cyveto.bomberking.BomberKingGame;
import cyveto.bomberking.bomb.Bomb;
import cyveto.bomberking.bomb.Boom;
import cyveto.bomberking.bomb.BrickBase;
import cyveto.bomberking.bomb.Flame;
import cyveto.bomberking.bomb.HardBrick;
import cyveto.bomberking.bomb.Player;
import cyveto.bomberking.control.PlayerController;
import cyveto.bomberking.level.enemy.Enemy;
import cyveto.bomberking.level.item.HiddenObject;

import static cyveto.bomberking.bomb.Game.HEIGHT;
import static cyveto.bomberking.bomb.Game.WIDTH;

/**
 * The play screen: the stage in the middle, the HUD above it, the pad left of it and the bomb
 * control right of it. Everything is drawn at world position times scale.
 */
public class Game implements InputProcessor, Screen {
	/**
	 * Lives given when the preferences hold none yet.
	 */
	static final int LIVES = 3;
	/**
	 * Entry i uses atlas row 8 + i and ENEMY_FRAME_TIMES[i].
	 */
	static final String[] ENEMY_NAMES = {"Balloom", "Oneal", "Doll", "Minvo", "Kondoria", "Ovapi", "Pass", "Pontan"};
	// Frame length of each enemy's animation, in the units its getAnimTime counts.
	static final float[] ENEMY_FRAME_TIMES = {6f, .5f, .25f, .5f, .5f, .5f, .5f, .2f};

	private SpriteBatch batch;
	/**
	 * Stage rows plus one row for the HUD; show sets the width from the screen aspect.
	 */
	float worldHeight = HEIGHT + 1;
	float worldWidth = 10;
	public float scaleX, scaleY;
	/**
	 * Margin that centres the 17-tile stage. With worldWidth about 24.9 on a 1280x720 screen, the
	 * margin is (24.9 - 17) / 2, about 3.94.
	 */
	float offsetX;

	BomberKingGame game;
	cyveto.bomberking.bomb.Game world;
	public PlayerController playerController;
	public int time;
	/**
	 * A java.util.Timer, so GameTimerTask runs on its own thread, not on the render thread.
	 */
	Timer timer;

	Texture atlasTexture, controlsTexture;
	Map<String, TextureRegion> regions = new HashMap<>();
	Map<String, Animation<TextureRegion>> animations = new HashMap<>();
	// The key each pointer on the pad holds down.
	IntIntMap pointerKeys = new IntIntMap();

	Sound bombPlacedSound, explosionSound, itemTakenSound;
	public boolean soundOn;
	// Lives left, read from the preferences when the stage starts.
	int lives;

	public Game(BomberKingGame game) {
		this.game = game;
	}

	private void loadTextures() {
		atlasTexture = new Texture(Gdx.files.internal("images/atlas.png"));
		// 32 px cells on a 1024 px atlas, cut as the stage start and ending screens cut it.
		int cell = atlasTexture.getWidth() / 32;
		TextureRegion[][] tiles = new TextureRegion(atlasTexture, 0, 0, 8 * cell, 16 * cell).split(cell, cell);
		TextureRegion[][] bomberman = new TextureRegion(atlasTexture, 8 * cell, 0, 8 * cell, 8 * cell).split(cell, cell);
		// Glyphs take two cells each way, so each row holds four glyphs, which matches the keys of
		// up to four characters below.
		TextureRegion[][] glyphs = new TextureRegion(atlasTexture, 0, 16 * cell, 8 * cell, 16 * cell).split(2 * cell, 2 * cell);

		// drawStage looks these names up by HiddenObject.getType. A type with no matching name is
		// not drawn, because draw skips null regions.
		String[][] tileKeys = {{"Door", "HardBrick", "wallpass", "flames"},
				{"bombs", "speed", "detonator", "bombpass", "flamepass", "mystery"}};
		for (int row = 0; row < tileKeys.length; row++)
			for (int col = 0; col < tileKeys[row].length; col++)
				regions.put(tileKeys[row][col], tiles[row][col]);
		// One region per character, so drawText can spell "time", "left" and digits. A space has
		// no region and leaves a gap.
		String[] glyphKeys = {"1234", "5678", "90", "time", "lf"};
		for (int row = 0; row < glyphKeys.length; row++)
			for (int col = 0; col < glyphKeys[row].length(); col++)
				regions.put(glyphKeys[row].substring(col, col + 1), glyphs[row][col]);

		Array<TextureRegion> frames = new Array<>();
		// Three rows of eight give 24 frames.
		for (int row = 0; row <= 2; row++) frames.addAll(bomberman[row]);
		// updateAnimationFrame counts 0 to 66: three units a frame, as on the ending screen.
		animations.put("bomberman", new Animation<>(3f, frames));
		// Brick.getTimer runs 0 to 16.5 while the brick is destroyed.
		animations.put("brick", new Animation<>(2.4f, java.util.Arrays.copyOfRange(tiles[2], 1, 8)));
		// Three frames, looped in drawStage, so a bomb pulses for as long as it lies.
		animations.put("bomb", new Animation<>(5f, java.util.Arrays.copyOfRange(tiles[3], 0, 3)));
		// Flame.advanceLength starts each direction 4/7 apart: four frames a direction.
		frames = new Array<>();
		for (int row = 4; row <= 7; row++) frames.addAll(tiles[row]);
		// Rows 4 to 7 give 32 frames at 1/7 each. For example, getKeyFrame(8/7) is frame 8.
		animations.put("flame", new Animation<>(1 / 7f, frames));
		for (int i = 0; i < ENEMY_NAMES.length; i++)
			animations.put(ENEMY_NAMES[i], new Animation<>(ENEMY_FRAME_TIMES[i], tiles[8 + i]));

		controlsTexture = new Texture(Gdx.files.internal("images/controls.png"));
		// Square cells as tall as the image: cell 0 is the arrow and cell 1 the bomb control.
		TextureRegion[][] controls = TextureRegion.split(controlsTexture, controlsTexture.getHeight(), controlsTexture.getHeight());
		regions.put("arrow", controls[0][0]);
		regions.put("bomb", controls[0][1]);
	}

	private void loadSounds() {
		bombPlacedSound = Gdx.audio.newSound(Gdx.files.internal("audio/bomb-placed.mp3"));
		explosionSound = Gdx.audio.newSound(Gdx.files.internal("audio/explosion.mp3"));
		itemTakenSound = Gdx.audio.newSound(Gdx.files.internal("audio/item-taken.mp3"));
	}

	public void onBombPlaced() {
		// The sounds stay loaded when sound is off; only playing is skipped.
		if (soundOn) bombPlacedSound.play(1);
	}

	public void onBombExploded() {
		if (soundOn) explosionSound.play(1);
	}

	public void onItemTaken() {
		if (soundOn) itemTakenSound.play(1);
	}

	/** Ends the stage clock and the controller's timer; the timer thread calls it too. */
	public synchronized void stop() {
		// timer is set to null after the cancel, so a second stop skips it. synchronized keeps the
		// timer thread and the render thread from running this together.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		playerController.stop();
	}

	/** GameTimerTask brings enemies into a bonus stage; the render thread adds them. */
	void addEnemies(final int count) {
		// Posted because render iterates the enemies array; a change made from the timer thread
		// could land in the middle of a draw.
		Gdx.app.postRunnable(() -> world.addEnemies(count));
	}

	/** The stage is won: keeps score and progress, then the next stage's start screen or the ending. */
	public synchronized void showResult() {
		// render calls this on every frame while the player is WON, so ended makes only the first
		// call count.
		if (world.ended) return;
		world.ended = true;
		stop();
		Gdx.app.postRunnable(() -> {
			Preferences preferences = game.getPreferences();
			int level = preferences.getInteger("level", 1);
			// On a normal stage at or beyond LAST_LEVEL, the level and bonus keys are left as they
			// are.
			boolean last = !world.bonus && level >= BomberKingGame.LAST_LEVEL;
			preferences.putInteger("score", world.score);
			if (world.bonus) {
				preferences.putBoolean("bonus", false);
			} else if (!last) {
				// For example, winning stage 5 stores level 6 and bonus true, so the bonus stage
				// comes before stage 6.
				preferences.putInteger("level", level + 1);
				// A bonus stage follows every fifth stage.
				preferences.putBoolean("bonus", level % 5 == 0);
			}
			preferences.flush();
			// Runs from postRunnable, outside the render call that saw the win.
			dispose();
			game.setScreen(last ? game.endingScreen : game.levelStartScreen);
		});
	}

	/** A life is lost and the stage starts again, or the game is over with no life left. */
	private void onPlayerDead() {
		dispose();
		Preferences preferences = game.getPreferences();
		// lives counts the tries left after this one. With the default 3, deaths store 2, 1 and 0,
		// and the fourth death ends the game.
		if (lives > 0) {
			preferences.putInteger("lives", lives - 1);
			preferences.flush();
			game.setScreen(game.levelStartScreen);
		} else {
			game.endGame();
		}
	}

	private CharacterState getCharacterState() {
		switch (world.getPlayer().getState()) {
			case DYING: return CharacterState.dying;
			case DYING2: return CharacterState.dying2;
			// render treats none as the signal to leave the screen.
			case DEAD: return CharacterState.none;
			case WON: return CharacterState.won;
			default: return CharacterState.walking;
		}
	}

	private void draw(TextureRegion region, float x, float y, float size) {
		// Converts world units to pixels. offsetX moves stage coordinates past the pad margin, and
		// a null region draws nothing.
		if (region != null) batch.draw(region, (offsetX + x) * scaleX, y * scaleY, size * scaleX, size * scaleY);
	}

	private void drawText(String text, float x, float y) {
		for (int i = 0; i < text.length(); i++)
			draw(regions.get(text.substring(i, i + 1)), x + i * 0.7f, y, 0.8f);
	}

	private void drawStage() {
		for (HiddenObject hiddenObject : world.getHiddenObjects()) {
			Vector2 p = hiddenObject.getPosition();
			// Items and the door are drawn only once no brick covers their tile.
			if (world.tiles[(int) p.y][(int) p.x] != 2) draw(regions.get(hiddenObject.getType()), p.x, p.y, 1);
		}
		for (BrickBase brick : world.getBricks()) {
			// Hard bricks do not animate; other bricks show the frame for their own timer.
			TextureRegion region = brick instanceof HardBrick ? regions.get("HardBrick") : animations.get("brick").getKeyFrame(brick.getTimer());
			draw(region, brick.getPosition().x, brick.getPosition().y, 1);
		}
		for (Bomb bomb : world.getBombs())
			draw(animations.get("bomb").getKeyFrame(bomb.advanceElapsed(), true), bomb.getPosition().x, bomb.getPosition().y, 1);
		for (Boom boom : world.getBooms())
			for (Flame flame : boom.getFlames())
				draw(animations.get("flame").getKeyFrame(flame.advanceLength()), flame.getPosition().x, flame.getPosition().y, 1);
		for (Enemy enemy : world.getEnemies())
			draw(animations.get(enemy.getName()).getKeyFrame(enemy.getAnimTime()), enemy.getPosition().x, enemy.getPosition().y, 1);
		Player player = world.getPlayer();
		// Drawn last, so the player is on top.
		draw(animations.get("bomberman").getKeyFrame(player.updateAnimationFrame()), player.getPosition().x, player.getPosition().y, 1);
	}

	private void drawHud() {
		// time counts elapsed seconds, so the display counts down from 200 on normal stages and
		// from 30 on bonus stages.
		drawText("time " + ((world.bonus ? 30 : 200) - time), 0, HEIGHT);
		drawText(String.valueOf(world.score), 7, HEIGHT);
		drawText("left " + lives, 12, HEIGHT);
		// draw adds offsetX back, so the pad centre sits at offsetX / 2, the middle of the left
		// margin, 3 units up.
		float padX = -offsetX / 2;
		for (int i = 0; i < 4; i++) {
			// The arrow points up; it turns a quarter for each other direction.
			float x = padX + (i == 1 ? -1.2f : i == 3 ? 1.2f : 0), y = 3 + (i == 0 ? 1.2f : i == 2 ? -1.2f : 0);
			// The origin (0.6, 0.6) is the centre of the 1.2-unit arrow, so the rotation turns it
			// in place: i = 0 up, 1 left, 2 down, 3 right.
			batch.draw(regions.get("arrow"), (offsetX + x - 0.6f) * scaleX, (y - 0.6f) * scaleY, 0.6f * scaleX, 0.6f * scaleY,
					1.2f * scaleX, 1.2f * scaleY, 1, 1, i * 90);
		}
		// With offsetX added in draw and half the 2-unit size, the centre is at WIDTH + 1.5
		// offsetX. That equals worldWidth - offsetX / 2, the middle of the right margin, with y
		// from 2 to 4.
		draw(regions.get("bomb"), WIDTH + offsetX / 2 - 1, 2, 2);
	}

	/** The key a control stands for at this world point, or -1. */
	private int controlAt(float x, float y) {
		// The bomb hit box lies within 1 unit of the control's centre on both axes, matching the
		// drawn 2x2 square.
		if (Math.abs(x - (worldWidth - offsetX / 2)) < 1 && Math.abs(y - 3) < 1) return Input.Keys.SPACE;
		float dx = x - offsetX / 2, dy = y - 3;
		// The pad answers in a square ring from 0.6 to 1.8 units out on the larger axis. The dead
		// middle and anything farther return -1.
		if (Math.max(Math.abs(dx), Math.abs(dy)) > 1.8f || Math.max(Math.abs(dx), Math.abs(dy)) < 0.6f) return -1;
		// The larger axis wins: a touch at dx 1.0, dy 0.4 gives RIGHT.
		if (Math.abs(dx) > Math.abs(dy)) return dx > 0 ? Input.Keys.RIGHT : Input.Keys.LEFT;
		return dy > 0 ? Input.Keys.UP : Input.Keys.DOWN;
	}

	public void updateScale(int width, int height) {
		scaleX = (float) width / worldWidth;
		scaleY = (float) height / worldHeight;
		offsetX = (worldWidth - WIDTH) / 2;
	}

	@Override
	public boolean keyDown(int keycode) {
		switch (keycode) {
			case Input.Keys.LEFT: playerController.pressLeft(); break;
			case Input.Keys.RIGHT: playerController.pressRight(); break;
			case Input.Keys.UP: playerController.pressUp(); break;
			case Input.Keys.DOWN: playerController.pressDown(); break;
			case Input.Keys.SPACE:
				Player player = world.getPlayer();
				// Rounded, so a player between tiles drops the bomb on the nearer tile.
				playerController.placeBomb(Math.round(player.getPosition().x), Math.round(player.getPosition().y));
				break;
			default: return false;
		}
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		switch (keycode) {
			case Input.Keys.LEFT: playerController.releaseLeft(); break;
			case Input.Keys.RIGHT: playerController.releaseRight(); break;
			case Input.Keys.UP: playerController.releaseUp(); break;
			case Input.Keys.DOWN: playerController.releaseDown(); break;
			default: return false;
		}
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Screen y grows downward and world y upward, hence the subtraction from worldHeight. A
		// bomb tap fires once and is not stored in pointerKeys, so lifting that finger sends
		// keyUp(-1), which does nothing.
		if (controlAt(screenX / scaleX, worldHeight - screenY / scaleY) == Input.Keys.SPACE) return keyDown(Input.Keys.SPACE);
		return touchDragged(screenX, screenY, pointer);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// remove returns -1 for a pointer with no held key, and keyUp ignores -1.
		keyUp(pointerKeys.remove(pointer, -1));
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Sliding over the pad lets go of the old direction and presses the new one.
		int key = controlAt(screenX / scaleX, worldHeight - screenY / scaleY);
		// The bomb control is not a held key, so sliding onto it counts as leaving the pad.
		if (key == Input.Keys.SPACE) key = -1;
		int held = pointerKeys.get(pointer, -1);
		if (key != held) {
			// keyUp and keyDown fall to default for -1, so entering or leaving the pad needs no
			// separate case.
			keyUp(held);
			pointerKeys.put(pointer, key);
			keyDown(key);
		}
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public void dispose() {
		// The timer is cancelled before the resources are released.
		stop();
		Gdx.input.setInputProcessor(null);
		// Any exception on release is swallowed, for example a NullPointerException when show
		// never ran.
		try {
			batch.dispose();
			atlasTexture.dispose();
			controlsTexture.dispose();
			bombPlacedSound.dispose();
			explosionSound.dispose();
			itemTakenSound.dispose();
			regions.clear();
			animations.clear();
		} catch (Exception ignored) {}
	}

	@Override
	public void hide() {
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void pause() {
		// A static flag, shared by every PlayerController, that resume clears again.
		PlayerController.timerPaused = true;
	}

	@Override
	public void render(float delta) {
		// The model moves first, so the state check below and this frame's drawing both reflect
		// this delta.
		playerController.update(delta);

		CharacterState state = getCharacterState();
		if (state == CharacterState.none) {
			// Returns at once, because onPlayerDead has disposed the batch and textures.
			onPlayerDead();
			return;
		}
		// Drawing goes on after a win, because showResult defers disposal to a posted runnable.
		if (state == CharacterState.won) showResult();

		Gdx.gl.glClearColor(0.1f, 0.4f, 0.1f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		drawStage();
		drawHud();
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
		updateScale(width, height);
	}

	@Override
	public void resume() {
		PlayerController.timerPaused = false;
	}

	@Override
	public void show() {
		soundOn = game.getPreferences().getInteger("sound-on") == 1;
		lives = game.getPreferences().getInteger("lives", LIVES);
		// Width follows the aspect ratio, so tiles stay square: scaleX and scaleY both come out as
		// height / 14.
		worldWidth = worldHeight * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
		updateScale(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch = new SpriteBatch();
		loadTextures();
		loadSounds();

		// A new model is built each time the screen shows, from the current preferences.
		world = new cyveto.bomberking.bomb.Game(game.getPreferences());
		world.setPlayer(new Player(world, new Vector2(cyveto.bomberking.bomb.Game.START_X, cyveto.bomberking.bomb.Game.START_Y)));
		playerController = new PlayerController(world, this);
		playerController.releaseAllKeys();
		// Clears keys and pointers so none stays held from the previous stage.
		pointerKeys.clear();
		playerController.resetLevel();

		time = 0;
		timer = new Timer();
		// The first tick comes after one second, then one every second on the timer's thread.
		timer.schedule(new GameTimerTask(this), 1000, 1000);

		Gdx.input.setInputProcessor(this);
		// Back is not caught, so it goes to the activity instead of keyDown.
		Gdx.input.setCatchBackKey(false);
	}
}
