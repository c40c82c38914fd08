/*
 * States of a hidden item; each item subclass starts in NONE.
 */
package cyveto.bomberking.level.item;

public enum ObjectState
{
	NONE,
	TAKEN,
	DESTROYED
}
