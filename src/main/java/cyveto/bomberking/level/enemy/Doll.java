/*
 * Doll enemy worth 400 points that wanders at speed 2.5 and kills a vulnerable player on contact.
 * Each update runs think, which checks player contact, may reroll a direction through
 * chooseDirection, then steers around bombs and obstacles. After that, update applies the velocity
 * and moves the bounds. getAnimTime drives the change from dying to DEAD, so a dying Doll only
 * finishes when it is called.
 */
package cyveto.bomberking.level.enemy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import cyveto.bomberking.bomb.Game;
import cyveto.bomberking.bomb.PlayerState;

public class Doll extends Enemy
{
	public static String NAME = "Doll";
	private int frameCount = 0;
	
	Random random = new Random();
	
	public Doll(Game world, Vector2 position)
	{
		super(position);
		this.world = world;
		this.points = 400;
		this.name = NAME;
		this.animTime = 0;
	}

	public void think( float delta )
	{
		// Counts think calls since the last chooseDirection(false); turns with keep true leave it
		// unchanged.
		frameCount++;
		
		// Player contact sets the player dying, but the code below still runs, so the Doll keeps
		// moving.
		if( collidesWithPlayer() )
		{
			world.player.setState( PlayerState.DYING );
		}
		// The reroll test divides the fraction by the tile index: 3.02 gives 0.02/3 ≈ 0.0067 and
		// passes, while 1.02 gives 0.02 and fails; on tile 0 it gives NaN or infinity and never
		// passes.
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
		
		// Speed 2.5 matches chooseDirection's velocity; avoidObstacles sizes its edge tolerance
		// from it.
		tryMove( false, delta, 2.5f );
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

		// With keep true, a roll equal to the current direction matches no branch, so the Doll
		// stands still but keeps its facing.
		if( val == 1 && (direction != Direction.UP || keep == false) )
		{
			this.getVelocity().y = 2.5f;
			this.direction = Direction.UP;
		}
		if( tmpDir == direction && val == 2 && (direction != Direction.DOWN || keep == false ) )
		{
			this.getVelocity().y = -2.5f;
			this.direction = Direction.DOWN;
		}
		if( tmpDir == direction && val == 3 && (direction != Direction.RIGHT || keep == false ) )
		{
			this.getVelocity().x = 2.5f;
			this.direction = Direction.RIGHT;
		}
		if( tmpDir == direction && val == 4 && (direction != Direction.LEFT || keep == false ) )
		{
			this.getVelocity().x = -2.5f;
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
				// Each call advances the clock, so calling it more than once per frame speeds the
				// animation.
				animTime += Gdx.graphics.getDeltaTime();
				
				if( direction == Direction.LEFT )
				{
					if( animTime > 0.5 )
					{
						animTime = 0;
					}
				}
				else if( direction == Direction.RIGHT )
				{
					// Right-facing frames span 0.5 to 1; a lower time snaps to 0.5.
					if( animTime < 0.5 || animTime > 1 )
					{
						animTime = 0.5f;
					}
				}
				else
				{																	
					if( animTime > 1 )
					{
						animTime = 0;
					}
				}
			}
			break;
			
			case DYING:
			{
				// Starting from 1, steps of 0.00125 pass 1.1 after about 80 calls.
				animTime += 0.00125;
				
				if( animTime < 1 )
					animTime = 1;
				
				// If death animation is done.
				if( animTime > 1.1 )
					setState( EnemyState.DEAD );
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
		// Any state other than NONE freezes the Doll in place.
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
