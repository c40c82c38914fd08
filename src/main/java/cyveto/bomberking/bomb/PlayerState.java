/*
 * Player stages; DYING, DYING2 and DEAD together count as dying.
 */
package cyveto.bomberking.bomb;

public enum PlayerState {

	IDLE,
	WALKING,
	JUMPING,
	DYING2,
	DYING,
	DEAD,
	WON
}
