/*
 * Pool of ParachuteJumper objects, creating each new one with the default constructor.
 */
package fi.braretec.daredogs.pools;

import fi.braretec.daredogs.graphics.ParachuteJumper;

public class JumperPool extends Pool<ParachuteJumper> {
	
	public JumperPool(int initialCapacity){
		super(initialCapacity);
		}
	
	@Override
	protected ParachuteJumper newObject() {
	return new ParachuteJumper();
	}

}
