/*
 * Groups pool types for Sheep and Bird, each creating plain new instances in newObject; as inner
 * classes they need an enclosing Animalpool instance to be constructed.
 */
package fi.braretec.daredogs.pools;

import fi.braretec.daredogs.entities.Bird;
import fi.braretec.daredogs.entities.Sheep;

public class Animalpool {
	
	public class Sheeps extends Pool<Sheep>{
		public Sheeps(int initialCapacity) {
			super(initialCapacity);
		}

		@Override
		protected Sheep newObject() {
			return new Sheep();
		}
		
	}
	
	public class Birds extends Pool<Bird>{
		public Birds(int initialCapacity) {
			super(initialCapacity);
		}

		@Override
		protected Bird newObject() {
			return new Bird();
		}
		
	}

	
}
