/*
 * Pool of drawOrder objects whose newObject supplies a fresh default drawOrder.
 */
package fi.braretec.daredogs.pools;

import fi.braretec.daredogs.graphics.drawOrder;

public class DrawOrderPool extends Pool<drawOrder>{
	
	public DrawOrderPool(int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	protected drawOrder newObject() {
		return new drawOrder();
	}
	
	

}
