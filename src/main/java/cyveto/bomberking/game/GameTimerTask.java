/*
 * Advances the shared game clock on each tick and ends the round on time: bonus worlds spawn
 * enemies periodically and end in a win at 30, while other worlds kill the player at 200.
 */
package cyveto.bomberking.game;

import java.util.TimerTask;

import cyveto.bomberking.bomb.PlayerState;
import cyveto.bomberking.control.PlayerController;

class GameTimerTask extends TimerTask {

	final Game game;
	
	GameTimerTask(Game game) {
		this.game = game;
	}

	@Override
	public void run() {
		if (!PlayerController.timerPaused)
			game.time++;

		if(game.world.bonus) {
			// On ticks 3, 6, 9 and so on, two enemies are added while at most 15 exist, so the
			// count can reach 17.
			if (game.time % 3 == 0 && game.world.getEnemyCount() <= 15) {
				game.addEnemies(2);
			}
			if (game.time >= 30) {
				game.time = 30;
				game.stop();
				game.playerController.player.setState(PlayerState.WON);
				game.showResult();
			}
		}
		else {
			// The clock is clamped to the limit before stopping.
			if(game.time >= 200) {
				game.time = 200;
				game.playerController.player.setState(PlayerState.DYING);
				game.stop();
			}
		}
	}	
}
