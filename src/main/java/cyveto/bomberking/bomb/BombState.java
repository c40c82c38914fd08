/*
 * Bomb lifecycle: NONE while waiting, BOOM once its fuse runs out.
 */
package cyveto.bomberking.bomb;

public enum BombState {

    NONE,
    BOOM

}
