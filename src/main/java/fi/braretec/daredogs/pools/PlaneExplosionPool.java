/*
 * Pool of PlaneExplosion objects whose newObject creates each one with the default constructor.
 */
package fi.braretec.daredogs.pools;

import fi.braretec.daredogs.graphics.PlaneExplosion;

public class PlaneExplosionPool extends Pool<PlaneExplosion> {
	
	
	
	public PlaneExplosionPool(int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	protected PlaneExplosion newObject() {
		return new PlaneExplosion();
	}
	
	

}
