/*
 * Tracks whether a loadable resource is loaded and how many holders use it, while subclasses
 * supply the real work through loadAsset, disposeAsset, suspend and resume. getAsset and
 * releaseAsset count references and move the asset off or onto the library's disposables list as
 * the count leaves or returns to zero. load calls loadAsset only for a disposed asset that is not
 * loading asynchronously, and dispose refuses while any reference is held. An asset can hold one
 * other asset through setRefObj, which takes a reference on it that is released when this asset is
 * disposed.
 */
package fi.braretec.daredogs.Library;

public abstract class BraretecAsset {
	private int references = 0;
	private boolean isDisposed;
	private boolean callOnResume;
	protected boolean asyncLoading;
	private BraretecAsset refObject;

	public BraretecAsset() {
		// New assets start disposed, so the first load() call runs loadAsset.
		isDisposed = true;
		asyncLoading = false;
	}

	protected void setLoadingAsynch() {
		asyncLoading = true;

	}

	protected void loadedAsynch() {
		if (asyncLoading) {
			isDisposed = false;
			asyncLoading = false;
		}
	}

	protected abstract boolean disposeAsset();

	protected abstract boolean loadAsset();

	protected abstract boolean suspend();

	protected abstract void resume();

	/**
	 * A true return from suspend marks the asset unloaded and arms resumeFromSuspend to call
	 * resume once; false leaves the state unchanged.
	 */
	public void suspendAsset() {
		callOnResume = suspend();
		if (callOnResume) {
			isDisposed = true;
		}

	}

	public void resumeFromSuspend() {
		if (callOnResume) {
			callOnResume = false;
			resume();
		}
	}

	public boolean getDisposed() {
		return isDisposed;
	}

	/**
	 * Returns true only when a disposed asset loads successfully; while an asynchronous load is
	 * pending it returns false without calling loadAsset.
	 */
	public boolean load() {
		boolean result = true;

		if (isDisposed) {
			if (!asyncLoading) {
				isDisposed = !loadAsset();
			}
			if (isDisposed) {

				return false;
			}
		} else {
			System.out.println("loading a loaded asset!");
			result = false;
		}

		return result;

	}

	protected boolean refObjectSet() {
		return refObject != null;
	}

	protected boolean refObjectLoaded() {
		if (refObject == null) {
			return false;
		}
		if (refObject.getDisposed()) {
			return refObject.load();
		}
		return true;

	}

	/**
	 * An already disposed BraretecAnimation still gets disposeAsset while canOptimize is true;
	 * that call resets its flag, so repeats do nothing.
	 */
	public void dispose() {
		if (references != 0) {
			System.out.println("trying to dispose a asset in use");
			Thread.dumpStack();
		} else if (!isDisposed) {
			if (disposeAsset()) {
				isDisposed = true;
				releaseRefObj();
			}
		} else {
			if (this.getClass() == BraretecAnimation.class) {
				BraretecAnimation animation = (BraretecAnimation) this;
				if (animation.canOptimize()) {
					animation.disposeAsset();
				}

			}
		}

	}

	/**
	 * Marks the asset disposed and drops its referenced object without calling disposeAsset.
	 */
	protected void disposeForOptimization() {
		if (!getDisposed()) {
			isDisposed = true;
			releaseRefObj();
		}

	}

	public int getRefrences() {
		return references;
	}

	public void disposeOnExit() {
		disposeAsset();
	}

	protected boolean setRefObj(BraretecAsset asset) {
		if (refObject != null) {
			releaseRefObj();
		}
		refObject = asset.getAsset();
		return refObject != null;
	}

	protected void releaseRefObj() {
		if (refObject != null) {
			refObject.releaseAsset();
			refObject = null;
		}
	}

	/**
	 * The first reference takes the asset off the disposables list; a negative count in
	 * releaseAsset prints a stack trace.
	 */
	public BraretecAsset getAsset() {
		references++;
		if (references == 1) {
			BraretecAssetLibrary.removeFromDisposables(this);
		}
		return this;
	}

	public void releaseAsset() {
		references--;
		if (references == 0) {
			BraretecAssetLibrary.canDispose(this);
		}
		if (references < 0) {
			System.out.println("references :" + references);
			Thread.dumpStack();
		}
	}
}
