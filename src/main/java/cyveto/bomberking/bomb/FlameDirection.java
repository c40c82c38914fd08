/*
 * Segment kinds a Flame can take; each kind maps to its own starting length.
 */
package cyveto.bomberking.bomb;

public enum FlameDirection {
    MIDDLE,
    UP,
    DOWN,
    LEFT,
    RIGHT,
    HORIZONTAL,
    VERTICAL
}
