/*
 * Pool of Bullet objects built with the default constructor; getSize reports how many free objects
 * the base pool currently holds.
 */
package fi.braretec.daredogs.pools;

import fi.braretec.daredogs.items.Bullet;

public class BulletPool extends Pool<Bullet> {
	
	public BulletPool(int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	protected Bullet newObject() {
		return new Bullet();
	}
	
	public int getSize(){
		return super.freeObjects.size;
		
	}

}
