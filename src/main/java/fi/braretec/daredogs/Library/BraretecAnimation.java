package fi.braretec.daredogs.Library;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Assets;

/**
 * Class <em>BraretecAnimation</em> represents an animation with array of
 * {@link Frame}'s. Every frame is one step in the animation process. Animation
 * running speed is dependent on <em>frameDuration</em> value. Every animation
 * has a name.
 * 
 */
public class BraretecAnimation extends BraretecAsset {

	/** Array of animation frames used. */
	public final Frame[] frames;

	/** delay between animation frames */
	public final float frameDuration;

	/** Animation name */
	public final String name;

	/**
	 * True keeps this animation out of optimization. Set in the constructor and again by
	 * disposeAsset; only setOptimize(true) clears it.
	 */
	private boolean dontOptimize;

	/**
	 * Create an animation from the given frames.
	 * 
	 * @param frms
	 *            Frames to be used.
	 * @param name
	 *            Name of the animation.
	 * @param frmdur
	 *            delay between frames.
	 */
	public BraretecAnimation(Frame[] frms, String name, float frmdur) {
		frames = frms;
		frameDuration = frmdur;
		this.name = name;
		dontOptimize = true;
	}

	/**
	 * Parse frame number from given state of time [seconds].
	 * 
	 * @param deltaTime
	 *            Passed time.
	 * @return The animation frame number at given <em>deltaTime</em>.
	 */
	public int getFrameNumber(float deltaTime) {
		// Truncates to whole frames, then wraps by the frame count so the animation loops.
		// Example: frameDuration 0.1, time 0.35 gives 3, and with 3 frames that is frame 0. An
		// empty frames array makes the remainder throw ArithmeticException.
		int frame = (int) (deltaTime / frameDuration);
		// Java's remainder keeps the sign, so a time of one frame or more below zero yields a
		// negative number; callers are expected to pass non-negative times.
		int framenumber = frame % frames.length;
		return framenumber;

	}

	/**
	 * Parse frame object from given state of time [seconds].
	 * 
	 * @param time
	 *            Passed time.
	 * @return The animation frame object at given <em>time</em>.
	 */
	public Frame getFrame(float time) {
		// Same arithmetic as getFrameNumber; here a negative result would be used directly as an
		// array index.
		int frame = (int) (time / frameDuration);
		int framenumber = frame % frames.length;
		return frames[framenumber];
	}

	/**
	 * Draw this animation to the given <em>position(x, y)</em> with current
	 * <em>deltaTime</em> using given SpriteBatch.
	 * 
	 * @param deltaTime
	 * @param x
	 * @param y
	 * @param batch
	 */
	public void drawClipping(float deltaTime, float x, float y,
			SpriteBatch batch) {
		Frame f = getFrame(deltaTime);
		Frame.drawFrameClipping(f, x, y, 1, 1, 0, batch);
	}

	public void drawClipping(float deltaTime, float x, float y, float scaleX,
			float scaleY, float rotation, SpriteBatch batch) {
		Frame f = getFrame(deltaTime);
		Frame.drawFrameClipping(f, x, y, scaleX, scaleY, rotation, batch);
	}

	/**
	 * The batch must be begun on entry and is left begun. Ending it first flushes sprites already
	 * queued, so only this animation is clipped.
	 */
	public void drawWithScissors(float deltaTime, float x, float y,
			SpriteBatch gamebatch, float scX, float scY, float scW, float scH) {
		gamebatch.end();
		Gdx.gl.glEnable(GL10.GL_SCISSOR_TEST);
		// The scissor box goes through the same translation as screen positions, width and height
		// included.
		Gdx.gl.glScissor((int) Assets.translateXpos(scX),
				(int) Assets.translateYpos(scY),
				(int) Assets.translateXpos(scW), (int) Assets.translateYpos(scH));
		gamebatch.begin();
		draw(deltaTime, x, y, gamebatch);
		// End before disabling the scissor test so the clipped sprites are flushed while clipping
		// is still on.
		gamebatch.end();
		Gdx.gl.glDisable(GL10.GL_SCISSOR_TEST);
		gamebatch.begin();
	}

	/**
	 * Draw this animation to the given <em>position(x, y)</em> with current
	 * <em>deltaTime</em> using given SpriteBatch.
	 * 
	 * @param deltaTime
	 * @param x
	 * @param y
	 * @param batch
	 */
	public void draw(float deltaTime, float x, float y, SpriteBatch batch) {
		Frame f = getFrame(deltaTime);
		f.drawFrame(x, y, 1, 1, 0, batch);
	}

	/**
	 * Draw this animation to the given <em>position(x, y)</em> with current
	 * <em>deltaTime</em> and with given scales and rotation angle using given
	 * SpriteBatch.
	 * 
	 * @param deltaTime
	 * @param x
	 * @param y
	 * @param scaleX
	 * @param scaleY
	 * @param rotation
	 * @param batch
	 */
	public void draw(float deltaTime, float x, float y, float scaleX,
			float scaleY, float rotation, SpriteBatch batch) {
		Frame f = getFrame(deltaTime);
		f.drawFrame(x, y, scaleX, scaleY, rotation, batch);
	}

	/**
	 * Draw this animation with homogeneous scaling
	 * 
	 * @param deltaTime
	 * @param x
	 * @param y
	 * @param scale
	 * @param rotation
	 * @param batch
	 */
	public void draw(float deltaTime, float x, float y, float scale,
			float rotation, SpriteBatch batch) {
		Frame f = getFrame(deltaTime);
		f.drawFrame(x, y, scale, scale, rotation, batch);
	}

	/**
	 * Draw this animation to the given <em>position(x, y)</em> with current
	 * <em>deltaTime</em> through the frame's draw order.
	 */
	public void drawOrderDraw(float deltaTime, float x, float y,
			float scaleX, float scaleY, float rotation) {
		Frame f = getFrame(deltaTime);
		Frame.drawOrderDraw(f, x, y, scaleX, scaleY, rotation);

	}

	public void drawOrderDrawWithRotationPoint(float deltaTime, float x,
			float y, float scaleX, float scaleY, float rotation, float rotX,
			float rotY) {
		Frame f = getFrame(deltaTime);
		Frame.drawOrderDrawWithRotationPoint(f, x, y, scaleX, scaleY, rotation,
				rotX, rotY);

	}

	public void setOptimize(boolean b) {
		dontOptimize = !b;
	}

	public boolean canOptimize() {
		return !dontOptimize;
	}

	public float getFrameWidth(float time) {
		Frame f = getFrame(time);
		return Frame.getWidth(f);

	}

	public float getFrameHeight(float time) {
		Frame f = getFrame(time);
		return Frame.getHeight(f);

	}

	/**
	 * Distinct regions by identity, unordered, across all frames and elements.
	 */
	public Array<BraretecTextureRegion> collectAllRegions() {
		Array<BraretecTextureRegion> regions = new Array<BraretecTextureRegion>(
				false, 10, BraretecTextureRegion.class);
		for (int i = 0; i < frames.length; i++) {
			for (int elementIndex = 0; elementIndex < frames[i].elements.length; elementIndex++) {
				BraretecTextureRegion region = frames[i].elements[elementIndex].region;
				if (!regions.contains(region, true)) {
					regions.add(region);
				}

			}

		}
		return regions;

	}

	/**
	 * The colors are copied, so later changes to the caller's Color objects do not affect the
	 * copy. The copy's regions are new, so the color data never touches the source regions.
	 */
	public BraretecAnimation makeACopy(String name, Color colorMul, Color colorAdd) {
		  Frame[] frames = copyFrames(name);
		  BraretecAnimation newanim = new BraretecAnimation(frames,name, frameDuration);
		  Array<BraretecTextureRegion> regions = newanim.collectAllRegions();
		  for (BraretecTextureRegion r : regions ) {
			  AnimationOptimizer.regionOptimizationData data = BraretecAssetLibrary.ao.new regionOptimizationData();
			  data.toAddWith = colorAdd.cpy();
			  data.toMultiPlyWith = colorMul.cpy();
			  data.posToSort = 0;
			  data.makeColored = true;
			  data.region = r;
			  r.setCustomRegionOptimizationData(data);
		  }
		  return newanim;
	  }
	
	/**
	 * Builds new frames with new regions. Each distinct source region name gets one new region,
	 * shared by every element that uses that name in any frame.
	 */
	private Frame[] copyFrames(String newNamesForRegions) {
		Array<String> newRegionsNames = new Array<String>(
				false, 5, String.class);
		Array<BraretecTextureRegion> newRegions = new Array<BraretecTextureRegion>(
				false, 5, BraretecTextureRegion.class);
		float x, y, rotation, scaleX, scaleY;
		int width, height;
		String regionName;
		BraretecTextureRegion region;
		Frame[] f = new Frame[frames.length];

		for (int i = 0; i < f.length; i++) {
			Frame.element[] newFelements = new Frame.element[frames[i].elements.length];
			for (int elementIndex = 0; elementIndex < frames[i].elements.length; elementIndex++) {
				x = frames[i].elements[elementIndex].x;
				y = frames[i].elements[elementIndex].y;
				rotation = frames[i].elements[elementIndex].rotation;
				scaleX = frames[i].elements[elementIndex].scaleX;
				scaleY = frames[i].elements[elementIndex].scaleY;

				width = frames[i].elements[elementIndex].region.width;
				height = frames[i].elements[elementIndex].region.height;
				regionName = frames[i].elements[elementIndex].region.name;
				region = null;
				// newRegionsNames and newRegions are appended together, so index k matches in
				// both.
				if (newRegionsNames.contains(regionName, false)) {

					for (int k = 0; k < newRegionsNames.size; k++) {
						if (newRegionsNames.items[k].equals(regionName)) {
							region = newRegions.items[k];
							break;
						}
					}
				} else {
					// The name is added first, so size already counts this region. With prefix
					// "red", the first regions become "red1", "red2".
					newRegionsNames.add(regionName);
					region = new BraretecTextureRegion(newNamesForRegions
							+ newRegionsNames.size,
							frames[i].elements[elementIndex].region.textureName,
							frames[i].elements[elementIndex].region.x,
							frames[i].elements[elementIndex].region.y,
							width, height,
							frames[i].elements[elementIndex].region.containsOffset);
					region.setTexture(frames[i].elements[elementIndex].region.getAssociatedTexture());
					// Integer division: a width of 15 gives an origin of 7.
					region.originX = width / 2;
					region.originY = height / 2;
					newRegions.add(region);
				}
				// Takes one reference per element, so a region used by three elements ends with
				// three references.
				region.getAsset();
				newFelements[elementIndex] = frames[i].new element(x, y,
						rotation, scaleX, scaleY, 0, region);

			}

			f[i] = new Frame(newFelements);
		}

		return f;

	}

	public void sanityCheck() {
		if (!getDisposed()) {
			for (Frame f : frames) {
				f.sanityCheck();
			}
		}

	}

	public void disposePixmaps() {
		if (!getDisposed()) {
			for (Frame f : frames) {
				f.disposePixmaps();
			}
		}
	}

	/**
	 * Stops at the first frame that reports a null pointer.
	 */
	public boolean checkNullPointer() {
		boolean found = false;
		for (Frame f : frames) {
			if (f.checkNullPointers()) {
				found = true;
				break;
			}
		}
		return found;
	}

	public void checkLoading() {
		for (Frame f : frames) {
			f.checkLoading();
		}

	}

	/**
	 * Always succeeds, so load() always marks this animation loaded.
	 */
	@Override
	protected boolean loadAsset() {
		for (int i = 0; i < frames.length; i++) {
			frames[i].loadAll();
		}
		return true;
	}

	/**
	 * The super call marks the asset disposed and releases its reference object. Unlike
	 * disposeAsset, this keeps the optimize flag and the pixmaps.
	 */
	@Override
	protected void disposeForOptimization() {
		super.disposeForOptimization();
		for (int i = 0; i < frames.length; i++) {
			frames[i].dispose();
		}
	}

	/**
	 * Resets the flag, so BraretecAsset.dispose calls this on an already disposed animation at most
	 * once until setOptimize(true) is called again.
	 */
	@Override
	protected boolean disposeAsset() {
		for (int i = 0; i < frames.length; i++) {
			frames[i].dispose();
		}
		dontOptimize = true;
		disposePixmaps();
		return true;

	}

	/**
	 * Returning false means suspendAsset leaves the animation loaded, and resume never runs.
	 */
	@Override
	public boolean suspend() {
		return false;
	}

	@Override
	public void resume() {

	}

	/**
	 * Returns the internal array itself.
	 */
	public Frame[] getAllFrames() {
		return frames;

	}
}
