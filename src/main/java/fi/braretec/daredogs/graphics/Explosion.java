/*
 * Plays the shared explosion animation once at the effect's position and reports it finished when
 * the animation's full length has elapsed. It also offers a radius damage check against the
 * player, the enemy and wildlife.
 */
package fi.braretec.daredogs.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.Frame;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.EffectManager;
import fi.braretec.daredogs.managers.WildLifeManager;

public class Explosion extends Effect {
	
	/**
	 * Static and shared by all explosions; it must be assigned before any update or draw.
	 */
	public static BraretecAnimation explosionAnimation; 
	private float scale;

	public Explosion()
	{
		setType(EffectManager.EffectType.Explosion);
		scale = 1;
	}
	
	public void setScale(float value)
	{
		scale = value;
	}
	
	/**returns true if the effect is over**/
	@Override
	public boolean update(float deltatime) 
	{
		aliveTime += deltatime;
		// The total length is frames times frame duration. For example, 10 frames at 0.05 give 0.5
		// seconds.
		if (aliveTime > explosionAnimation.frames.length*explosionAnimation.frameDuration) return true;
		else draw(deltatime);
		return false;
	}
	
	private void draw(float deltaTime)
	{
		Frame frame;
		frame = explosionAnimation.getFrame(aliveTime);
		// The queued draw uses twice the scale, while the SpriteBatch path below uses three times.
		Frame.drawOrderDraw(frame, position.x, position.y,2*scale,2*scale,0);
	}
	
	public void draw(float deltaTime, SpriteBatch gamebatch)
	{
		explosionAnimation.draw(aliveTime, position.x, position.y,scale*3, scale*3, 0,gamebatch);
	}	
	
	public static void doAreaDamage(float positionX, float positionY, float radius, int damage)
	{
		radius *= radius; //easier and faster distance calculation when comparing squared
		
		if (Game.player.getPosition().dst2(positionX, positionY) < radius)
		{
			Game.player.takeDamage(damage);
		}
		if (DaredogsLevel.enemy.getPosition().dst2(positionX, positionY) < radius)
		{
			DaredogsLevel.enemy.takeDamage(damage);
		}
		// WildLifeManager receives the squared radius.
		WildLifeManager.checkAnimalsAreaDamage(positionX, positionY, radius,damage);
	}
}
