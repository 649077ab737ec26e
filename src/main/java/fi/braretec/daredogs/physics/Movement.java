/*
 * Velocity access and per-frame update shared by movable bodies. Bumpable uses it to read a body's
 * speed and replace it when bumped.
 */
package fi.braretec.daredogs.physics;

import com.badlogic.gdx.math.Vector2;

public interface Movement {
	
	// **********************************************************
	// *                    Movement Class Info                 *
	// **********************************************************
	//
	// Simple interface for polymorphic behaviour uses.
	
	public Vector2 updateMovement(float deltatime, float rotation);
	public void setVelocity(float x, float y);
	public float getSpeedX();
	public float getSpeedY();
	public Vector2 getSpeed();
	public float getSpeedScalar();
	
}
