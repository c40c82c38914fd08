package cyveto.bomberking.level.enemy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import cyveto.bomberking.bomb.Game;
import cyveto.bomberking.bomb.PlayerState;

/**
 * Speed 3.5 appears in tryMove, turnTowardPlayer and chooseDirection; keep all three equal.
 */
public class MinvoEnemy extends Enemy {

	public static String typeName = "Minvo";
	private int idleCount = 0;

	public MinvoEnemy(Game world, Vector2 tile) {
		super(tile);
		this.world = world;

		points = 800;
		name = typeName;
		animTime = 0f;
	}

	private void moveStep(float delta) {
		super.checkBombCollision();
		super.tryMove(false, delta,3.5f);
	}

	/**
	 * Prüft die Kollision mit dem Spieler und wählt nach einer Weile eine neue Richtung.
	 */
	public void updateFrame(float delta) {
		if (collidesWithPlayer()) {
			world.player.setState(PlayerState.DYING);
			super.stopMovement();
			return;
		}

		// Counts every frame, even ones with a clear path; a random turn needs more than 50 frames
		// since the last reset.
		idleCount++;
		if (super.hasClearPath()) {
			super.stopMovement();
			super.turnTowardPlayer(delta,3.5f);
		}
		else if (Math.abs(position.x - (int)position.x)/(int)position.x < 0.01 && Math.abs(position.y - (int)position.y)/(int)position.y < 0.01 && idleCount > 50) {
			chooseDirection(false);
		}
		moveStep(delta);
	}

	/**
	 * Movement
	 */
	@Override
	public void chooseDirection(boolean keep)
	{
		if (!keep) {
			idleCount = 0;
		}

		// Draws 1 to 4; with keep set, drawing the current direction sets no new velocity.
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

	/**
	 * Je nach State gehts lustig hin und her mit der Animation.
	 */
	@Override
	public float getAnimTime() {
		switch(state) {
		case NONE:
			animTime += Gdx.graphics.getDeltaTime(); //animTime increase for run
			if (direction == Direction.LEFT) {
				if (animTime > 1f) {animTime = 0f;}
			} else if (direction == Direction.RIGHT) {
				if (animTime < 1f || animTime > 2f) {animTime = 1f;}
			} else {
				if (animTime > 2f) {animTime = 0f;}
			}
		break;
		case DYING:
			// Fixed step per call, not per second: going from 2.0 to past 2.2 takes about 80 calls
			// before DEAD.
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

		position.add(velocity.cpy().scl(delta));  // Position um Geschwindigkeit * delta verschieben
		bounds.setX(position.x);
		bounds.setY(position.y);
	}
}
