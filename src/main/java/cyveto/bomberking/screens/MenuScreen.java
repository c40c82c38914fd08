/*
 * Draws the menu's two controls from one strip texture and turns taps into actions. Start disposes
 * this screen's resources and moves to the stage start screen. The sound control flips sound-on in
 * the shared preferences and flushes it. render reads sound-on on every frame, so the icon always
 * follows the stored value.
 */
package cyveto.bomberking.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import cyveto.bomberking.BomberKingGame;

/**
 * The menu: a start control and a sound control that switches sound-on between 1 and 0. The back
 * key is not caught, so it reaches the activity.
 */
public class MenuScreen implements InputProcessor, Screen {
	private SpriteBatch batch;
	/**
	 * Ten units tall; show resets the width from the aspect ratio so units stay square.
	 */
	float worldHeight = 10;
	float worldWidth = 10;
	public float scaleX, scaleY;

	BomberKingGame game;

	Texture menuTexture;
	TextureRegion startRegion, soundOnRegion, soundOffRegion;
	// Where the controls lie, in world units.
	Rectangle startBounds = new Rectangle(), soundBounds = new Rectangle();

	public MenuScreen(BomberKingGame game) {
		this.game = game;
	}

	public void updateScale(int width, int height) {
		scaleX = (float)width / worldWidth;
		scaleY = (float)height / worldHeight;
	}

	private void draw(TextureRegion region, Rectangle bounds) {
		batch.draw(region, bounds.x*scaleX, bounds.y*scaleY, bounds.width*scaleX, bounds.height*scaleY);
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Screen y runs downward and world y upward, so the touch is flipped before the bounds are
		// checked.
		float x = screenX / scaleX, y = worldHeight - screenY / scaleY;
		if(startBounds.contains(x, y)) {
			// Resources are released first; show builds them again when the menu returns.
			dispose();
			game.setScreen(game.levelStartScreen);
		}
		else if(soundBounds.contains(x, y)) {
			Preferences preferences = game.getPreferences();
			// Any stored value other than 1, including the 0 an unset key reads as, becomes 1.
			preferences.putInteger("sound-on", preferences.getInteger("sound-on") == 1 ? 0 : 1);
			preferences.flush();
		}
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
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
		Gdx.input.setInputProcessor(null);
		try {
			// Exceptions are swallowed, for example when show never ran and the fields are null.
			batch.dispose();
			menuTexture.dispose();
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
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.begin();
		draw(startRegion, startBounds);
		draw(game.getPreferences().getInteger("sound-on") == 1 ? soundOnRegion : soundOffRegion, soundBounds);
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
		updateScale(width, height);
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {
		worldWidth = worldHeight * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
		updateScale(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// Start is 4x2 units, centred, 5 to 7 up; sound is 2x2, centred, 2 to 4 up. At 1280x720,
		// worldWidth is about 17.8, so start spans x 6.9 to 10.9.
		startBounds.set(worldWidth / 2 - 2, 5, 4, 2);
		soundBounds.set(worldWidth / 2 - 1, 2, 2, 2);

		batch = new SpriteBatch();
		// Left half: the start control; right half: sound on, then sound off.
		menuTexture = new Texture(Gdx.files.internal("images/menu.png"));
		int h = menuTexture.getHeight();
		// Regions are measured in image heights: start is 2h wide, then one h-square each for
		// sound on and sound off, so the image is read as 4h wide.
		startRegion = new TextureRegion(menuTexture, 0, 0, 2 * h, h);
		soundOnRegion = new TextureRegion(menuTexture, 2 * h, 0, h, h);
		soundOffRegion = new TextureRegion(menuTexture, 3 * h, 0, h, h);

		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchBackKey(false);
	}
}
