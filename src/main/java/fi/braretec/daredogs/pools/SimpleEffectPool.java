/*
 * Pool of SimpleEffect objects, creating each new one through the default constructor.
 */
package fi.braretec.daredogs.pools;

import fi.braretec.daredogs.graphics.SimpleEffect;

public class SimpleEffectPool extends Pool<SimpleEffect>{
	

	public SimpleEffectPool(int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	protected SimpleEffect newObject() {
		return new SimpleEffect();
	}
	
	

}
