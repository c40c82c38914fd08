/*
 * Kondoria enemy worth 1000 points that moves at 1.2 and passes through bricks, because tryMove
 * gets true. Each update runs think. Touching a vulnerable player sets the player dying and stops
 * the Kondoria. Otherwise a clear straight line to the player makes it chase through
 * turnTowardPlayer; without one it wanders with random turns, and bomb and obstacle checks then
 * run. getAnimTime must be called every frame for the dying animation to reach DEAD.
 */
package cyveto.bomberking.level.enemy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import cyveto.bomberking.bomb.Game;
import cyveto.bomberking.bomb.PlayerState;

public class Kondoria extends Enemy
{
	public static String NAME = "Kondoria";
	private int frameCount = 0;

	public Kondoria(Game world, Vector2 position)
	{
		super(position);
		this.world = world;
		this.points = 1000;
		this.name = NAME;
		this.animTime = 0;
	}

	private void moveAndCollide( float delta )
	{
		// The bomb check runs first, so tryMove tests obstacles against any direction it has just
		// changed.
		checkBombCollision();

		tryMove( true, delta, 1.2f );
	}

	/**
	 * Custom Think function for Kondoria.
	 */
	public void think( float delta )
	{
		if( collidesWithPlayer() )
		{
			world.player.setState( PlayerState.DYING );

			stopMovement();
		}
		else
		{
			if( hasClearPath() ) // if clear path to player
			{
				// Turn toward the player and set direction.
				stopMovement();

				// While chasing, velocity is cleared and set again on each call, so only the axis
				// chosen this frame moves.
				turnTowardPlayer( delta, 1.2f );
			}
			else
			{
				// Counted only while wandering, so time spent chasing does not bring the next
				// random reroll closer.
				frameCount++;
				
				// The relative tile test: at x 5.03 the ratio is 0.03/5 = 0.006, which passes;
				// tile 0 never passes.
				int tmpX = (int) position.x;

				int tmpY = (int) position.y;

				// If new location is within 1%,
				// and it has been more than 50 frames since a direction
				// was chosen.
				if(		Math.abs(position.x - tmpX) / tmpX < 0.01
						&&	Math.abs(position.y - tmpY) / tmpY < 0.01
						&&	frameCount > 50 )
				{
					chooseDirection( false );
				}
			}
			moveAndCollide( delta );
		}
	}

	@Override
	public void chooseDirection(boolean keep) 
	{
		Direction tmpDir;

		if( !keep )
			frameCount = 0;

		Random rand = new Random();

		int val = rand.nextInt(4) + 1;		//	Generate value between 1 and 4

		//	Always start new random movement from standing still
		stopMovement();

		tmpDir = this.direction;

		// With keep true, a roll that matches the current direction sets nothing, so the Kondoria
		// stops.
		if( val == 1 && (direction != Direction.UP || keep == false) )
		{
			this.getVelocity().y = 1.2f;
			this.direction = Direction.UP;
		}
		if( tmpDir == direction && val == 2 && (direction != Direction.DOWN || keep == false ) )
		{
			this.getVelocity().y = -1.2f;
			this.direction = Direction.DOWN;
		}
		if( tmpDir == direction && val == 3 && (direction != Direction.RIGHT || keep == false ) )
		{
			this.getVelocity().x = 1.2f;
			this.direction = Direction.RIGHT;
		}
		if( tmpDir == direction && val == 4 && (direction != Direction.LEFT || keep == false ) )
		{
			this.getVelocity().x = -1.2f;
			this.direction = Direction.LEFT;
		}
	}

	@Override
	public float getAnimTime() 
	{
		switch( this.state )
		{
			case NONE:
			{
				// Each call advances the clock by the frame time.
				animTime += Gdx.graphics.getDeltaTime();

				if( direction == Direction.LEFT )
				{
					if( animTime > 1 )
					{
						animTime = 0;
					}
				}
				else if( direction == Direction.RIGHT )
				{
					// Right-facing frames span 1 to 2; any time outside that range snaps back to
					// 1.
					if( animTime < 1 || animTime > 2 )
					{
						animTime = 1;
					}
				}
				else
				{																	
					if( animTime > 2 )
					{
						animTime = 0;
					}
				}
			}
			break;

			case DYING:
			{
				// Starting from 2, steps of 0.0025 pass 2.2 after about 80 calls, and then the
				// state becomes DEAD.
				animTime += 0.0025;

				if( animTime < 2 )
				{
					animTime = 2;
				}
				// If death animation is done.
				if( animTime > 2.2 )
				{
					setState( EnemyState.DEAD );
				}
			}
			break;

			default:
				break;		
		}
		return animTime;
	}

	@Override
	public void update( float delta ) 
	{
		// In DYING or DEAD, velocity is zeroed before the position step, so the Kondoria stays
		// put.
		if( state == EnemyState.NONE )
			think( delta );
		else
			stopMovement();

		// cpy() scales a copy, so the stored velocity stays unchanged.
		position.add( velocity.cpy().scl( delta ) );
		
		bounds.setX( position.x );
		bounds.setY( position.y );
	}
}
