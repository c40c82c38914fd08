/*
 * Hidden item with type "mystery", starting in state NONE at the given position.
 */
package cyveto.bomberking.level.item;

import com.badlogic.gdx.math.Vector2;

public class MysteryItem extends HiddenObject
{
	public static String TYPE = "mystery";

	public MysteryItem(Vector2 position) 
	{
		super(position);
		state = ObjectState.NONE;
		this.type = TYPE;
	}
}
