/*
 * Four movement directions keying the controller's static held-key map.
 */
package cyveto.bomberking.control;

enum Direction {
    LEFT, RIGHT, UP, DOWN,
}
