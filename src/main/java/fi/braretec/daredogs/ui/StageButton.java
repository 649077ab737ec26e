/*
 * A button drawn from a named animation, with a touch cooldown. GameInput sets touchTimer after
 * acting on a touch and calls canTouch every frame, which clears the touched flag while the timer
 * is positive or while touching is off. Position is kept untranslated, while the bounding
 * rectangle is stored after translateXpos/translateYpos. moveTo converts back so the offset
 * between the two is kept.
 */
package fi.braretec.daredogs.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Assets;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.physics.Rectangle;

public class StageButton extends UIelement<Assets.ActionMovement> {

	private BraretecAnimation animation;
	public final String name;
	/**
	 * Guards load against acquiring twice and dispose against releasing an animation that was
	 * never loaded.
	 */
	private boolean loaded;
	private float stateTime;
	public float touchTimer;
	private boolean canBeTouched;
	private float scaleX;
	private float scaleY;
	private float rotation;

	public StageButton(float x, float y, String name) {
		super(x, y);
		this.name = name;
		loaded = false;
		stateTime = 0;
		touchTimer = 0;
		canBeTouched = true;
		scaleX = scaleY = 1;
		rotation = 0;
	}
	
	public void setCanTouch(boolean b){
		canBeTouched = b;
	}
	
	/**
	 * During the cooldown stateTime is also reset to 0, so the animation shows its start.
	 */
	public void canTouch(float delta){
		if((canBeTouched)){
			touchTimer -= delta;
			if(touchTimer > 0){
				touched = false;
				stateTime = 0;
			}
		}else{
			// Turned-off buttons have the flag cleared on every call, whatever the timer holds.
			touched = false;
		}
	}

	public void load() {
		if (!loaded) {
			animation = BraretecAssetLibrary.getAnimation(name, true);
			loaded = true;
		}
	}

	public void setRotation(float r) {
		rotation = r;
	}

	public void setScale(float x, float y) {
		scaleX = x;
		scaleY = y;
	}

	public void dispose() {
		if (loaded) {
			loaded = false;
			animation.releaseAsset();
		}
	}

	/** set bounding shape for this button */
	public void setBoundingShape(float x, float y, float w, float h) {
		// Takes the same units as position and converts them before storing.
		this.boundingShape = new Rectangle(Assets.translateXpos(x),Assets.translateYpos(y),Assets.translateXpos(w), Assets.translateYpos(h));
	}

	public void setPosition(float x, float y) {
		position.x = x;
		position.y = y;
		Vector2 newPos = new Vector2(Assets.translateXpos(x),Assets.translateYpos(y));
		// Needs a bounding shape set earlier. Unlike moveTo, this call doesn't keep any offset
		// between the button and its shape.
		boundingShape.move(newPos);
	}

	public void setStateTime(float time) {
		stateTime = time;
	}

	public void draw(float offsetX, float offsetY, SpriteBatch batch) {
		// stateTime selects which frame drawClipping shows.
		this.animation.drawClipping(stateTime, position.x + offsetX, position.y
				+ offsetY, scaleX, scaleY, rotation, batch);
	}

	public void checkTouch(float x, float y) {
		// Overwrites the flag, so a miss clears an earlier touch.
		setTouched(testOverlapPoint(x, y));
	}

	public boolean animationSet() {
		return loaded;
	}

	@Override
	public void draw(SpriteBatch gameBatch) {
		draw(0, 0, gameBatch);
	}

	public void moveTo(float x, float y) {
		Rectangle r = (Rectangle) boundingShape;
		// Example: a rectangle at x 110 with position 100 gives an offset of 10, and moveTo(300,
		// y) puts its lower-left at translateXpos(310).
		float offsetx = Assets.getFromScreenToGameX(r.lowerLeft.x) - position.x;
		float offsety = Assets.getFromScreenToGameY(r.lowerLeft.y) - position.y;
		position.x = x;
		position.y = y;
		r.lowerLeft.x = Assets.translateXpos(x+offsetx);
		r.lowerLeft.y = Assets.translateYpos(y+offsety);
	}

	public String getAnimationName() {
		return this.name;
	}
}
