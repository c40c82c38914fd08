/*
 * Hidden item with type "bombs", starting in state NONE at the given position.
 */
package cyveto.bomberking.level.item;

import com.badlogic.gdx.math.Vector2;

public class BombItem extends HiddenObject
{
	public static String TYPE = "bombs";
	
	public BombItem(Vector2 position)
	{
		super(position);
		state = ObjectState.NONE;
		this.type = TYPE;
	}
}
