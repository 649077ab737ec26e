/*
 * Pool of primitiveOrder objects whose newObject supplies a fresh default primitiveOrder.
 */
package fi.braretec.daredogs.pools;

import fi.braretec.daredogs.graphics.primitiveOrder;

public class PrimitiveOrderPool extends Pool<primitiveOrder>{
	
	public PrimitiveOrderPool(int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	protected primitiveOrder newObject() {
		return new primitiveOrder();
	}
	
	

}
