/*
 * Base for touchable GUI elements. Input code hit-tests a screen point against the bounding shape,
 * which records the point on a hit, and drawing calls getTexture, which shows the pressed image
 * for a set number of calls. The touched flag and the action are only stored here; subclasses
 * supply the shape, the textures and draw.
 */
package fi.braretec.daredogs.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.physics.BoundingShape;

/**
 * A touchable GUI element. T is the action the element triggers.
 */
public abstract class UIelement<T> {

	/** Touch area in screen pixels. */
	protected BoundingShape boundingShape;
	/** Draw position in game units. */
	protected final Vector2 position;
	/** The last touch point that hit the element. */
	protected final Vector2 touchedAt = new Vector2();
	protected boolean touched;
	protected TextureRegion texture;
	protected TextureRegion pressedTexture;
	private T action;
	/** Draw calls left that show the pressed texture. */
	private int textureTime;

	public UIelement(float x, float y) {
		position = new Vector2(x, y);
	}

	public boolean testOverlapPoint(float x, float y) {
		// With no shape the element is never hit, and touchedAt keeps the previous hit.
		if (boundingShape == null || !boundingShape.overlapPoint(x, y))
			return false;
		touchedAt.set(x, y);
		return true;
	}

	public void setTouched(boolean t) {
		touched = t;
	}

	public boolean getTouching() {
		return touched;
	}

	public BoundingShape getBoundingShape() {
		return boundingShape;
	}

	public T getAction() {
		return action;
	}

	public void setAction(T action) {
		this.action = action;
	}

	public void setTextureTime(int frames) {
		textureTime = frames;
	}

	/** The pressed texture while the texture time lasts, else the normal one. */
	public TextureRegion getTexture() {
		// Counts down only when asked, so setTextureTime(3) gives the pressed texture on the next
		// three calls; without a pressed texture those calls still use up the count.
		if (textureTime > 0) {
			textureTime--;
			if (pressedTexture != null)
				return pressedTexture;
		}
		return texture;
	}

	public abstract void draw(SpriteBatch batch);
}
