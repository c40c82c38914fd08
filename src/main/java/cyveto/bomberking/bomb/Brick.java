/*
 * A destructible brick: while it is destroying, each getTimer call adds 0.5 to its timer, and once
 * the timer passes 16 the brick marks itself DESTROYED.
 */
package cyveto.bomberking.bomb;

import com.badlogic.gdx.math.Vector2;

public class Brick extends BrickBase {

	public static String NAME = "Brick";
	public static String SPRITE_PATH = "images/BrickSprite.png";

	public Brick(Vector2 position) {
		super(position);
		this.type = NAME;
		timer = 0.f;
	}

	@Override
	public float getTimer() {
		
		switch(state)
		{
		case DESTROYING:
			timer += 0.5;
			if(timer > 16.f) state = BrickState.DESTROYED;
			return timer;
		default:
			return timer;
		}

	}


}
