/*
 * Checks that ForcePool hands out distinct objects, counts the objects freed back to it in
 * getSize, and returns a freed object on the next obtain.
 */
package fi.braretec.daredogs.pools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import fi.braretec.daredogs.physics.Force;

public class PoolTest {

	@Test
	public void freedObjectsAreHandedOutAgain() {
		ForcePool pool = new ForcePool(4);
		Force a = pool.obtain();
		Force b = pool.obtain();
		assertNotSame(a, b);
		assertEquals(0, pool.getSize());
		pool.free(a);
		assertEquals(1, pool.getSize());
		assertSame(a, pool.obtain());
		assertEquals(0, pool.getSize());
	}
}
