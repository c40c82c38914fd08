package cyveto.bomberking.level.enemy;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import cyveto.bomberking.bomb.Game;
import cyveto.bomberking.bomb.PlayerState;

public class Balloom extends Enemy
{
	public static String NAME = "Balloom";
	private int frameCount = 0;
	
	Random random = new Random();
	
	public Balloom(Game world, Vector2 position)
	{
		super(position);
		this.world = world;
		this.points = 100;
		this.name = NAME;
		this.animTime = 0;
	}

	@Override
	public void chooseDirection(boolean keep) 
	{
		Direction tmpDir;
		
		if( !keep )
			frameCount = 0;
		
		int val = random.nextInt(4) + 1;		//	Generate value between 1 and 4
		
		//	Always start new random movement from standing still
		stopMovement();
		
		tmpDir = this.direction;
		
		// When keep is true and the roll repeats the current direction, no branch runs, so
		// the enemy keeps its direction with zero velocity.
		if( val == 1 && (direction != Direction.UP || keep == false) )
		{
			// Speed 2 must match the speed passed to tryMove, because avoidObstacles sizes its
			// tolerance from it.
			this.getVelocity().y = 2.0f;
			this.direction = Direction.UP;
		}
		if( tmpDir == direction && val == 2 && (direction != Direction.DOWN || keep == false ) )
		{
			this.getVelocity().y = -2.0f;
			this.direction = Direction.DOWN;
		}
		if( tmpDir == direction && val == 3 && (direction != Direction.RIGHT || keep == false ) )
		{
			this.getVelocity().x = 2.0f;
			this.direction = Direction.RIGHT;
		}
		if( tmpDir == direction && val == 4 && (direction != Direction.LEFT || keep == false ) )
		{
			this.getVelocity().x = -2.0f;
			this.direction = Direction.LEFT;
		}
	}

	@Override
	public float getAnimTime() 
	{
		// Added before the switch, at a fixed 0.5 per call, so the value also grows in the DEAD
		// state.
		animTime += 0.5;
		
		switch( this.state )
		{
			case NONE:
			{
			
				// Walking frames: left cycles 0 to 10, right 13 to 22, and any other direction 0
				// to 20.
				if( direction == Direction.LEFT )
				{
					if( animTime > 10 )
					{
						animTime = 0;
					}
				}
				else if( direction == Direction.RIGHT )
				{
					if( animTime < 12 || animTime > 22)
					{
						animTime = 13;
					}
				}
				else
				{																	
					if( animTime > 20 )
					{
						animTime = 0;
					}
				}
			}
			break;
			
			case DYING:
			{
				// On the first dying call this jumps to 25. It then climbs in 0.5 steps past 42,
				// which takes about 35 calls, and the enemy becomes DEAD.
				if( animTime < 6 * 4 )
				{
					animTime = 25;
				}
				// If death animation is done.
				if( animTime > 6 * 7 )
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
	
	public void think( float delta )
	{
		// Counts think calls since the last random choice. Only chooseDirection(false) resets it,
		// so a re-roll comes at most once every 51 calls.
		frameCount++;
		
		if( collidesWithPlayer() )
		{
			world.player.setState( PlayerState.DYING );
			
			// Contact stops this enemy; the movement step below is skipped for this call.
			stopMovement();
		}
		else
		{
			int tmpX = (int) position.x;
			
			int tmpY = (int) position.y;
			
			/*
			 * If new location is within 1% of an integer location
			 * and it has been more than 50 frames since a direction
			 * was chosen.
			 */
			if(		Math.abs(position.x - tmpX) / tmpX < 0.01
				&&	Math.abs(position.y - tmpY) / tmpY < 0.01
				&&	frameCount > 50 )
			{
				chooseDirection( false );
			}
			
			checkBombCollision();
			
			tryMove( false, delta, 2 );
		}
	}
	
	@Override
	public void update( float delta ) 
	{
		if( state == EnemyState.NONE )
			think( delta );
		else
			stopMovement();
		
		// cpy() scales a copy, so the stored velocity stays unchanged. For
		// example, speed 2 and delta 0.016 move 0.032 units.
		position.add( velocity.cpy().scl( delta ) );
		
		// Bounds follow the position only here; collision tests read bounds.
		bounds.setX( position.x );
		bounds.setY( position.y );
	}
}
