/*
 * Moves a player over the world's tile grid: each update bends the movement vector around walls,
 * bricks and bombs, applies pickups on the current tile, then advances the position by movement
 * times elapsed time. Input arrives through setKeyPressed, and both obstacle handling and
 * animation read those key states. Death runs on java.util.Timer threads, so the state also
 * changes outside the game loop.
 */
package cyveto.bomberking.bomb;

import android.util.Log;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import cyveto.bomberking.level.item.BombItem;
import cyveto.bomberking.level.item.BombPassItem;
import cyveto.bomberking.level.item.DetonatorItem;
import cyveto.bomberking.level.item.DoorItem;
import cyveto.bomberking.level.item.FlamePassItem;
import cyveto.bomberking.level.item.FlamesItem;
import cyveto.bomberking.level.item.HiddenObject;
import cyveto.bomberking.level.item.MysteryItem;
import cyveto.bomberking.level.item.ObjectState;
import cyveto.bomberking.level.item.SpeedItem;
import cyveto.bomberking.level.item.WallPassItem;

public class Player {

	private boolean ignoreBombs = false;
	Vector2 velocity = new Vector2();
	private float speed = 3.f;
	Rectangle bounds = new Rectangle();
	Circle hitCircle = new Circle(1,1,1);
	/**
	 * Exists only while dying; DyingTask replaces it and DeadTask sets it to null.
	 */
	Timer timer;
	Vector2 position = new Vector2();
	public float animationFrame = 0.0f;

	/**
	 * Values are unboxed when read, so every direction that is queried needs an entry; resetKeys
	 * fills the four arrow keys.
	 */
	Map<Direction, Boolean> keyStates = new HashMap<Direction, Boolean>();

	Vector2 movement = new Vector2();
	PlayerState state = PlayerState.IDLE;

	public boolean frozen = false;
	public boolean paused = false;
	
	Game world;
	
	private boolean canPassBricks = false;
	
	

	public Player(Game world, Vector2 position) {

		this.world = world;
		resetKeys();
		this.animationFrame = 0.0f;
		this.position = position;
		
		this.bounds.height = 1.0f;
		this.bounds.width = 1.0f;
	}
	
	private void collectPickups()
	{
		// Rounding picks the nearest tile, e.g. x=3.4 gives 3 and 3.6 gives 4; items match only at
		// that exact whole position.
		float x = (float)Math.round(getPosition().x);
		float y = (float)Math.round(getPosition().y);
		
		// The tile checked never changes inside the loop, so items are processed only when the
		// player's own tile holds 0, and otherwise none are.
		boolean skip = true;
		
		for(HiddenObject m : this.world.getHiddenObjects())
		{
			if(world.tiles[(int)y][(int)x] == 0)
				skip = false;
			
			
			
			if(skip == true)
				continue;
			
			// The door wins the level only when no enemies are left, but the loop stops at the
			// door either way, so items after it are skipped this frame.
			if(m instanceof DoorItem && m.getPosition().x == x && m.getPosition().y == y)
			{
				if(world.getEnemyCount() == 0) {
					setState(PlayerState.WON);
					this.resetKeys();
					this.stopMovement();
				}
				break;
			}
				
			if(m instanceof FlamesItem && m.getPosition().x == x && m.getPosition().y == y)
			{
				world.collectItem(FlamesItem.TYPE);
				m.state = ObjectState.TAKEN;
			
			}
			if(m instanceof BombItem && m.getPosition().x == x && m.getPosition().y == y)
			{
				world.collectItem(BombItem.TYPE);
				m.state = ObjectState.TAKEN;

			}
			if(m instanceof SpeedItem && m.getPosition().x == x && m.getPosition().y == y)
			{
				world.collectItem(SpeedItem.TYPE);
				m.state = ObjectState.TAKEN;

			}
			if(m instanceof WallPassItem && m.getPosition().x == x && m.getPosition().y == y)
			{
				world.collectItem(WallPassItem.TYPE);
				m.state = ObjectState.TAKEN;

			}
			if(m instanceof BombPassItem && m.getPosition().x == x && m.getPosition().y == y)
			{
				world.collectItem(BombPassItem.TYPE);
				m.state = ObjectState.TAKEN;

			}
			if(m instanceof DetonatorItem && m.getPosition().x == x && m.getPosition().y == y)
			{
				world.collectItem(DetonatorItem.TYPE);
				m.state = ObjectState.TAKEN;

			}
			if(m instanceof FlamePassItem && m.getPosition().x == x && m.getPosition().y == y)
			{
				world.collectItem(FlamePassItem.TYPE);
				m.state = ObjectState.TAKEN;

			}
			
			if(m instanceof MysteryItem && m.getPosition().x == x && m.getPosition().y == y)
			{
				m.state = ObjectState.TAKEN;
			}
			
		}
	}
	
	
	
	
	/**
	 * Rewrites only movement, never position: it blocks movement into occupied neighbour cells and
	 * adds a diagonal slide that lines the player up with a free row or column.
	 */
	private void adjustForObstacles()
	{
		// 3x3 grid of the tiles around the player; [1][1] is the player's own tile, row 0 lies in the UP direction
		int[][] surrounding = new int[3][3];
		
		// Adding 0.5 before truncating rounds to the nearest tile, e.g. 4.6 becomes 5.
		int x = (int)(getPosition().x+0.5f);
		int y = (int)(getPosition().y+0.5f);
		
		for(int i=-1;i<=1;i++)
			for(int j=-1;j<=1;j++) {

				
				// Row i=-1 reads tile y+1, so UP means increasing y. Brick tiles (2) become 1, or
				// 0 with canPassBricks; other values pass through. Within one tile of the grid
				// edge this index is out of range, and updateSafely catches the exception.
				surrounding[i+1][j+1] = world.tiles[y-i][x+j] == 2?(canPassBricks?0:1):world.tiles[y-i][x+j];
			}
		
		for(Bomb b : this.world.getBombs())
		{
			if(ignoreBombs == true) break;
			
			if((int)b.getPosition().x == x)
			{
				if((int)b.getPosition().y == y+1) 
				{
					surrounding[0][1] = 1;
				}
				if((int)b.getPosition().y == y) 
				{
					surrounding[1][1] = 1;
				}
				if((int)b.getPosition().y == y - 1) 
				{
					surrounding[2][1] = 1;
				}
					
			}
			
			if((int)b.getPosition().x == x + 1)
			{
				if((int)b.getPosition().y == y) 
				{
					surrounding[1][2] = 1;
				}
				if((int)b.getPosition().y == y - 1) 
				{
					surrounding[2][2] = 1;
				}
				if((int)b.getPosition().y == y + 1) 
				{
					surrounding[0][2] = 1;
				}
			}
			
			if((int)b.getPosition().x == x - 1)
			{
				if((int)b.getPosition().y == y) 
				{
					surrounding[1][0] = 1;
				}
				if((int)b.getPosition().y == y - 1) 
				{
					surrounding[2][0] = 1;
				}
				if((int)b.getPosition().y == y + 1) 
				{
					surrounding[0][0] = 1;
				}
			}
			
		}
		
		// Left stops when cell [1][0] is blocked and x is within 0.1 of the tile centre. If that
		// cell is free and y is 0.05 to 0.5 off centre, movement slides diagonally toward the
		// centre row unless the key opposite the slide is held; e.g. y=3.3 gives tile 3 and offset
		// 0.3, so movement becomes (-speed, -speed).
		if(keyStates.get(Direction.LEFT) == true) {
			
			
			if(surrounding[1][0] == 1 && Math.abs(getPosition().x -x) <= 0.1f) this.getMovement().x = 0;
			
			
			if(surrounding[1][0] == 0 && Math.abs(getPosition().y - y) < 0.5f && Math.abs(getPosition().y -y) > 0.05) {
			
				if(getPosition().y - y < 0.0f && !keyStates.get(Direction.DOWN)) { this.getMovement().x = -getSpeed(); this.getMovement().y = getSpeed(); }
				if(getPosition().y - y > 0.0f && !keyStates.get(Direction.UP)) { this.getMovement().x = -getSpeed(); this.getMovement().y = -getSpeed(); }
				
			}
			
			
		}
		if(keyStates.get(Direction.RIGHT) == true) {
			

			if(surrounding[1][2] == 1 && Math.abs(getPosition().x -x) <= 0.1f) this.getMovement().x = 0;
			if(surrounding[1][2] == 0 && Math.abs(getPosition().y - y) < 0.5f && Math.abs(getPosition().y -y) > 0.05) {
				
				
				
				if(getPosition().y - y < 0.0f && !keyStates.get(Direction.DOWN)) { this.getMovement().x = getSpeed(); this.getMovement().y = getSpeed(); }
				if(getPosition().y - y > 0.0f && !keyStates.get(Direction.UP)) { this.getMovement().x = getSpeed(); this.getMovement().y = -getSpeed(); }
				
			}
			
			
		}
		
		// Up and down test only the centre column and slide toward the column centre without the
		// opposite-key guard; e.g. x=5.8 gives tile 6 and offset -0.2, so moving up gives (+speed,
		// +speed). These blocks run last, so their writes win when several keys are held.
		if(keyStates.get(Direction.UP) == true) {
			
			if(surrounding[0][1] == 1  && Math.abs(getPosition().y - y) <= 0.1f) this.getMovement().y = 0;
			if(surrounding[0][1] == 0 && Math.abs(getPosition().x - x) < 0.5f && Math.abs(getPosition().x - x) > 0.05) {
				if(getPosition().x - x < 0.0f) { this.getMovement().x = getSpeed(); this.getMovement().y = getSpeed(); }
				if(getPosition().x - x > 0.0f) { this.getMovement().x = -getSpeed(); this.getMovement().y = getSpeed(); }
			}
			
		}
		
		if(keyStates.get(Direction.DOWN) == true) {
			
			if(surrounding[2][1] == 1  && Math.abs(getPosition().y - y) <= 0.1f) this.getMovement().y = 0;
			if(surrounding[2][1] == 0 && Math.abs(getPosition().x - x) < 0.5f && Math.abs(getPosition().x - x) > 0.05) {
				if(getPosition().x - x < 0.0f) { this.getMovement().x = getSpeed(); this.getMovement().y = -getSpeed(); }
				if(getPosition().x - x > 0.0f) { this.getMovement().x = -getSpeed(); this.getMovement().y = -getSpeed(); }
			}
		}
		
	}
	
	private void applyAvoidance()
	{
		adjustForObstacles();
	}
	
	/**
	 * Exceptions from the obstacle step, such as a grid index out of range, are logged and the
	 * frame goes on.
	 */
	private void updateSafely()
	{
		try { 
			 
			applyAvoidance();
		}
		catch(Exception e)
		{
			Log.e("err", e.getMessage());
		}
	}
	
	public float getSpeed() { return speed; }
	
	/**
	 * There is no movement while dying or after winning. Obstacles are handled first so the
	 * position step uses the corrected movement; pickups use the position from before this frame's
	 * step.
	 */
	public void update(float deltaTime) {
		

		if(isDying() || state == PlayerState.WON) return;
		
		updateSafely();
		collectPickups();
		
		// cpy() scales a copy, so movement stays in units per second.
		position.add(movement.cpy().scl(deltaTime));
		bounds.setX(position.x);
		bounds.setY(position.y);

		
		
	}

	/**
	 * Recomputed from 3 on each call so levels don't compound: level 2 gives 3*1.2*1.2 = 4.32, and
	 * zero or a negative level leaves 3.
	 */
	public void setSpeedLevel(int level) { 
		 
		speed = 3.f;

		for(int i=0;i<level;i++)
			speed *= 1.2;

	}

	public void setKeyPressed(Direction key, boolean pressed) { 
	
		keyStates.put(key, pressed);
	
	}
	
	/**
	 * A DYING request is ignored when the player is already dying or the world is invincible.
	 * Otherwise a new Timer runs DyingTask after one second, and deadTask is created now because
	 * DyingTask schedules it. Other states are set without checks, even while dying.
	 */
	public void setState(PlayerState state)
	{
		if(state == PlayerState.DYING && (this.state == PlayerState.DYING || this.state == PlayerState.DYING2 || this.state == PlayerState.DEAD || world.invincible)) return;
		if(state == PlayerState.DYING && (this.state != PlayerState.DYING && this.state != PlayerState.DYING2 && this.state != PlayerState.DEAD))
		{
			timer = new Timer();
			dyingTask = new DyingTask(this);
			deadTask = new DeadTask(this);
			timer.schedule(dyingTask, 1 * 1000);
			
		}
		this.state = state;
		
	}
	
	
	public void setCanPassBricks(boolean canPass)
	{
		canPassBricks = canPass;
	}

	public boolean isKeyPressed(Direction key) { return keyStates.get(key); }

	/**
	 * Each call adds 0.5 and keeps the frame within the current action's range: dying runs from 36
	 * to 66 and holds there, while walking up, down, left and right cycle through 27-34, 18-25,
	 * 0-7 and 9-16. Up has priority, then down, left and right; other states leave the frame
	 * unchanged.
	 */
	public float updateAnimationFrame() { 
		
		if(state == PlayerState.DYING)
		{
			animationFrame += 0.5;
			if(animationFrame < 35) animationFrame = 36;
			if(animationFrame >= 66) animationFrame = 66;
		}
		
		if(state == PlayerState.WALKING) {
			animationFrame += 0.5;
			if(keyStates.get(Direction.UP)) {
				if( animationFrame < 26 || animationFrame > 34) animationFrame = 27;
			}
			else if(keyStates.get(Direction.DOWN)) {
				if( animationFrame < 17 || animationFrame > 25) animationFrame = 18;
				
			}
			else if(keyStates.get(Direction.LEFT)) {
				if( animationFrame > 7) 
					animationFrame = 0;
			}
			else if(keyStates.get(Direction.RIGHT)) {
				if( animationFrame < 8 || animationFrame > 16)
					animationFrame = 9;
			}
		
		}
		
		return animationFrame; 
	
	}

	public void setIgnoreBombs(boolean ignoreBombs) {

		this.ignoreBombs = ignoreBombs;
		
	}
	public Vector2 getPosition() { return position; }

	public void setFrozen(boolean frozen) { this.frozen = frozen; }

	public Vector2 getVelocity() { return velocity; }

	public Vector2 getMovement() { return movement; }

	public Rectangle getBounds() { return bounds; }

	public PlayerState getState() { return state; }

	public void resetKeys() {
		
		keyStates.put(Direction.LEFT, false);
		keyStates.put(Direction.RIGHT, false);
		keyStates.put(Direction.UP, false);
		keyStates.put(Direction.DOWN, false);
		
	}
	
	TimerTask dyingTask;
	TimerTask deadTask;
	
	
	public boolean isDying()
	{
		return state == PlayerState.DYING || state == PlayerState.DYING2 || state == PlayerState.DEAD;
	}
	protected void stopMovement()
	{
		this.getMovement().x = 0.0f;
		this.getMovement().y = 0.0f;
	}

	

}
