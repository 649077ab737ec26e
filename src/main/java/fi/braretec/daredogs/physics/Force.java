/*
 * Wraps a 2D effect vector that can be used as it is, or scaled by a value such as speed. In
 * squared mode the value is squared while keeping its sign.
 */
package fi.braretec.daredogs.physics;

import com.badlogic.gdx.math.Vector2;

public class Force {
	
	// **********************************************************
	// *                      Force Class Info                  *
	// **********************************************************
	//
	// Basic force class to be used primarily for acceleration, but can be used as velocity as well,
	// the forces are 2D.
	
	private Vector2 effect;
	private boolean velocityDependent;
	private boolean squared;
	
	public Force(){
		this(new Vector2());
	}
	
	public Force(Vector2 e){
		// Keeps the vector passed in, so changes made to it through getEffect or setForce are
		// shared with the caller.
		effect = e;
		velocityDependent = false;
		squared = false;
	}
	
	public Vector2 getEffect(){
		return effect;
	}
	
	public void setForce(float x, float y){
		effect.x = x;
		effect.y = y;
	}
	
	public boolean getVelocityDependent(){
		return velocityDependent;
	}
	
	public void setVelocityDependent(boolean b){
		velocityDependent = b;
	}
	
	public void setPositive(boolean b){
		
	}
	
	public void setSquared(boolean b){
		squared = b;
	}
	
	/**
	 * In squared mode, -3 gives -9 and 3 gives 9; otherwise the value passes through unchanged.
	 */
	private float calcDependent(float value){
		int sign= 1;
		if(squared){
			if(value < 0)
				sign = -1;
			value *= value;
		}
		return sign * value;
	}
	
	/**
	 * Scales by effect.x; for example, effect.x 0.005 in squared mode with value -4 gives -0.08.
	 */
	public float calcDependentX(float value){
		return effect.x * calcDependent(value);
	}
	
	public float calcDependentY(float value){
		return effect.y * calcDependent(value);
	}

}
