/*
 * Hands out objects that callers gave back before making new ones; subclasses supply newObject and
 * may read freeObjects to count the waiting ones.
 */
package fi.braretec.daredogs.pools;

import com.badlogic.gdx.utils.Array;

/**
 * Pool of reusable objects. freeObjects is visible to the subclasses, which count it.
 */
public abstract class Pool<T> {

	protected final Array<T> freeObjects;

	public Pool(int initialCapacity) {
		freeObjects = new Array<T>(false, initialCapacity);
	}

	protected abstract T newObject();

	/** Hands out a free object, or a new one when none is free. */
	public T obtain() {
		return freeObjects.size == 0 ? newObject() : freeObjects.pop();
	}

	/** Takes an object back for reuse. */
	public void free(T object) {
		if (object == null)
			throw new IllegalArgumentException("object cannot be null.");
		// Nothing checks for duplicates, so an object freed twice can be handed out twice.
		freeObjects.add(object);
	}
}
