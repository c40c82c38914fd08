/*
 * Hidden item with type "flames", starting in state NONE at the given position.
 */
package cyveto.bomberking.level.item;

import com.badlogic.gdx.math.Vector2;

public class FlamesItem extends HiddenObject
{
	public static String TYPE = "flames";
	
	public FlamesItem(Vector2 position)
	{
		super(position);
		state = ObjectState.NONE;
		this.type = TYPE;
	}
}
