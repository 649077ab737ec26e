/*
 * Pool of EffectParticle objects, with newObject building each one through the default
 * constructor.
 */
package fi.braretec.daredogs.pools;

import fi.braretec.daredogs.graphics.EffectParticle;

public class EffectParticlePool extends  Pool<EffectParticle> {
	
	
	
	public EffectParticlePool(int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	protected EffectParticle newObject() {
		return new EffectParticle();
	}
	
	

}
