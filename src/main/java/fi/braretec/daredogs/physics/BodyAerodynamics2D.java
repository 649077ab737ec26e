/*
 * Computes drag and lift forces for a body from its speed, air density, coefficients and area.
 * getDrag stores the speed and its square, and getLift and the getters then read those stored
 * values, so drag must be computed first each step. Both methods return the same reused vectors on
 * every call.
 */
package fi.braretec.daredogs.physics;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Game;

public class BodyAerodynamics2D {
	
	// **********************************************************
	// *               BodyAerodynamics2D Class Info            *
	// **********************************************************
	//
	// Aerodynamics for an object.
	// Handles the all the relevant values to calculate drag and lift alike.
	
	private float density;
	private float v;
	private float vSquared;
	
	private float dragCoefficient;
	private float liftCoefficient;
	private float bodyArea;
	
	private Vector2 drag = new Vector2();
	private Vector2 lift = new Vector2();

	
	public void setDensity(float d){
		density = d;
	}
	public void setDragCoefficient(float drag){
		dragCoefficient = drag;
	}
	public void setLiftCoefficient(float lift){
		liftCoefficient = lift;
	}
	public void setBodyArea(float body){
		bodyArea = body;
	}
	
	//Get drag force
	public Vector2 getDrag(float speedX, float speedY){
		// The tiny addition keeps v above zero, so the divisions below never divide by zero.
		v = Game.math.sqrt( speedX * speedX + speedY * speedY + 0.00001f); //gets velocity, small add to make sure not to get zero-velocity
		vSquared = v * v;
		// Drag has size 0.5·density·Cd·area·v². For speed (3, 4), v is about 5 and the force
		// points along -(0.6, 0.8).
		final float fd = 0.5f * density * dragCoefficient * bodyArea * vSquared;
		
		drag.x = -fd * (speedX)/v;
		drag.y = -fd * (speedY)/v;
		return drag;
	}

	//get lift force
	public Vector2 getLift(float speedX, float speedY, float rot){
		// Uses the v stored by the last getDrag call, not speedX and speedY.
		final float fl = 0.5f * density * liftCoefficient * bodyArea * v * v;
		
		float rad = MathUtils.degreesToRadians * rot;
		float cosx = Game.math.cos(rad);
		
		lift.x = 0;
		// Lift is only vertical and grows with the cosine of the rotation.
		lift.y = fl * cosx * (speedX) / v;
		
		if(speedX < 0){
			// Flipping the sign makes the result fl·cos·|speedX|/v, so its sign follows the cosine
			// alone.
			lift.y = -lift.y;
		}
		
		// Only upward lift is capped.
		if(lift.y > 500){
			lift.y = 500;
		}
		
		return lift;
	}

	public float getDensity(){
		return density;
	}
	public float getVelocity(){
		return v;
	}
	public float getVelocitySquared(){
		return vSquared;
	}
	public float getBodyArea(){
		return bodyArea;
	}
	public float getDragCoeff(){
		return dragCoefficient;
	}
	public float getLiftCoeff(){
		return liftCoefficient;
	}


}
