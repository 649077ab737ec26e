/*
 * Pool of Force objects built by the default constructor; getSize returns the count of free
 * objects held by the base pool.
 */
package fi.braretec.daredogs.pools;

import fi.braretec.daredogs.physics.Force;

public class ForcePool extends Pool<Force> {
	
	public ForcePool(int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	protected Force newObject() {
		return new Force();
	}
	
	public int getSize(){
		return super.freeObjects.size;
		
	}

}
