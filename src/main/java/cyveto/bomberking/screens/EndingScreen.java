/*
 * Shows the closing scene: a congratulations image above a row of bricks, a player sprite walking
 * right along the bricks, and looping music, then hands control back to the game once the walk is
 * over. show() reads the sound preference and loads the textures, animation and music. It also
 * creates the Game world with a player already walking right at speed 3. render() advances that
 * player, draws the background and then the sprite, and keeps the music running. drawBomberman()
 * stops the player at the right edge, which sets the IDLE state that touchDown() waits for before
 * it disposes the screen and calls endGame().
 */
package cyveto.bomberking.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;
import java.util.Map;

import cyveto.bomberking.BombMainActivity;
import cyveto.bomberking.BomberKingGame;
import cyveto.bomberking.bomb.Direction;
import cyveto.bomberking.bomb.Game;
import cyveto.bomberking.bomb.Player;
import cyveto.bomberking.bomb.PlayerState;

public class EndingScreen implements InputProcessor, Screen {
	private Game world;
	private SpriteBatch batch;
	public OrthographicCamera camera;
	private int screenWidth, screenHeight;

	/**
	 * World units: the height is fixed at 12, while the width starts at 10 and is replaced in
	 * show() by 12 times the screen aspect ratio, so one world unit is square on screen.
	 */
	float worldHeight = 12;
	float worldWidth = 10;
	/**
	 * Pixels per world unit; every world position and size is multiplied by these before it is
	 * drawn with the batch.
	 */
	public float scaleX, scaleY;

	BomberKingGame game;

	// Musik
	Music music;
	public boolean soundOn;

	// Sprites + Verwaltung
	Texture atlasTexture, congratulationsTexture;
	/**
	 * Created anew in each show() and cleared in dispose(); the keys used are "brick" and
	 * "bomberman".
	 */
	public Map<String, TextureRegion> regions;
	public Map<String, Animation<TextureRegion>> animations;


	public EndingScreen(BomberKingGame game) {
		this.game = game;
	}
	/**
	 * Takes the first three rows of the 8-column sprite grid, row by row, giving 24 frames: frame
	 * 0 is [0][0], frame 8 is [1][0] and frame 23 is [2][7]. Each frame lasts 3 in the units of
	 * the time passed to getKeyFrame, so with looping a time of 7.5 gives frame 2 and a time of 72
	 * wraps back to frame 0.
	 */
	private void createBombermanAnimation(TextureRegion[][] bombTexture) {
		// Bomberman-Animationsframes werden einzelnen Indexpositionen innerhalb des TextureRegionarrays hinzugefügt
		TextureRegion bombermanFrames[] = new TextureRegion[24];
		int bombermanIndex = 0;
		for(int row = 0; row <= 2; row++){
			for(int column = 0; column <= 7; column++){
				bombermanFrames[bombermanIndex++] = bombTexture[row][column];
			}
		}
		animations.put("bomberman", new Animation<TextureRegion>(3f,bombermanFrames));
	}
	/**
	 * Narrows the atlas by repeated halving: the left half, then its top half, then that area's
	 * left half, which is cut into an 8-column by 16-row grid for the brick. The right half of the
	 * same area is halved again, and its top is cut into an 8 by 8 grid of player frames. split
	 * returns regions indexed [row][column].
	 */
	private void loadTextures() {
		congratulationsTexture = new Texture(Gdx.files.internal("images/congratilations.png"));

		atlasTexture = new Texture(Gdx.files.internal("images/atlas.png"));
		TextureRegion[][] tempAtlasRegions = TextureRegion.split(atlasTexture, atlasTexture.getWidth() / 2, atlasTexture.getHeight());

		TextureRegion[][] gamePlayTexture = tempAtlasRegions[0][0].split(tempAtlasRegions[0][0].getRegionWidth(), tempAtlasRegions[0][0].getRegionHeight() / 2);

		TextureRegion[][] firstTileTexture = gamePlayTexture[0][0].split(gamePlayTexture[0][0].getRegionWidth()/2,gamePlayTexture[0][0].getRegionHeight());
		TextureRegion[][] firstTileRegions = firstTileTexture[0][0].split(firstTileTexture[0][0].getRegionWidth()/8, firstTileTexture[0][0].getRegionHeight()/16);
		regions.put("brick", firstTileRegions[2][1]);

		TextureRegion[][] secondTileTexture = firstTileTexture[0][1].split(firstTileTexture[0][1].getRegionWidth(), firstTileTexture[0][1].getRegionHeight() / 2);
		TextureRegion[][] bombermanTexture= secondTileTexture[0][0].split(secondTileTexture[0][0].getRegionWidth()/8, secondTileTexture[0][0].getRegionHeight()/8);
		createBombermanAnimation(bombermanTexture);
	}

	/**
	 * Once the player reaches x >= worldWidth, its horizontal movement is zeroed, the right key is
	 * released and the state is set to IDLE; that state is what lets touchDown() end the screen.
	 * The sprite is drawn one world unit square at the player's position.
	 */
	private void drawBomberman() {
		Player p = world.getPlayer();

		if(p.getPosition().x >= worldWidth) {
			p.getMovement().x = 0.0f;
			p.setState(PlayerState.IDLE);
			p.setKeyPressed(Direction.RIGHT, false);
		}

		float frameTime = p.updateAnimationFrame();
		batch.draw(animations.get("bomberman").getKeyFrame(frameTime, true), p.getPosition().x*scaleX, p.getPosition().y*scaleY, 1*scaleX ,1*scaleY) ;
	}

	private void loadMusic() {
		music = Gdx.audio.newMusic(Gdx.files.internal("audio/ending-theme.mp3"));
	}

	/**
	 * Called on every rendered frame, so the isPlaying check keeps play() from restarting the
	 * track; the first call starts it looping.
	 */
	private void loopMusic() {
		if(!music.isPlaying()) {
			music.setLooping(true);
			music.play();
		}
	}

	/**
	 * Layout in world units with a height of 12: the image sits at y 6 with height worldWidth/6,
	 * and the bricks fill y 2 to 3, where the player, starting at y 3, walks. (int)worldWidth+1
	 * bricks cover a fractional width, so 21.33 units gives 22 bricks.
	 */
	public void drawBackground(){
		batch.draw(congratulationsTexture, 0, (worldHeight/2)*scaleY, worldWidth*scaleX, (worldWidth/6)*scaleY) ;
		for(int i=0;i<(int)worldWidth+1;i++){
			batch.draw(regions.get("brick"), i*scaleX, (worldHeight/6)*scaleY, 1*scaleX ,1*scaleY) ;
		}
	}

	/**
	 * Example: 1920 by 1080 pixels with worldWidth 21.33 gives scaleX 1920/21.33 = 90 and scaleY
	 * 1080/12 = 90.
	 */
	public void updateScale(int width, int height) {
		screenWidth = width;
		screenHeight = height;

		scaleX = (float)screenWidth / worldWidth;
		scaleY = (float)screenHeight / worldHeight;
	}

	@Override
	public boolean keyDown(int keycode) {
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Touches made before the walk ends are consumed but ignored; after it, the resources are
		// freed first and endGame() takes over.
		if(world.getPlayer().getState() == PlayerState.IDLE) {
			dispose();
			game.endGame();
		}

		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {

		// Reports the release as handled only on Android.
		if(Gdx.app.getType().equals(Application.ApplicationType.Android)) return true;
		else return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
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
		// The music is stopped and freed outside the try block. The batch, textures and maps are
		// freed inside it, where any exception is swallowed and the remaining releases are
		// skipped. Input is detached so no further touches reach the disposed screen.
		music.stop();
		music.dispose();

		Gdx.input.setInputProcessor(null);

		try {
			batch.dispose();
			atlasTexture.dispose();
			congratulationsTexture.dispose();
			regions.clear();
			animations.clear();
		} catch(Exception ignored) {}
	}

	@Override
	public void hide() {
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void pause() {
	}

	@Override
	public void render(float delta) {
		// The player is advanced before drawing, so drawBomberman() sees this frame's position.
		world.getPlayer().update(delta);

		// Clear der letzten Szene
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		//Mit dem BatchRendering die Texturen anzeigen lassen

		batch.begin();
		drawBackground();
		drawBomberman();
		batch.end();

		if(soundOn) {
			loopMusic();
		}
	}

	@Override
	public void resize(int width, int height) {
		updateScale(width, height);

		screenWidth = width;
		screenHeight = height;
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {
		// Sound plays only when the stored "sound-on" value is exactly 1.
		soundOn = game.getPreferences().getInteger("sound-on") == 1;

		regions = new HashMap<String, TextureRegion>();
		animations = new HashMap<String, Animation<TextureRegion>>();

		// These scales use the worldWidth from before the next line; resize() recomputes them from
		// the new width through updateScale().
		scaleX = (float)screenWidth / worldWidth;
		scaleY = (float)screenHeight / worldHeight;

		// For example, 12*1920/1080 = 21.33 units across.
		worldWidth = worldHeight * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();

		batch = new SpriteBatch();

		camera = new OrthographicCamera(worldWidth, worldHeight);
		camera.position.set(worldWidth / 2, worldHeight / 2, 0);

		loadMusic();
		loadTextures();


		Gdx.input.setInputProcessor(this);

		world = new Game(game.getPreferences());
		// The player starts at x 0 and y worldHeight/6+1 = 3, on top of the brick row. It presses
		// right with horizontal movement 3 in the WALKING state, so it walks in from the left edge
		// until drawBomberman() stops it.
		world.setPlayer(new Player(world, new Vector2(0, ((worldHeight/6))+1) ));
		world.getPlayer().setKeyPressed(Direction.RIGHT,true);
		world.getPlayer().getMovement().x=3;
		world.getPlayer().setState(PlayerState.WALKING);

		BombMainActivity.synchronizeLock();
	}
}
