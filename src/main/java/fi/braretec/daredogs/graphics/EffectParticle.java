/*
 * Moves a single particle by its speed, grows its scale up to a limit, spins it and damps its
 * speed on each update. It reports the particle finished after one second of accumulated time.
 * reset restores the defaults and picks random spin and growth rates.
 */
package fi.braretec.daredogs.graphics;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.random;

public class EffectParticle {

	public float x,y,rotation,speedDiminishFactor,scaleLimit,aliveTime,scaleAdd;
	public float rotAdd, scale;
	public boolean scaleEffect, speedEffect;
	public final Vector2 speed = new Vector2();
	public boolean speedDiminish;
	public int id;
	
	
	public void reset()
	{
		scale = 2;
		aliveTime = 0;
		rotation = 0;
		speedDiminishFactor = 0.9f;
		speedEffect = true;
		scaleEffect = true;
		speedDiminish = true;
		// Spin lies in [-5, 5) and growth in [0.5, 1.5) per second.
		rotAdd = 10*(random.rand.nextFloat()-0.5f);
		scaleAdd = 0.5f+random.rand.nextFloat();
		scaleLimit = 4;
	}
	
	/**
	 * Updates the particle
	 * @return true if effect is over
	 */
	public boolean update(float deltatime)
	{
		 // scale effect
		if (scaleEffect)scale += scaleAdd * deltatime;
		//speed effect
		if (speedEffect)
		{
			x += speed.x * deltatime;
			y += speed.y * deltatime;
		}
		if (speedDiminish)
		{
			// The damping is applied per call rather than per second, so speed decays faster at
			// higher frame rates.
			speed.x *= speedDiminishFactor;
			speed.y *= speedDiminishFactor;
		}
		aliveTime += deltatime;
		rotation += rotAdd * deltatime;
		
		// Growth stops once the limit is reached, until reset draws a new rate.
		if (scale >= scaleLimit) scaleAdd = 0;
		return (aliveTime > 1);
	}
	
}
