/*
 * Holds a bomb's vectors, with fuse time, move speed and blast range as class-wide settings.
 */
package cyveto.bomberking.model;

import com.badlogic.gdx.math.Vector2;

public class Bomb {
    /**
     * Static and non-final, so a change here applies to every bomb.
     */
    public static float FUSE_TIME = 2f;
    public static float MOVE_SPEED = 1f;
    public static int BLAST_RANGE = 1;
    public Vector2 startPosition = new Vector2();
    public Vector2 endPosition = new Vector2();
    public Vector2 origin = new Vector2();
    public Vector2 position = new Vector2();
    public Vector2 velocity = new Vector2();
    public Vector2 target = new Vector2();


    public Bomb(Vector2 position, Vector2 velocity, Vector2 target,Vector2 origin,Vector2 start,Vector2 end) {
        // References are stored as passed, so the caller and the bomb share these vectors.
        this.position = position;
        this.velocity = velocity;
        this.target = target;
        this.origin = origin;
        this.startPosition = start;
        this.endPosition = end;
    }
}
