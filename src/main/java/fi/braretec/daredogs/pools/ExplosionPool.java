/*
 * Pool of Explosion objects, creating each new one with the default constructor.
 */
package fi.braretec.daredogs.pools;

import fi.braretec.daredogs.graphics.Explosion;

public class ExplosionPool extends Pool<Explosion> {
	
	
	
	public ExplosionPool(int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	protected Explosion newObject() {
		return new Explosion();
	}
	
	

}
