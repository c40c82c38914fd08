/*
 * Shows the card before a level on a black background: the five letter sprites sG, tG, aG, gG and
 * eG followed by the current level's characters, or a fallback set of letters when that fails. A
 * sound plays once, about 0.6 seconds after the screen appears. show() resets the timing and sound
 * flags, sizes the world, loads the sound and sprite regions, and takes input, including the back
 * key. render() draws the title and drives the delayed sound. Any touch disposes the screen and
 * switches to game.gameScreen, while the back key disposes it and returns to game.menuScreen.
 */
package cyveto.bomberking.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import cyveto.bomberking.BomberKingGame;

public class LevelStartScreen implements InputProcessor, Screen {
	private SpriteBatch batch;
	public OrthographicCamera camera;
	private int screenWidth, screenHeight;

	/**
	 * The height is fixed at 10 units, and show() replaces the width with 10 times the aspect
	 * ratio: 17.78 at 1920 by 1080, which gives 108 pixels per unit both ways.
	 */
	float worldHeight = 10;
	float worldWidth = 10;
	public float scaleX, scaleY;

	BomberKingGame game;

	// Sprites + Verwaltung
	Texture atlasTexture;
	public Map<String, TextureRegion> regions;

	// Level Start Sound
	Timer timer;
	TimerTask timerTask;
	/**
	 * Seconds since show(), accumulated in render() to delay the sound.
	 */
	float elapsedTime;
	Sound levelStartSound;
	/**
	 * True once the sound has been started for this showing; it keeps playSound() from repeating
	 * the sound on every frame and is reset by pause(), releaseResources() and show().
	 */
	boolean soundPlaying;
	public boolean soundOn;

	public LevelStartScreen(BomberKingGame game) {
		this.game = game;
	}

	// Einzelne Sprites werden in TextureRegions gespeichert
	private void loadAtlasRegions () {
		// Uses the same atlas halving as the ending screen: the left half, its top half, and that
		// area's left half cut into 8 columns by 16 rows for the tiles keyed "Door" through
		// "bombpass". The lower half of the same region is halved, and its left part is cut into 4
		// columns by 8 rows holding the digit, lowercase and "G" keys. Every index is
		// [row][column].
		atlasTexture = new Texture(Gdx.files.internal("images/atlas.png"));
		TextureRegion[][] tempAtlasRegions = TextureRegion.split(atlasTexture, atlasTexture.getWidth() / 2, atlasTexture.getHeight());

		TextureRegion[][] gamePlayTexture = tempAtlasRegions[0][0].split(tempAtlasRegions[0][0].getRegionWidth(), tempAtlasRegions[0][0].getRegionHeight() / 2);

		TextureRegion[][] firstTileTexture = gamePlayTexture[0][0].split(gamePlayTexture[0][0].getRegionWidth()/2,gamePlayTexture[0][0].getRegionHeight());
		TextureRegion[][] firstTileRegions = firstTileTexture[0][0].split(firstTileTexture[0][0].getRegionWidth()/8, firstTileTexture[0][0].getRegionHeight()/16);
		regions.put("Door", firstTileRegions[0][0]);
		regions.put("HardBrick", firstTileRegions[0][1]);
		regions.put("wallpass", firstTileRegions[0][2]);
		regions.put("flames", firstTileRegions[0][3]);
		regions.put("bombs", firstTileRegions[1][0]);
		regions.put("speed", firstTileRegions[1][1]);
		regions.put("detonator", firstTileRegions[1][2]);
		regions.put("bombpass", firstTileRegions[1][3]);

		TextureRegion[][] secondTileTexture = gamePlayTexture[1][0].split(gamePlayTexture[1][0].getRegionWidth()/2, gamePlayTexture[1][0].getRegionHeight());
		TextureRegion[][] secondTileRegions = secondTileTexture[0][0].split(secondTileTexture[0][0].getRegionWidth()/4, secondTileTexture[0][0].getRegionHeight()/8);
		// The digits are keyed by their own character, so a level string such as "12" maps
		// directly to the keys "1" and "2".
		regions.put("1", secondTileRegions[0][0]);
		regions.put("2", secondTileRegions[0][1]);
		regions.put("3", secondTileRegions[0][2]);
		regions.put("4", secondTileRegions[0][3]);
		regions.put("5", secondTileRegions[1][0]);

		regions.put("6", secondTileRegions[1][1]);
		regions.put("7", secondTileRegions[1][2]);
		regions.put("8", secondTileRegions[1][3]);
		regions.put("9", secondTileRegions[2][0]);
		regions.put("0", secondTileRegions[2][1]);
		regions.put("t", secondTileRegions[3][0]);
		regions.put("i", secondTileRegions[3][1]);
		regions.put("m", secondTileRegions[3][2]);
		regions.put("e", secondTileRegions[3][3]);
		regions.put("l", secondTileRegions[4][0]);
		regions.put("f", secondTileRegions[4][1]);

		regions.put("cG", secondTileRegions[7][2]);
		regions.put("iG", secondTileRegions[7][1]);
		regions.put("sG", secondTileRegions[7][0]);
		regions.put("tG", secondTileRegions[5][0]);
		regions.put("aG", secondTileRegions[5][1]);
		regions.put("gG", secondTileRegions[5][2]);
		regions.put("eG", secondTileRegions[5][3]);
		regions.put("bG", secondTileRegions[6][0]);
		regions.put("oG", secondTileRegions[6][1]);
		regions.put("nG", secondTileRegions[6][2]);
		regions.put("uG", secondTileRegions[6][3]);
		regions.put("circle", secondTileRegions[6][3]);
	}

	private void loadSound() {
		levelStartSound = Gdx.audio.newSound(Gdx.files.internal("audio/level-start.mp3"));
	}

	/**
	 * Plays at full volume (1) only when sound is enabled and it has not already started since
	 * show() or the last pause().
	 */
	private void playSound() {
		if(!soundPlaying && soundOn) {
			levelStartSound.play(1);
			soundPlaying = true;
		}
	}

	private void releaseResources() {
		// All releases share one try block, so an exception silently stops the ones after it.
		try {
			levelStartSound.stop();
			levelStartSound.dispose();
			soundPlaying = false;

			batch.dispose();
			atlasTexture.dispose();
			regions.clear();
		} catch(Exception ignored) {}
	}

	/**
	 * Draws the level's characters from 0.4*worldWidth+3.8 in steps of 0.7, then the five "G"
	 * letters at 0.4*worldWidth plus 0, 0.7, 1.4, 2.1 and 2.8, all at y 5. With worldWidth 17.78
	 * and level "12", "1" is at x 10.91 and "2" at x 11.61. The characters come first, so an
	 * exception from the level string, such as a null one failing at length(), jumps to the
	 * fallback before any "G" letter of this block is drawn.
	 */
	public void drawLevelTitle(){
		try{
			String currentLevel = game.getCurrentLevel();
			int length = currentLevel.length();
			for(int i = 0; i < length; i++){
				batch.draw(regions.get(currentLevel.substring(i, i+1)), (worldWidth*0.4f +3.8f +i*0.7f)*scaleX, ((worldHeight/2)*scaleY), 1*scaleX ,1*scaleY ) ;
			}
			batch.draw(regions.get("sG"), ((worldWidth*0.4f ))*scaleX, ((worldHeight/2)*scaleY), 1*scaleX ,1*scaleY);
			batch.draw(regions.get("tG"), ((worldWidth*0.4f + 0.7f))*scaleX, ((worldHeight/2)*scaleY), 1*scaleX ,1*scaleY);
			batch.draw(regions.get("aG"), ((worldWidth*0.4f + 1.4f))*scaleX, ((worldHeight/2)*scaleY), 1*scaleX ,1*scaleY);
			batch.draw(regions.get("gG"), ((worldWidth*0.4f + 2.1f))*scaleX, ((worldHeight/2)*scaleY), 1*scaleX ,1*scaleY);
			batch.draw(regions.get("eG"), ((worldWidth*0.4f + 2.8f))*scaleX, ((worldHeight/2)*scaleY), 1*scaleX ,1*scaleY);
		}catch (Exception e){
			// Ohne gueltigen Level-Text wird "BONUS STAGE" angezeigt
			try{
				// Fallback: five letters from 0.2*worldWidth at steps of 0.7, then five more at
				// 0.4*worldWidth plus offsets from 3.8 to 6.5. A failure here is swallowed and
				// leaves the frame without a title.
				batch.draw(regions.get("bG"), ((worldWidth*0.2f ))*scaleX, ((worldHeight/2)*scaleY), 1*scaleX ,1*scaleY);
				batch.draw(regions.get("oG"), ((worldWidth*0.2f + 0.7f))*scaleX, ((worldHeight/2)*scaleY), 1*scaleX ,1*scaleY);
				batch.draw(regions.get("nG"), ((worldWidth*0.2f + 1.4f))*scaleX, ((worldHeight/2)*scaleY), 1*scaleX ,1*scaleY);
				batch.draw(regions.get("uG"), ((worldWidth*0.2f + 2.1f))*scaleX, ((worldHeight/2)*scaleY), 1*scaleX ,1*scaleY);
				batch.draw(regions.get("sG"), ((worldWidth*0.2f + 2.8f))*scaleX, ((worldHeight/2)*scaleY), 1*scaleX ,1*scaleY);
				batch.draw(regions.get("sG"), ((worldWidth*0.4f + 3.8f))*scaleX, ((worldHeight/2)*scaleY), 1*scaleX ,1*scaleY);
				batch.draw(regions.get("tG"), ((worldWidth*0.4f + 4.5f))*scaleX, ((worldHeight/2)*scaleY), 1*scaleX ,1*scaleY);
				batch.draw(regions.get("aG"), ((worldWidth*0.4f + 5.2f))*scaleX, ((worldHeight/2)*scaleY), 1*scaleX ,1*scaleY);
				batch.draw(regions.get("gG"), ((worldWidth*0.4f + 5.9f))*scaleX, ((worldHeight/2)*scaleY), 1*scaleX ,1*scaleY);
				batch.draw(regions.get("eG"), ((worldWidth*0.4f + 6.5f))*scaleX, ((worldHeight/2)*scaleY), 1*scaleX ,1*scaleY);
			}catch(Exception ignored) {}
		}
	}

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
		// BACK reaches this method only because show() turns on setCatchBackKey(true); the screen
		// is freed before the menu screen is set.
		if(keycode == Input.Keys.BACK) {
			dispose();
			game.setScreen(game.menuScreen);
		}

		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Any touch anywhere starts the level: the resources are freed, then gameScreen is set.
		dispose();

		game.setScreen(game.gameScreen);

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
		releaseResources();

		Gdx.input.setInputProcessor(null);
		// Hands the back key back to the system by turning catching off again.
		Gdx.input.setCatchBackKey(false);
	}

	@Override
	public void hide() {
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void pause() {
		// Stops the sound and clears the flag so that resume() can play it again.
		levelStartSound.stop();
		soundPlaying = false;
	}

	@Override
	public void render(float delta) {
		// Clear der letzten Szene
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		//Mit dem BatchRendering die Texturen anzeigen lassen

		batch.begin();
		drawLevelTitle();
		batch.end();

		// The delay uses accumulated frame time; at 60 frames per second, with a delta of 1/60,
		// the sound starts after about 36 frames.
		elapsedTime += delta;
		if(elapsedTime>= 0.6 && soundOn) {
			playSound();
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
		// Plays right away if the sound was stopped by pause(), without waiting for the 0.6 second
		// delay; playSound() still checks soundOn.
		playSound();
	}

	@Override
	public void show() {

		// Reset on every showing so the delay and the single play start over each time the screen
		// appears.
		soundPlaying = false;
		elapsedTime = 0;

		regions = new HashMap<String, TextureRegion>();

		soundOn = game.getPreferences().getInteger("sound-on") == 1;

		// These scales use the worldWidth from before the next line; resize() recomputes them from
		// the new width through updateScale().
		scaleX = (float)screenWidth / worldWidth;
		scaleY = (float)screenHeight / worldHeight;

		worldWidth = worldHeight * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();

		batch = new SpriteBatch();

		timerTask = null;
		timer = null;

		camera = new OrthographicCamera(worldWidth, worldHeight);
		camera.position.set(worldWidth / 2, worldHeight / 2, 0);

		loadSound();
		loadAtlasRegions();


		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchBackKey(true);
	}
}
