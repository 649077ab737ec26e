package fi.braretec.daredogs.physics;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.managers.SoundManager;

/*
 * Makes an entity physically bumpable: able to receive a little velocity modification.
 */
public class Bumpable {
	
	// **********************************************************
	// *                   Bumpable Class Info                  *
	// **********************************************************
	//
	// Mainly handles all the physics involved in the movement of an entity.
	// Works quite a bit like a physics engine feature, "a bump equal to some force". Once bumped acceleration
	// should not be required to be added to the entity, as long as friction or other opposing forces are added...
	
	private Movement movementToEffect;
	/**
	 * bumpTimer is set to 0.3 on a bump, and a new bump is accepted only once it drops below zero.
	 * canBeBumped is a 1 second lockout.
	 */
	private float bumpTimer, canBeBumped;
	private float mass;
	
	private int maxBumps;
	private Entity lastBump;
	
	//--------------------------------------------------
	//------------------constructor---------------------
	//--------------------------------------------------
	public Bumpable(){
		mass = 1f;		
	}
	public void setMass(float mass){
		this.mass = mass;
	}	
	public void setMovementToeffet(Movement effectThis){
		movementToEffect = effectThis;
	}
	protected void resetBumps(){
		bumpTimer = 0;
		maxBumps = 0;
		canBeBumped = 0;
	}
	protected void updateBump(float deltatime){
		bumpTimer -= deltatime;
		canBeBumped -= deltatime;
		if(canBeBumped < 0 && maxBumps > 3){
			maxBumps = 0;
		}
	}
	
	public void additiveBump(float bumpX, float bumpY, Entity bumpedBy){
		if(canBump(bumpedBy)){
			bumpTimer = 0.3f;
			// The bump is divided by mass and added on top of the current speed.
			final float speedX = movementToEffect.getSpeedX();
			final float speedY = movementToEffect.getSpeedY();
			movementToEffect.setVelocity(bumpX / mass + speedX, bumpY / mass + speedY);
			// Sound plays only when the target is the player's plane.
			if(movementToEffect == Game.player.getPlane())
				SoundManager.playBumpSound();
		}
	}
	public void bump(float bumpX, float bumpY, Entity bumpedBy){
		if(canBump(bumpedBy)){
			bumpTimer = 0.3f;
			final float speedX = calculateBumpSpeed(bumpX, movementToEffect.getSpeedX());
			final float speedY = calculateBumpSpeed(bumpY, movementToEffect.getSpeedY());
			movementToEffect.setVelocity(speedX, speedY);
			if(movementToEffect == Game.player.getPlane())
				SoundManager.playBumpSound();
		}
	}
	public void forceBump(float bumpX, float bumpY){
		bumpTimer = 0.3f;
		final float speedX = calculateBumpSpeed(bumpX, movementToEffect.getSpeedX());
		final float speedY = calculateBumpSpeed(bumpY, movementToEffect.getSpeedY());
		movementToEffect.setVelocity(speedX, speedY);
		// For an Airplane this and movementToEffect are the same object.
		if(this == Game.player.getPlane())
			SoundManager.playBumpSound();
	}
	private float calculateBumpSpeed(float bump, float speed){
		// Coeff is clamped to at least -1. Example: mass 1, bump 100, speed 50 gives 100 + 15 =
		// 115. Mass 4 gives 25 + 50.
		float coeff = (-0.3f * mass);
		if(coeff < -1) coeff = -1f;
		final float returnValue = (bump/mass - speed * coeff);
		return returnValue;
	}
	/**
	 * Repeat calls from the same entity are counted even when rejected, and null counts as an
	 * entity. The third repeat is refused and starts the 1 second lockout.
	 */
	private boolean canBump(Entity bumpedBy){
		if(lastBump == bumpedBy){
			maxBumps++;
		}else{
			maxBumps = 0;
		}
		lastBump = bumpedBy;
		if(maxBumps < 3){
			return (bumpTimer < 0 && canBeBumped < 0);
		}else{
			canBeBumped = 1;
			maxBumps = 0;
			return false;
		}
	}
	public float getBumpTimer(){
		return bumpTimer;
	}
	public void setNoCanBump(){
		canBeBumped = 1;
	}
	
	
	
	/**
	 * While bumpTimer is positive, scaleX changes by 0.5*bumpTimer-0.08 per call (+0.07 at 0.3)
	 * and scaleY follows |scaleX|. Afterwards both move 0.01 per call towards maxScale, or
	 * -maxScale for a flipped scaleX.
	 */
	public static void bumpScale(Entity bumpScaleThis, float maxScale){
		final float bumpTimer = bumpScaleThis.getBumpable().getBumpTimer();
		float scaleX = bumpScaleThis.getScaleX(), scaleY = bumpScaleThis.getScaleY();
		final boolean flipped = bumpScaleThis.getFlipped();
		if(bumpTimer > 0){
			if(flipped){
				if(scaleX > -1.1f && scaleX < -0.3f){
					scaleX += 0.5f*bumpTimer-0.08f;
				}					
			}else{
				if(scaleX < 1.1f && scaleX > 0.3f){ 
					scaleX += 0.5f*bumpTimer-0.08f;
				}
			}
			scaleY = Math.abs(scaleX);
		}else{
			if(flipped){
				if(scaleX < -maxScale){
					scaleX += 0.01f;
				}else if(scaleX > -maxScale){
					scaleX -= 0.01f;
				}
			}else{
				if(scaleX < maxScale){
					scaleX += 0.01f;
				}else if(scaleX > maxScale){
					scaleX -= 0.01f;
				}
			}
			if(scaleY < maxScale){
				scaleY += 0.01f;
			}else if(scaleY > maxScale){
				scaleY -= 0.01f;
			}
		}
		bumpScaleThis.setScale(scaleX, scaleY);
	}

}
