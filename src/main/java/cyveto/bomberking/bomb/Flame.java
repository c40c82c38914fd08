/*
 * One tile-sized flame segment with a position, a direction, and a length value. The length starts
 * at an offset set by the direction and grows with frame time through advanceLength. Calling
 * setDirection resets length to the new direction's offset.
 */
package cyveto.bomberking.bomb;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Flame {

    public static float SIZE = 1F;
    public float length;
    protected Vector2 position = new Vector2();
    FlameDirection direction;
    protected Rectangle bounds = new Rectangle();

    public Flame(Vector2 _position, FlameDirection _direction) {
        this.position = _position;
        this.bounds.width = SIZE;
        this.bounds.height = SIZE;
        this.direction = _direction;
        this.length = 0.0F;

        // This replaces the 0.0F above with the offset for the given direction.
        this.updateLength();
    }

    public void setDirection(FlameDirection dir) {
        this.direction = dir;
        this.updateLength();
    }

    public Vector2 getPosition() {

        return this.position;
    }

    public float advanceLength() {

        // Adds the last frame's delta in seconds. For example, an offset of 0.5714286 plus 60
        // frames at 1/60 s gives about 1.5714.
        length += Gdx.graphics.getDeltaTime();

        return this.length;
    }

    // Starting offset for each direction
    private void updateLength() {
        switch (this.direction) {
            case MIDDLE:
                this.length = 2.2857144F;
                break;
            case UP:
                this.length = 0.0F;
                break;
            case DOWN:
                this.length = 1.1428572F;
                break;
            case LEFT:
                this.length = 0.5714286F;
                break;
            case RIGHT:
                this.length = 1.7142859F;
                break;
            case HORIZONTAL:
                this.length = 2.857143F;
                break;
            case VERTICAL:
                this.length = 3.4285717F;
                break;
        }
    }
}
