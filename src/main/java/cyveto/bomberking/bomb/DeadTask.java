/*
 * A timer task that marks the player DEAD, then stops and drops the player's timer.
 */
package cyveto.bomberking.bomb;

import java.util.TimerTask;

class DeadTask extends TimerTask
{
	final Player player;

	DeadTask(Player player) {
		this.player = player;
	}

	@Override
	public void run() 
	{
		player.state = PlayerState.DEAD;
		player.timer.cancel(); //Terminate the timer thread
		player.timer.purge();
		player.timer = null;
	}

}
