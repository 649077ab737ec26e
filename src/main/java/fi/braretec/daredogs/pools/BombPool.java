/*
 * Pool of Bomb objects whose newObject creates a fresh default Bomb.
 */
package fi.braretec.daredogs.pools;

import fi.braretec.daredogs.items.Bomb;

public class BombPool extends Pool<Bomb> {
	
	public BombPool(int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	protected Bomb newObject() {
		return new Bomb();
	}

}
