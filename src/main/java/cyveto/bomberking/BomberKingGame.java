/*
 * Builds the four screens once in create and switches between them. All screens share one
 * Preferences store, which they read and write for sound, stage, bonus, lives, score and kept
 * items. Progress lives in that store across screen changes. endGame wipes everything but the
 * sound setting before returning to the menu.
 */
package cyveto.bomberking;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Collections;

import cyveto.bomberking.screens.EndingScreen;
import cyveto.bomberking.screens.LevelStartScreen;
import cyveto.bomberking.screens.MenuScreen;

/**
 * The libGDX game: holds the screens and one Preferences for the whole game, with the keys
 * sound-on, level, bonus (a bonus stage is next), lives, score and the kept items.
 */
public class BomberKingGame extends Game {
	/**
	 * A stage won at or past this number leads to the ending screen instead of the next stage
	 * start.
	 */
	public static final int LAST_LEVEL = 50;

	final BombMainActivity activity;
	public MenuScreen menuScreen;
	public cyveto.bomberking.game.Game gameScreen;
	public LevelStartScreen levelStartScreen;
	public EndingScreen endingScreen;
	Preferences preferences;

	public BomberKingGame(BombMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void create() {
		// PlayerController iterates a stage's Array inside its own for-each.
		Collections.allocateIterators = true;
		// Must be set before setScreen, since the menu reads sound-on from it on every render.
		preferences = Gdx.app.getPreferences("bomberking");
		menuScreen = new MenuScreen(this);
		gameScreen = new cyveto.bomberking.game.Game(this);
		levelStartScreen = new LevelStartScreen(this);
		endingScreen = new EndingScreen(this);
		setScreen(menuScreen);
	}

	public Preferences getPreferences() {
		return preferences;
	}

	/** The stage number as text, or null when a bonus stage is next. */
	public String getCurrentLevel() {
		if (preferences.getBoolean("bonus")) return null;
		return String.valueOf(preferences.getInteger("level", 1));
	}

	/** Progress goes back to stage 1 (sound stays as set), an interstitial shows, then the menu. */
	public void endGame() {
		// sound-on is read before clear wipes every key and is written back after, so the sound
		// choice is the only setting that survives.
		int soundOn = preferences.getInteger("sound-on");
		preferences.clear();
		preferences.putInteger("sound-on", soundOn);
		preferences.flush();
		activity.showInterstitial();
		setScreen(menuScreen);
	}
}
