/*
 * Hidden item with type "detonator", starting in state NONE at the given position.
 */
package cyveto.bomberking.level.item;

import com.badlogic.gdx.math.Vector2;

public class DetonatorItem extends HiddenObject
{
	public static String TYPE = "detonator";
	
	public DetonatorItem(Vector2 position)
	{
		super(position);
		state = ObjectState.NONE;
		this.type = TYPE;
	}
}
