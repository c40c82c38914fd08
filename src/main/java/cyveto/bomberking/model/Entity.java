/*
 * Base moving object holding position, velocity, target and a square bounds box sized from SIZE,
 * with class-wide speed and timing settings.
 */
package cyveto.bomberking.model;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Entity {
    public static float SPEED = 2f;
    public static float SLOW_SPEED = 1.5f;
    public static float MOVE_DURATION = 3f;
    public static float DEATH_DURATION = 3f;
    public static float SCALE = 1f;
    public static int LIVES = 1;
    public static float SIZE = 4f;
    public Vector2 velocity = new Vector2();
    protected Rectangle bounds = new Rectangle();
    public Vector2 target = new Vector2();
    protected Vector2 destination = new Vector2();
    protected Vector2 position = new Vector2();


    public Entity(Vector2 position, Vector2 velocity,Vector2 target) {
        this.position = position;
        // SIZE is read only here, so changing it later leaves existing bounds unchanged; bounds x
        // and y are not set.
        bounds.width = SIZE;
        bounds.height = SIZE;
        this.velocity = velocity;
        this.target = target;
    }

    /**
     * Returns the stored vector itself, so changes by the caller move the entity.
     */
    public Vector2 getPosition() {
        return position;
    }

    public Vector2 getDestination() {
        return destination;
    }
}
