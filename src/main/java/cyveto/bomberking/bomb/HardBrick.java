/*
 * A brick variant that differs from BrickBase only in its type name and sprite path.
 */
package cyveto.bomberking.bomb;

import com.badlogic.gdx.math.Vector2;

public class HardBrick extends BrickBase {
	
	public static String NAME = "HardBrick";
	public static String SPRITE_PATH = "images/HardBrick.png";

	
	public HardBrick(Vector2 position) {
		super(position);
		this.type = NAME;
	}

}
