package cyveto.bomberking.level.enemy;

/**
 * NONE means standing still; avoidObstacles rolls a new direction when it sees NONE.
 */
public enum Direction 
{
	/** Move left. */
	LEFT,
	
	/** Move right. */
	RIGHT,
	
	/** Move up. */
	UP,
	
	/** Move down. */
	DOWN,
	
	/** Standing still. */
	NONE;
}
