/*
 * Same frame loop as the other enemies: update runs the AI only in state NONE, otherwise calls
 * stopMovement, then advances position by velocity times delta and syncs bounds. Unlike Ovapi,
 * idleCount counts only frames without a clear path, so chasing the player does not build toward a
 * random turn.
 */
package cyveto.bomberking.level.enemy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import cyveto.bomberking.bomb.Game;
import cyveto.bomberking.bomb.PlayerState;

public class PassEnemy extends Enemy {

	public static String typeName = "Pass";
	/**
	 * Reset only by chooseDirection(false); it must exceed 50 before a random turn is allowed.
	 */
	private int idleCount = 0;

	public PassEnemy(Game world, Vector2 tile) {
		super(tile);
		this.world = world;

		points = 4000;
		name = typeName;
		animTime = 0f;
	}

	private void moveStep(float delta) {
		super.checkBombCollision();
		super.tryMove(false, delta,3.5f);

	}

	public void updateFrame(float delta) {
		if (collidesWithPlayer()) {
			world.player.setState(PlayerState.DYING);
			super.stopMovement();
			return;
		}
		if (super.hasClearPath()) {
			super.stopMovement();
			super.turnTowardPlayer(delta,3.5f);
		}
		else {
			idleCount++;
			// Both axes must sit within 1% of their whole tile, e.g. y 3.02 gives 0.02/3 ≈ 0.0067
			// and passes.
			if (Math.abs(position.x - (int)position.x)/(int)position.x < 0.01 && Math.abs(position.y - (int)position.y)/(int)position.y < 0.01 && idleCount > 50) {
				chooseDirection(false);
			}
		}
		moveStep(delta);
	}

	@Override
	public void chooseDirection(boolean keep)
	{
		if (!keep) {
			idleCount = 0;
		}

		// Draws 1 to 4, matching UP, DOWN, RIGHT and LEFT in the branches below.
		int i = (new Random()).nextInt(4) + 1;
		super.stopMovement();
		Direction test = direction;

		if (i == 1 && !(direction == Direction.UP && keep)) {
			getVelocity().y = 3.5f;
			direction = Direction.UP;
		}

		if (test == direction && i == 2 && !(direction == Direction.DOWN && keep)) {
			getVelocity().y = -3.5f;
			direction = Direction.DOWN;
		}

		if (test == direction && i == 3 && !(direction == Direction.RIGHT && keep)) {
			getVelocity().x = 3.5f;
			direction = Direction.RIGHT;
		}

		if (test == direction && i == 4 && !(direction == Direction.LEFT && keep)) {
			getVelocity().x = -3.5f;
			direction = Direction.LEFT;
		}
	}

	@Override
	public float getAnimTime() {
		switch(state) {
		case NONE:
			animTime += Gdx.graphics.getDeltaTime();
			if (direction == Direction.LEFT) {
				if (animTime > 1f) {animTime = 0f;}
			} else if (direction == Direction.RIGHT) {
				// RIGHT frames live in 1..2, so a value outside it, e.g. 0.7 left over from LEFT,
				// restarts at 1.
				if (animTime < 1f || animTime > 2f) {animTime = 1f;}
			} else {
				if (animTime > 2f) {animTime = 0f;}
			}
		break;
		case DYING:
			animTime += .0025; //animTime um letztes Feld steigern lassen.
			if (animTime < 2f) {animTime = 2f;}
			// The dying frame holds from 2 until past 2.2, about 80 calls at 0.0025 each, then
			// DEAD.
			if (animTime > 2.2) {setState(EnemyState.DEAD);}
			break;
		}
		return animTime;
	}

	@Override
	public void update(float delta) { //delta ist Updaterate
		if (state == EnemyState.NONE) {
			updateFrame(delta);
		} else {
			super.stopMovement();
		}

		// cpy keeps velocity unscaled, so the next frame starts again from full speed.
		position.add(velocity.cpy().scl(delta));  // Position um Geschwindigkeit * delta verschieben
		bounds.setX(position.x);
		bounds.setY(position.y);
	}
}
