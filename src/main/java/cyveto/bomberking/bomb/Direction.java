/*
 * Movement directions; Player tracks a pressed state for the first four.
 */
package cyveto.bomberking.bomb;

public enum Direction {
	
	LEFT,
	RIGHT,
	UP,
	DOWN,
	NONE
}
