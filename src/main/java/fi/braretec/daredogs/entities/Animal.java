/*
 * Shared base for animals that holds the animal kind and its animation set. updateAnimal runs the
 * common time and position step, then the subclass's update, whose result tells the caller to
 * remove the animal. Dispose releases the animation assets.
 */
package fi.braretec.daredogs.entities;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Library.BraretecAnimation;

/*
 * Base class for animal entities.
 */
public abstract class Animal extends Entity {


	public enum animalType {
		BIRD, SHEEP
	};

	private final animalType type;



	protected final BraretecAnimation[] animations;

	/*
	 * Per-frame animal logic. Returns true when the animal should be removed.
	 */
	protected abstract boolean update(float deltatime);

	/**
	 * The disposed flag makes any later call return early, so each animation's asset is released
	 * at most once per animal.
	 */
	public void dispose() {
		if (disposed == false) {
			disposed = true;
		} else {
			return;
		}

		for (BraretecAnimation animation : animations) {
			animation.releaseAsset();
		}

	}

	private boolean disposed;

	public Animal(animalType t, BraretecAnimation[] animation) {
		super();
		animations = animation;
		disposed = false;
		health = 100;
		type = t;
	}

	/**
	 * Time and position are advanced before the subclass update runs, so drawing and removal
	 * checks use this frame's values.
	 */
	public boolean updateAnimal(float delta) {
		updateDeltaTime(delta);
		updatePosition(delta);
		return update(delta);

	}

	public abstract void hitByPlane(Entity entity);

	public animalType getType() {
		return type;
	}

	/**
	 * Any negative health counts as dead; Bird.update explodes and removes the bird once it is in
	 * view.
	 */
	public void kill() {
		health = -10;
	}

}
