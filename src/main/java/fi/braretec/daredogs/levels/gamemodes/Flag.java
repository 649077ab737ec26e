/*
 * Runs a carriable flag entity that rests on a FlagPlatform and can be picked up, knocked loose
 * into a free fall, or scored onto another platform. It also defines nullMovement, a shared static
 * movement that keeps an entity still; DogFightPlatformItem uses it too. update resets the flag
 * when its carrier's health falls below 0 or when a loose flag drops below y 0, then places and
 * draws it. blinkTimer acts as both a pickup cooldown and a flicker after bumps and scores.
 * captured, bumpedLoose and score all call DaredogsLevel.enemy.resetAi, so an enemy must exist.
 */
package fi.braretec.daredogs.levels.gamemodes;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Unit;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.maths.MathHelp;
import fi.braretec.daredogs.physics.BoundingShape;
import fi.braretec.daredogs.physics.Forces;
import fi.braretec.daredogs.physics.Movement;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.random;

public class Flag extends Entity {

/**
 * A single shared instance: every entity using it gets the same zero Vector2, and getSpeed returns
 * null.
 */
public static Movement nullMovement = new Movement() {
		private final Vector2 nullvector = new Vector2();
		@Override
		public Vector2 updateMovement(float deltatime, float rotation) {
			return nullvector;
		}
		@Override
		public void setVelocity(float x, float y) {
		}
		@Override
		public float getSpeedY() {
			return 0;
		}
		@Override
		public float getSpeedX() {
			return 0;
		}
		@Override
		public float getSpeedScalar() {
			return 0;
		}
		@Override
		public Vector2 getSpeed() {
			return null;
		}
	};
	private FlagPlatform parent;
	private FlagPlatform spawn;
	private float blinkTimer;
	
	private final BraretecAnimation flaganim;
	private final Rectangle rect;
	
	public boolean onPlatform;
	public boolean taken;
	public boolean scored;
	public Unit toFollow;
	/**
	 * Built after reset, which has already set movement to nullMovement, so the constructor never
	 * uses this field before it is assigned.
	 */
	private final Movement freeFalling;
	
	public Flag(FlagPlatform parent) {
		this.parent = parent;
		health = 100;
		spawn = parent;
		this.flaganim = BraretecAssetLibrary.getAnimation("captureBoneRolling", false);
		rect = new Rectangle(-40,-40,80,80);
		setBShape(rect);
		movement = nullMovement;
		reset();
		freeFalling = new Movement(){
			private final Vector2 speed = new Vector2();
			@Override
			public Vector2 updateMovement(float deltatime, float rotation) {
				// Per call, x speed loses 1% and y moves 1% of the way toward gravity's y.
				// Starting at y = 300 with gravity y = g, the next value is 297 + 0.01g, settling
				// toward g.
				speed.x -= speed.x*0.01f;
				speed.y += (Forces.Gravity.getEffect().y*0.01f - speed.y*0.01f);
				return speed;
			}
			@Override
			public void setVelocity(float x, float y) {
				this.speed.x = x;
				this.speed.y = y;
			}
			@Override
			public Vector2 getSpeed() {
				return null;
			}
			@Override
			public float getSpeedScalar() {
				return 0;
			}
			@Override
			public float getSpeedX() {
				return 0;
			}
			@Override
			public float getSpeedY() {
				return 0;
			}
		};
	}
	public void reset() {
		parent = spawn;
		setPosition(parent.getPositionX(),parent.getPositionY()+80);
		taken = false;
		movement = nullMovement;
		scored = false;
		onPlatform = true;
	}
	/**
	 * 
	 * @return Whether the flag capture was succesful or not.
	 */
	public boolean captured(Unit byThis) {
		boolean success = true;
		// Capture needs blinkTimer below 0. A new flag starts at 0, so it cannot be taken until
		// its first update has decremented the timer.
		if(!taken && blinkTimer < 0){
			toFollow = byThis;
			taken = true;
			onPlatform = false;
			movement = nullMovement;
			DaredogsLevel.enemy.resetAi();
		}else{
			success = false;
		}
		return success;
	}
	/**
	 * Gives a 1.0 cooldown and launches the flag upward at 300 with the bumper's x speed.
	 * calculatePosition stops pinning it because movement is no longer nullMovement.
	 */
	public void bumpedLoose(float xspeed,float yspeed) {
		blinkTimer = 1.0f;
		taken = false;
		movement = freeFalling;
		freeFalling.setVelocity(xspeed,300);
		DaredogsLevel.enemy.resetAi();
	}

	public void update(float delta) {
		if(taken){
			// Only strictly negative health drops the flag; exactly 0 keeps it carried.
			if(toFollow.getHealth() < 0){
				reset();
			}
		}else{
			// A loose flag that falls below y 0 goes straight back to its spawn platform.
			if(position.y < 0){
				reset();
			}
		}
		blinkTimer -= delta;
		updateDeltaTime(delta);
		updatePosition(delta);
		calculatePosition();
		//DRAW	
		if(blinkTimer>0){
			if(random.getChance()){
				return;
			}
		}else if(scored){
			reset();
		}
		flaganim.drawOrderDraw(deltaTime, position.x,position.y,1,1,rotation);
	}
	private void calculatePosition() {
		if(taken){
			rotation = toFollow.getRotation();
			position.x = toFollow.getPositionX();
			position.y = toFollow.getPositionY();
			boolean flip = toFollow.getFlipped();
			MathHelp.calcPosCircle(position, rotation, flip,80);
		}else if(movement==nullMovement){
			rotation = parent.getRotation();
			position.x = parent.getPositionX();
			position.y = parent.getPositionY();
			MathHelp.calcPosCircle(position, rotation + 90, parent.getFlipped() ,80);
		}
		
	}
	/**
	 * Checks if the flag hit and scored.
	 */
	public boolean checkForScore(BoundingShape b) {
		// For this one check only, the rectangle's lower-left y is lowered by 50 so the test
		// reaches below the flag; it is restored afterwards.
		float oldY = rect.lowerLeft.y;
		rect.lowerLeft.y -= 50;
		boolean collision = false;
		if(checkCollision(b)){
			collision =  true;
		}
		rect.lowerLeft.y = oldY;
		return collision;
	}
	
	public void dispose(){
		flaganim.releaseAsset();
	}
	public void score(FlagPlatform p) {
		// The flag is now pinned to the scoring platform p and blinks for 2; update then sends it
		// back to spawn.
		DaredogsLevel.enemy.resetAi();
		this.parent =  p;
		blinkTimer = 2;
		movement = nullMovement;
		scored = true;
		taken = false;
	}

}
