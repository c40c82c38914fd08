/*
 * Boom lifecycle: NONE until its 500 ms expiry runs, then BOOM.
 */
package cyveto.bomberking.bomb;

public enum BoomState {

    NONE,
    BOOM

}
