/*
 * Hidden item with type "speed", starting in state NONE at the given position.
 */
package cyveto.bomberking.level.item;

import com.badlogic.gdx.math.Vector2;

public class SpeedItem extends HiddenObject
{
	public static String TYPE = "speed"; 
	
	public SpeedItem(Vector2 position)
	{
		super(position);
		state = ObjectState.NONE;
		this.type = TYPE;
	}
}
