/*
 * Holds the state shared by grid bricks: a one-unit square size, a position, a BrickState that
 * starts at NONE, and a type string that subclasses overwrite after calling this constructor.
 */
package cyveto.bomberking.bomb;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class BrickBase {

	public float timer = 0.0f;
	
	protected Rectangle bounds = new Rectangle();
	public Vector2 position = new Vector2();
	protected BrickState state;
	protected String type;

	public static float SIZE = 1.f;

	public BrickBase(Vector2 position) {

		// The caller's vector is kept by reference, so later changes to it move the brick.
		this.position = position;

		bounds.width = SIZE;
		bounds.height = SIZE;

		state = BrickState.NONE;
		type = "BrickBase";
	}

	public void setState(BrickState state) { this.state = state; }

	public float getTimer() { return timer; }

	public Vector2 getPosition() { return position; }

	public BrickState getState() { return state; }

	public String getType() { return type; }

	public Rectangle getBounds() { return bounds; }

}
