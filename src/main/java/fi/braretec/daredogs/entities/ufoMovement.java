/*
 * Steers the UFO toward a hover point the UFO sets per state, using the position vector passed to
 * givePositionVector. Each updateMovement call nudges a kept velocity like a damped spring, runs
 * the bump update and returns that same vector.
 */
package fi.braretec.daredogs.entities;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.physics.Bumpable;
import fi.braretec.daredogs.physics.Movement;
import fi.braretec.daredogs.random;

public class ufoMovement extends Bumpable implements Movement{
	
	/**
	 * Must be set by givePositionVector before updateMovement runs.
	 */
	private Vector2 position;
	private final Vector2 ufoMovementVector;
	
	private float hoverX, hoverY;
	
	public ufoMovement(){
		
		ufoMovementVector = new Vector2();
		
		setMovementToeffet(this);
		
		setMass(3);
	}
	
	@Override
	public Vector2 updateMovement(float deltatime,
			float rotation) {
		
		
		// Inside a dead zone of 5 units in x (11 in y) velocity is left unchanged. Example: hoverX
		// 1000, x 800 and speed 0 give 0.01 times 200, a gain of 2, then 1 percent drag; the step
		// ignores deltatime.
		if(position.x < hoverX - 5 || position.x  > hoverX + 5){
			
			ufoMovementVector.x += (2f * 0.005f * (hoverX - position.x)) - ufoMovementVector.x * 0.01f;	
		}
		
		if(position.y < hoverY - 11 || position.y > hoverY + 11){
			ufoMovementVector.y += (2f * 0.005f * (hoverY - position.y)) - ufoMovementVector.y * 0.01f;	
		}
		
	
		updateBump(deltatime);
	
	
		
		return ufoMovementVector;
	}

	@Override
	public float getSpeedX() {
	
		return ufoMovementVector.x;
	}

	@Override
	public float getSpeedY() {
		return ufoMovementVector.y;
	}

	@Override
	public Vector2 getSpeed() {
		return ufoMovementVector;
	}

	@Override
	public float getSpeedScalar() {
		return 0;
	}

	@Override
	public void setVelocity(float x, float y) {
		ufoMovementVector.x = x;
		ufoMovementVector.y = y;
	}
	
	public void setNewHover( float randomX, float randomY){
		hoverX = randomX;
		hoverY = randomY;
		
		System.out.println(randomX + " " + randomY);
	}
	
	public void setNewBeamMovement(float beamX, float beamY){
		hoverX =  beamX + random.rand.nextInt(15) - random.rand.nextInt(15);
		hoverY = beamY + random.rand.nextInt(15) - random.rand.nextInt(15); 
	}
	
	public void setNewFleeMovement(){
		// Picks one of two areas: x 500 to 699 with y 500 to 799, or x 1400 to 1599 with y 400 to
		// 699.
		if(random.getChance()){
		hoverX =  random.rand.nextInt(200) + 500;
		hoverY =  random.rand.nextInt(300) + 500;
		}else{
		hoverX =  random.rand.nextInt(200) + 1400;
		hoverY =  random.rand.nextInt(300) + 400;
		}
		
	}
	public void givePositionVector(Vector2 pos){
		position = pos;
		
	}
	
	public void resetUFO(){
		resetBumps();
	}
	public void setAbductTarget(float flyToTargetX, float flyToTargetY) {
	
		hoverX = flyToTargetX;
		hoverY = flyToTargetY;
	}

	

}
