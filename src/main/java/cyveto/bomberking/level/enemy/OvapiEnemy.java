/*
 * Drives a slower enemy frame by frame: update runs the AI only in state NONE, otherwise calls
 * stopMovement, then shifts position by velocity times delta and syncs bounds. The AI kills the
 * player on contact, turns toward the player when the path is clear, and otherwise turns randomly
 * once near a whole tile after more than 50 frames.
 */
package cyveto.bomberking.level.enemy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import cyveto.bomberking.bomb.Game;
import cyveto.bomberking.bomb.PlayerState;

/**
 * Slower enemy at speed 2.0, which must match in tryMove, turnTowardPlayer and chooseDirection.
 */
public class OvapiEnemy extends Enemy {

	public static String typeName = "Ovapi";
	/**
	 * Counts frames since the last random turn; here it grows every frame, even while chasing, and
	 * only chooseDirection(false) resets it.
	 */
	private int idleCount = 0;

	public OvapiEnemy(Game world, Vector2 tile) {
		super(tile);
		this.world = world;

		points = 2000;
		name = typeName;
		animTime = 0f;
	}

	private void moveStep(float delta) {
		super.checkBombCollision();
		super.tryMove(true, delta,2.0f);

	}

	public void updateFrame(float delta) {
		if (collidesWithPlayer()) {
			world.player.setState(PlayerState.DYING);
			super.stopMovement();
			return;
		}

		idleCount++;
		if (super.hasClearPath()) {
			super.stopMovement();
			super.turnTowardPlayer(delta,2.0f);
		}
		else if (Math.abs(position.x - (int)position.x)/(int)position.x < 0.01 && Math.abs(position.y - (int)position.y)/(int)position.y < 0.01 && idleCount > 50) {
			chooseDirection(false);
		}
		moveStep(delta);
	}

	@Override
	public void chooseDirection(boolean keep)
	{
		if (!keep) {
			idleCount = 0;
		}

		int i = (new Random()).nextInt(4) + 1;
		super.stopMovement();
		Direction test = direction;

		// Later branches compare against test, so at most one branch runs; with keep true and a
		// draw equal to the current direction, none runs.
		if (i == 1 && !(direction == Direction.UP && keep)) {
			getVelocity().y = 2.0f;
			direction = Direction.UP;
		}

		if (test == direction && i == 2 && !(direction == Direction.DOWN && keep)) {
			getVelocity().y = -2.0f;
			direction = Direction.DOWN;
		}

		if (test == direction && i == 3 && !(direction == Direction.RIGHT && keep)) {
			getVelocity().x = 2.0f;
			direction = Direction.RIGHT;
		}

		if (test == direction && i == 4 && !(direction == Direction.LEFT && keep)) {
			getVelocity().x = -2.0f;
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
				if (animTime < 1f || animTime > 2f) {animTime = 1f;}
			} else {
				if (animTime > 2f) {animTime = 0f;}
			}
		break;
		case DYING:
			// From the clamped start at 2, about 80 calls pass 2.2 and set DEAD.
			animTime += .0025; //animTime um letztes Feld steigern lassen.
			if (animTime < 2f) {animTime = 2f;}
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

		// cpy() keeps velocity itself unscaled; the bounds follow so collision sees the new
		// position.
		position.add(velocity.cpy().scl(delta));  // Position um Geschwindigkeit * delta verschieben
		bounds.setX(position.x);
		bounds.setY(position.y);
	}
}
