/*
 * The second death stage: marks the player DYING2 and schedules the dead task three seconds later
 * on a fresh timer.
 */
package cyveto.bomberking.bomb;

import java.util.Timer;
import java.util.TimerTask;

class DyingTask extends TimerTask
{
	final Player player;

	DyingTask(Player player) {
		this.player = player;
	}

	@Override
	public void run() 
	{
		player.state = PlayerState.DYING2;
		player.timer.cancel(); //Terminate the timer thread
		player.timer.purge();
		// A cancelled Timer cannot accept new tasks, so a new one is created.
		player.timer = new Timer();
		player.timer.schedule(player.deadTask, 3*1000);
	}

}
