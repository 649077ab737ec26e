/*
 * Emits and draws a trail of smoke puffs from an entity. Each draw call counts down a cooldown
 * and, every 0.08 seconds while fewer than size puffs are alive, takes a pooled particle placed 75
 * units from the entity along its rotation. drawSmokes then ages every puff and returns finished
 * ones to the shared pool. cleanup gives all puffs back, and dispose also releases the animation.
 */
package fi.braretec.daredogs.graphics;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Library.Frame;
import fi.braretec.daredogs.managers.EffectManager;
import fi.braretec.daredogs.maths.MathHelp;

public class Smoke {
	private Array<EffectParticle> particles;
	private BraretecAnimation smokeAnimation;
	/**
	 * Starts at 0, so the first draw call emits a puff at once.
	 */
	private float coolDown;
	private final int size;
	private final float animationTime;
	private final Entity toSmokeOn;
	
	public Smoke(final int size, final Entity e) {
		this.size = size;
		
		particles = new Array<EffectParticle>(false, size, EffectParticle.class);
		particles.iterator();
		
		smokeAnimation = BraretecAssetLibrary.getAnimation("Smoke", false);
		animationTime = smokeAnimation.frameDuration*smokeAnimation.frames.length;
		
		toSmokeOn = e;
	}
	
	public void draw(boolean left, float delta) {
		coolDown-=delta;
		
		if(coolDown <= 0) {
			coolDown = 0.08f;
			if(particles.size < size) {
				EffectParticle smoke = EffectManager.effectParticlePool.obtain();
				smoke.reset();
				smoke.rotation =toSmokeOn.getRotation();
				MathHelp.helpVector.x = toSmokeOn.getPositionX();
				MathHelp.helpVector.y = toSmokeOn.getPositionY();
				
				// The side of the entity is chosen by !left, and the result overwrites the shared
				// helpVector scratch.
				MathHelp.calcPosCircle(MathHelp.helpVector, smoke.rotation, !left, 75f);
				smoke.x = MathHelp.helpVector.x;
				smoke.y = MathHelp.helpVector.y;
				smoke.speed.x = 0;
				smoke.speed.y = 0;
				particles.add(smoke);
			}
		}
		
		drawSmokes(delta);
		
	}
	
	public void drawSmokes(float delta) {
		Frame f;
		EffectParticle smoke;
		
		for(int i = 0; i < particles.size; i++) { //draw smokes
			smoke = particles.items[i];
			// A puff ends when its own update says so or when it outlives one play of the smoke
			// animation.
			if(smoke.update(delta) || smoke.aliveTime > animationTime) {
				EffectManager.effectParticlePool.free(particles.removeIndex(i));
			} else {
				f = smokeAnimation.getFrame(smoke.aliveTime);
				Frame.drawOrderDrawNoRotation(f, smoke.x, smoke.y, smoke.scale, smoke.scale, smoke.rotation);
			}
		}
	}
	
	/**
	 * returns all smoke particles back to the pool
	 */
	public void cleanup() {
		// Removes index 0 until the array is empty, so every puff goes back to the pool.
		while(particles.size > 0) {
			EffectManager.effectParticlePool.free(particles.removeIndex(0));
		}
	}
	
	public void dispose() {
		cleanup();
		smokeAnimation.releaseAsset();
	}
}
