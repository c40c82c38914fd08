/*
 * Hidden item with type "flamepass", starting in state NONE at the given position.
 */
package cyveto.bomberking.level.item;

import com.badlogic.gdx.math.Vector2;

public class FlamePassItem extends HiddenObject
{
	public static String TYPE = "flamepass";

	public FlamePassItem(Vector2 position) 
	{
		super(position);
		state = ObjectState.NONE;
		this.type = TYPE;
	}
}
