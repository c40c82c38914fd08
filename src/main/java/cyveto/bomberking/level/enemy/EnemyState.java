package cyveto.bomberking.level.enemy;

public enum EnemyState 
{
	/**
	 * Default state; update only calls think while the enemy is in this state.
	 */
	NONE,
			
	/** Enemy is dying. */
	DYING,
	
	/** Enemy is dead. */
	DEAD;
}
