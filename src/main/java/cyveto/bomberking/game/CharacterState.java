package cyveto.bomberking.game;

/**
 * Possible character states; declaration order fixes each constant's ordinal value.
 */
enum CharacterState {walking, dying, dying2, none, won}
