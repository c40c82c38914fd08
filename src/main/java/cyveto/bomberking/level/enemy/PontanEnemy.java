/*
 * Moves an enemy at speed 3.5 with the same frame loop: update runs the AI only in state NONE,
 * otherwise calls stopMovement, then advances position by velocity times delta and syncs bounds.
 * Like Pass, idleCount grows only while no clear path exists; the animation ignores direction and
 * loops one 0 to 0.6 window, with dying frames from 0.8 to 1.0.
 */
package cyveto.bomberking.level.enemy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import cyveto.bomberking.bomb.Game;
import cyveto.bomberking.bomb.PlayerState;

public class PontanEnemy extends Enemy {

	public static String typeName = "Pontan";
	/**
	 * Must pass 50 before a near-tile position may trigger chooseDirection(false), which resets
	 * it.
	 */
	private int idleCount = 0;

	public PontanEnemy(Game world, Vector2 tile) {
		super(tile);
		this.world = world;

		points = 8000;
		name = typeName;
		animTime = 0f;
	}

	private void moveStep(float delta) {
		// Here tryMove runs before checkBombCollision, the reverse order from the other enemies.
		super.tryMove(true, delta,3.5f);
		super.checkBombCollision();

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
			// Relative tile offset under 1% on both axes, e.g. x 7.05 gives 0.05/7 ≈ 0.0071 and
			// passes.
			if (Math.abs(position.x - (int)position.x)/(int)position.x < 0.01 && Math.abs(position.y - (int)position.y)/(int)position.y < 0.01 && idleCount > 50) {
				chooseDirection(false);
			}
		}
		moveStep(delta);
	}

	@Override
	public void chooseDirection(boolean keep) {
		if (!keep) {
			idleCount = 0;
		}

		int i = (new Random()).nextInt(4) + 1;
		super.stopMovement();
		Direction test = direction;

		// Only the first matching branch changes direction; later ones compare against test and
		// skip.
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
			if (animTime > .6f) {
				animTime = 0f;
			}
			break;
		case DYING:
			animTime += .0025; //animTime um letztes Feld steigern lassen.
			// Dying jumps to 0.8 and, at 0.0025 per call, passes 1.0 after about 80 calls, then
			// becomes DEAD.
			if (animTime < .8f) {
				animTime = .8f;
			}
			if (animTime > 1.0f) {
				setState(EnemyState.DEAD);
			}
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

		position.add(velocity.cpy().scl(delta));  // Position um Geschwindigkeit * delta verschieben
		// Bounds follow position at once so the next collision checks see where the enemy now is.
		bounds.setX(position.x);
		bounds.setY(position.y);
	}
}
