/*
 * Hidden item with type "bombpass", starting in state NONE at the given position.
 */
package cyveto.bomberking.level.item;

import com.badlogic.gdx.math.Vector2;

public class BombPassItem extends HiddenObject
{
	public static String TYPE = "bombpass";
	
	public BombPassItem(Vector2 position)
	{
		super(position);
		state = ObjectState.NONE;
		this.type = TYPE;
	}
}
