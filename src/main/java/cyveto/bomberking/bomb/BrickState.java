/*
 * The stages of a brick: untouched, being destroyed, and destroyed.
 */
package cyveto.bomberking.bomb;

public enum BrickState {
	
	NONE,
	DESTROYING,
	DESTROYED
	
	
}
