/*
 * Hidden item with type "Door", starting in state NONE at the given position.
 */
package cyveto.bomberking.level.item;

import com.badlogic.gdx.math.Vector2;

public class DoorItem extends HiddenObject
{
	public static String TYPE = "Door";
	
	public DoorItem(Vector2 position)
	{
		super(position);
		state = ObjectState.NONE;
		this.type = TYPE;
	}
}
