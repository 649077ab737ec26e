/*
 * Per-frame draw queues: unordered arrays of sprite orders (capacity 200) and primitive orders
 * (capacity 20), plus camera position and zoom.
 */
package fi.braretec.daredogs.graphics;

import com.badlogic.gdx.utils.Array;

public class drawArray {
	public final Array<drawOrder> array = new Array<drawOrder>(false, 200, drawOrder.class);
	public final Array<primitiveOrder> primitives;
	public float cameraX;
	public float cameraY;
	public float zoom;

	public drawArray() {
		array.iterator();
		primitives = new Array<primitiveOrder>(false, 20, primitiveOrder.class);
		primitives.iterator();
	}
}
