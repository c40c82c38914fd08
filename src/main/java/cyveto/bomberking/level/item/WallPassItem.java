/*
 * Hidden item with type "wallpass", starting in state NONE at the given position.
 */
package cyveto.bomberking.level.item;

import com.badlogic.gdx.math.Vector2;

public class WallPassItem extends HiddenObject
{
	public static String TYPE = "wallpass";
	
	public WallPassItem(Vector2 position)
	{
		super(position);
		state = ObjectState.NONE;
		this.type = TYPE;
	}
}
