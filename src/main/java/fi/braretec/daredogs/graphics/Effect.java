package fi.braretec.daredogs.graphics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.managers.EffectManager;

public abstract class Effect {

	protected float aliveTime;
	protected Vector2 position;
	private EffectManager.EffectType effectType;
	protected Array<EffectParticle> particles;
	
	public Effect()
	{
		position = new Vector2();
		particles = new Array<EffectParticle>(false,30,EffectParticle.class);
		particles.iterator(); //creates the array's cached iterators up front
	}
	
	public boolean hasParticles()
	{
		return particles.size > 0;
	}
	
	/**
	 * Throws if there are no particles, so check hasParticles first. The array is unordered, so
	 * removing index 0 moves the last particle into that slot.
	 */
	public EffectParticle recycleParticle()
	{
 		return particles.removeIndex(0);
	}

	/**returns true if effect is finished**/
	public abstract boolean update(float deltaTime);
	
	protected void setType(EffectManager.EffectType type)
	{
		effectType = type;
	}
	
	public EffectManager.EffectType getType()
	{
		return effectType;
	}
	/**Sets effects position
	 * and resets aliveTime
	 * to 0.
	 * @param x x value of position
	 * @param y y value of position*/
	public void setPosition(float x, float y)
	{
		position.x = x;
		position.y = y;
		aliveTime = 0;
		
	}
	
}
