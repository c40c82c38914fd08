/*
 * Base for level items: it keeps the given position vector, a 1 by 1 bounds size and a type tag
 * that each subclass overwrites. The state is left unset here, and each subclass sets it to NONE.
 */
package cyveto.bomberking.level.item;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class HiddenObject
{
	public static float SIZE          = 1f;
	
	protected Rectangle bounds = new Rectangle();
	
	protected Vector2 position = new Vector2();
	
	public ObjectState state;
	
	protected String type;
	
	public HiddenObject( Vector2 position )
	{
		this.position = position;
		this.bounds.width = HiddenObject.SIZE;
		this.bounds.height = HiddenObject.SIZE;
		this.type = "HiddenObject";
	}	
	
	public Vector2 getPosition()
	{
		return position;
	}

	public String getType()
	{
		return type;
	}
}
