package cyveto.bomberking.level.enemy;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import cyveto.bomberking.bomb.Bomb;
import cyveto.bomberking.bomb.BrickBase;
import cyveto.bomberking.bomb.Game;

/** Represents one Npc in the game. */
public abstract class Enemy 
{

	/** The size of the enemies in units, the
	 * width and height are the same. */
	public static float SIZE = 0.9f;
	
	Vector2 offset = new Vector2();
	
	/** The total time that has run for this enemys animation. */
	public float animTime = 0;
	
	protected Rectangle bounds = new Rectangle();
	
	/** The name of this enemy. */
	protected String name = "NpcBase";
	
	/** The number of points that will be received for killing this enemy. */
	protected int points = 0;
	
	// The location that this enemy is at in the world.
	public Vector2 position = new Vector2();
	
	/** The velocity of this enemy. */
	Vector2 velocity = new Vector2();
	
	/** The direction that this enemy is facing. */
	public Direction direction; 
	
	/** The state that this enemy is in. See enemy state. */
	protected EnemyState state;
	
	/** The game world that this enemy is in. */
	protected Game world;
	
	/** 
	 * Constructor for this class, initializes all 
	 * starting values needed.
	 * @param	position
	 * 			The position that the enemy should start at.
	 */
	public Enemy( Vector2 position )
	{		
		// Keeps the caller's vector; update adds to it in place, so the caller sees every move.
		this.position = position;
		// A 0.9 by 0.9 square. Its x and y stay 0 until the first update sets them.
		this.bounds.width = Enemy.SIZE;
		this.bounds.height = Enemy.SIZE;
		this.state = EnemyState.NONE;
		this.direction = Direction.NONE;
	}
	
	/** 
	 * Creates a direction for this enemy to move in.
	 * @param keep
	 * 			Whether or not the direction should be changed if
	 * 			the current direction is the same as the last.
	 */
	public abstract void chooseDirection( boolean keep );

	/**
	 * Checks the 3x3 tiles around the enemy's tile. If the current direction heads into a solid
	 * tile (1), it rolls a new direction. If that one is blocked too, it stops and sets NONE.
	 * grid[0] is the row at y+1, grid[2] the row at y-1, and column 0 is x-1.
	 */
	private void avoidObstacles( boolean canMoveBrick, float delta, float speed )
	{
		int currentTileX, currentTileY;
		
		int grid[][] = new int[3][3];
		
		// Truncation gives the tile index for non-negative positions.
		currentTileX = (int) this.getPosition().x;
		currentTileY = (int) this.getPosition().y;
		
		// Near the map edge these indices can fall outside world.tiles. The exception ends this
		// call inside tryMove, so the enemy moves on without an obstacle check.
		for( int i = -1; i <= 1; i++ )
			for( int j = -1; j <= 1; j++ )
		{
			// Bricks (2) only block enemies that cannot move through them.
			grid[i + 1][j + 1] = world.tiles[currentTileY - i][currentTileX + j] == 2 ? (canMoveBrick ? 0 : 1) : world.tiles[currentTileY - i][currentTileX + j];
		}
		
		boolean valid = true;
		
		// If state is still, set new direction
		if( this.direction == Direction.NONE )
		{
			this.chooseDirection( true );
		}
		// Tolerance of two steps of travel. For example, delta 0.016 and speed 2 give 0.064 tiles.
		float epsilon = delta * speed * 2;
		
		// If moving north
		if( this.direction == Direction.UP
		 && this.getPosition().y - currentTileY > epsilon )
		{
			// If directly above is obstacle.
			if( grid[0][1] == 1 
			 || ( grid[0][2] == 1 
			   && this.getPosition().x - currentTileX > epsilon ) )
			{
				this.chooseDirection( true );
				
				valid = false;
			}
		}
		// If moving south
		if( this.direction == Direction.DOWN 
		 && this.getPosition().y - currentTileY < epsilon )
		{
			// If directly below is obstacle.
			if( grid[2][1] == 1
			 || ( grid[2][2] == 1 
			   && this.getPosition().x - currentTileX > epsilon ) )
			{
				this.chooseDirection( true );
				
				valid = false;
			}
		}
		// If moving east
		if( this.direction == Direction.RIGHT
		 && this.getPosition().x - currentTileX > epsilon )
		{
			// If directly to the right is obstacle.
			if(	 grid[1][2] == 1
			 || ( grid[0][2] == 1 
			  && this.getPosition().y - currentTileY > epsilon ) )
			{
				this.chooseDirection( true );
				
				valid = false;
			}
		}
		// If moving west
		if( this.direction == Direction.LEFT 
		 && this.getPosition().x - currentTileX < epsilon )
		{
			// If directly to the left is obstacle.
			if( grid[1][0] == 1 
			 || ( grid[0][0] == 1 
			  && this.getPosition().y - currentTileY > epsilon ) )
			{
				this.chooseDirection( true );
				
				valid = false;
			}
		}
		
		// Repeats the same tests once for the newly rolled direction; no third roll is made.
		if( !valid )
		{
			// Stop if the newly chosen direction is blocked as well.
			valid = true;
			// If moving north
			if( this.direction == Direction.UP
			 && this.getPosition().y - currentTileY > epsilon )
			{
				// If directly above is obstacle.
				if( grid[0][1] == 1 
				 || ( grid[0][2] == 1 
				   && this.getPosition().x - currentTileX > epsilon ) )
				{
					valid = false;
				}
			}
			// If moving south
			if( this.direction == Direction.DOWN 
			 && this.getPosition().y - currentTileY < epsilon )
			{
				// If directly below is obstacle.
				if( grid[2][1] == 1
				 || ( grid[2][2] == 1 
				   && this.getPosition().x - currentTileX > epsilon ) )
				{
					valid = false;
				}
			}
			// If moving east
			if( this.direction == Direction.RIGHT
			 && this.getPosition().x - currentTileX > epsilon )
			{
				// If directly to the right is obstacle.
				if(	 grid[1][2] == 1
				 || ( grid[0][2] == 1 
				  && this.getPosition().y - currentTileY > epsilon ) )
				{
					valid = false;
				}
			}
			// If moving west
			if( this.direction == Direction.LEFT 
			 && this.getPosition().x - currentTileX < epsilon )
			{
				// If directly to the left is obstacle.
				if( grid[1][0] == 1 
				 || ( grid[0][0] == 1 
				  && this.getPosition().y - currentTileY > epsilon ) )
				{
					valid = false;
				}
			}
			
			if( !valid )
			{
				this.stopMovement();
				// NONE makes the next call begin by rolling a fresh direction.
				this.direction = Direction.NONE;
			}
		}
	}
	
	/** 
	 * Turns the enemy towards the player when it shares a row or
	 * column with the player, first centering it on its tile.
	 * @param interval
	 * 		The time that has passed, used for the centering tolerance.
	 * @param speed
	 * 		The speed to apply in the chosen direction.
	 */
	public void turnTowardPlayer( float interval, float speed )
	{
		// Rounded coordinates decide whether the player shares a row or column. For example, x
		// values of 2.6 and 3.4 both round to 3.
		int playerX = Math.round( world.getPlayer().getPosition().x );
		int playerY = Math.round( world.getPlayer().getPosition().y );
		
		int thisX = Math.round( this.getPosition().x );
		int thisY = Math.round( this.getPosition().y );
		
		// Centering tolerance of two steps, as in avoidObstacles.
		float magnitude = interval * speed * 2; 
		
		boolean centered;
		
		// Same column: first slide sideways until centered on the tile, then head vertically
		// toward the player. Equal rows fall through to DOWN.
		if( playerX == thisX )
		{			
			centered = isCenteredX( magnitude );
			
			if( !centered )
			{
				if( this.getPosition().x - thisX > 0 )
				{
					this.direction = Direction.LEFT;
					this.getVelocity().x = -speed;
				}
				if( this.getPosition().x - thisX < 0 )
				{
					this.direction = Direction.RIGHT;
					this.getVelocity().x = speed;
				}
			}
			else
			{
				if( playerY > thisY )
				{
					this.direction = Direction.UP;
					this.getVelocity().y = speed;
				}
				else
				{
					this.direction = Direction.DOWN;
					this.getVelocity().y = -speed;
				}
			}
		}
		// When both row and column match, both blocks run. This one sets direction last, and
		// velocities from both may remain set.
		if( playerY == thisY )
		{
			centered = isCenteredY( magnitude );
			
			if( !centered )
			{
				if( this.getPosition().y - thisY > 0 )
				{
					this.direction = Direction.DOWN;
					this.getVelocity().y = -speed;
				}
				if( this.getPosition().y - thisY < 0 )
				{
					this.direction = Direction.UP;
					this.getVelocity().y = speed;
				}
			}
			else
			{
				if( playerX > thisX )
				{
					this.direction = Direction.RIGHT;
					this.getVelocity().x =speed;
				}
				else
				{
					this.direction = Direction.LEFT;
					this.getVelocity().x = -speed;
				}
			}
		}
	}
	
	/**
	 * Sets the current state for this enemy.
	 * @param state		The state that the enemy should be set to.
	 */
	public void setState( EnemyState state )
	{
		this.state = state;
	}

	/** Changes direction or stops when an obstacle lies ahead. */
	protected void tryMove( boolean moveBricks, float delta, float speed )
	{
		// Exceptions, such as tiles outside the grid, are ignored.
		try 
		{
			avoidObstacles( moveBricks, delta, speed );
		} catch( Exception e ) { }
	}
	
	/**
	 * @return The current animation time.
	 */
	public float getAnimTime()
	{
		return this.animTime;
	}
	
	/** 
	 * Updates this enemy and moves them around the map as well 
	 * as updates the states of the enemy in the game.
	 */
	public abstract void update( float delta );
	
	/** @return The location that this enemy is at. */
	public Vector2 getPosition()
	{
		return this.position;
	}
	
	/**
	 * @return Whether the enemy is less than the tolerance past its tile's x position.
	 * @param delta
	 * 			The tolerance.
	 */
	public boolean isCenteredX( float delta )
	{		
		// Uses truncation, not rounding. With tolerance 0.064, x 3.02 counts as centered but 2.98
		// does not.
		return this.getPosition().x - (int)this.getPosition().x < delta;
	}

	/** 
	 * @return The number of points received for killing this enemy. */
	public int getPoints()
	{
		return this.points;
	}
	
	/**
	 * @param delta
	 * 			The tolerance.
	 * @return Whether the enemy is less than the tolerance past its tile's y position.
	 */
	public boolean isCenteredY( float delta )
	{		
		return this.getPosition().y - (int)this.getPosition().y < delta;
	}
	
	/** @return The name of this enemy. */
	public String getName()
	{
		return this.name;
	}
	
	/** 
	 * @return The boundaries for this enemy. */
	public Rectangle getBounds()
	{
		return this.bounds;
	}
	
	/**
	 * @return The velocity of this enemy.
	 */
	public Vector2 getVelocity()
	{
		return velocity;
	}
	
	/** @return The state that this enemy is in. */
	public EnemyState getState()
	{
		return state;
	}
	
	/** Stops all movement of this enemy by setting its velocity to 0, 0 */
	protected void stopMovement()
	{
		getVelocity().x = 0f;
		getVelocity().y = 0f;
	}

	/**
	 * Checks bombs only. For the current direction it probes one point just beyond the enemy's
	 * leading edge and rolls a new direction if that point lies strictly inside a bomb square.
	 * With SIZE 0.9, moving up probes (x + 0.36, y + 0.99). Several bombs can cause several rolls
	 * in one call.
	 */
	protected void checkBombCollision()
	{
		//Check if a bomb is in the direction the enemy is moving.
		for (Bomb bomb : world.getBombs()) 
		{
			//If the enemy is moving up.
			if (direction == Direction.UP) 
			{
				//If the enemy is about to hit the bottom of a bomb.
				if (position.y + (SIZE * 1.1) > bomb.position.y && position.y + (SIZE * 1.1) < bomb.position.y + Bomb.SIZE && position.x + (SIZE * .4) > bomb.position.x && position.x + (SIZE * .4f) < bomb.position.x + Bomb.SIZE)
					chooseDirection(true);
			}

			if (direction == Direction.DOWN) 
			{
				//If the enemy is about to hit the top of a bomb.
				if (position.y - (SIZE * .2) > bomb.position.y && position.y - (SIZE * .2) < bomb.position.y + Bomb.SIZE && position.x + (SIZE * .4) > bomb.position.x && position.x + (SIZE * .4f) < bomb.position.x + Bomb.SIZE)
					chooseDirection(true);
			}

			if (direction == Direction.RIGHT) 
			{
				//If the enemy is about to hit the left side of a bomb.
				if (position.y + (SIZE * .4) > bomb.position.y && position.y + (SIZE * .4) < bomb.position.y + Bomb.SIZE && position.x + (SIZE * 1.1) > bomb.position.x && position.x + (SIZE * 1.1) < bomb.position.x + Bomb.SIZE)
					chooseDirection(true);
			}

			if (direction == Direction.LEFT) 
			{
				//If the enemy is about to hit the right side of a bomb.
				if (position.y + (SIZE * .4) > bomb.position.y && position.y + (SIZE * .4) < bomb.position.y + Bomb.SIZE && position.x - (SIZE * .1) > bomb.position.x && position.x - (SIZE * .1) < bomb.position.x + Bomb.SIZE)
					chooseDirection(true);
			}
		}
	}

	/**
	 * Checks for a straight, unobstructed path from this enemy to the player.
	 * Bricks and bombs are obstructions.
	 * @return boolean
	 * 			Whether or not there is a path from enemy to player.
	 */
	protected boolean hasClearPath()
	{
		// Only straight lines count: the result is false unless the rounded x or y values match.
		// When both match, the result is true.
		boolean validPath = false;
		int playerX = Math.round( world.getPlayer().getPosition().x );
		int playerY = Math.round( world.getPlayer().getPosition().y );

		int x = Math.round( this.getPosition().x );
		int y = Math.round( this.getPosition().y );

		if( playerX == x || playerY == y )
		{
			validPath = true;

			for( BrickBase brick : world.getBricks() )
			{
				// The between tests are strict and use unrounded positions on the other axis. A
				// brick on the enemy's own tile or the player's tile does not block.
				if( Math.round( brick.getPosition().x ) == x
					&& ((brick.getPosition().y > y
					&& brick.getPosition().y < playerY)
					|| (brick.getPosition().y < y 
					&& brick.getPosition().y > playerY)) )
				{
					validPath = false;
					break;
				}
				if( Math.round( brick.getPosition().y ) == y
					&& ((brick.getPosition().x > x
					&& brick.getPosition().x < playerX)
					|| (brick.getPosition().x < x 
					&& brick.getPosition().x > playerX)) )
				{
					validPath = false;
					break;
				}
			}

			// Bombs use the same strict between tests as bricks.
			for( Bomb bomb : world.getBombs() )
			{
				if( Math.round( bomb.getPosition().x ) == x
						&& ((bomb.getPosition().y > y
								&& bomb.getPosition().y < playerY)
								|| (bomb.getPosition().y < y 
								&& bomb.getPosition().y > playerY)) )
				{
					validPath = false;
					break;
				}
				else if( Math.round( bomb.getPosition().y ) == y
						&& ((bomb.getPosition().x > x
								&& bomb.getPosition().x < playerX)
						|| (bomb.getPosition().x < x 
							&& bomb.getPosition().x > playerX)) )
				{
					validPath = false;
					break;
				}
			}
		}

		return validPath;
	}

	/**
	 * 
	 * @return boolean
	 * 			Whether this enemy touches the player.
	 */
	protected boolean collidesWithPlayer()
	{
		// If the enemys bounds contacts the players bounds
		// and the enemy and player are less than Enemy.SIZE / 2
		// away from one another.
		return this.bounds.overlaps( world.getPlayer().getBounds() )
			// If the player is vulnerable.
		    && !world.invincible
			&& !(Math.sqrt( ( ( world.getPlayer().getPosition().x 
				              - this.getPosition().x )
				            * ( world.getPlayer().getPosition().x 
				              - this.getPosition().x ) )
				         +  ( ( world.getPlayer().getPosition().y 
				              - this.getPosition().y )
				           * ( world.getPlayer().getPosition().y 
	                           - this.getPosition().y  ) )) 
			  >= Enemy.SIZE/2 );		 
	}
}
