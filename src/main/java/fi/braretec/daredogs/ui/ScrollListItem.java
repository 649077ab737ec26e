/*
 * One carousel entry: a named animation that load acquires lazily and dispose releases, drawn from
 * frame 0 at x,y with the stored or given scale. The sizing methods need a loaded animation. They
 * set iconWidth, which plus xSpace is the width ScrollList uses for layout.
 */
package fi.braretec.daredogs.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.GameGFX;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;

public class ScrollListItem {

	protected BraretecAnimation anim;
	public float x;
	public float y;
	public float scaleY;
	public float scaleX;
	protected float iconWidth;
	protected final String animationName;
	public final String name;
	private float xSpace;

	public ScrollListItem(String animation, String name) {
		animationName = animation;
		if (name == null) {
			// A null name falls back to "item".
			this.name = "item";
		} else {
			this.name = name;
		}
	}

	public void dispose() {
		if (anim != null) {
			anim.releaseAsset();
			// Setting anim to null lets a later load acquire the animation again.
			anim = null;
		}
	}

	public void load() {
		if (anim == null) {
			anim = BraretecAssetLibrary.getAnimation(animationName, true);
		}
	}

	public void draw(SpriteBatch gamebatch)
	{
		// Needs load first, otherwise anim is null.
		anim.draw(0, x, y, scaleX, scaleY, 0, gamebatch);
	}
	public void draw(float x, float y, SpriteBatch gamebatch) {
		anim.draw(0, x, y, scaleX, scaleY, 0, gamebatch);
	}
	
	public void draw(float x, float y, float scaleX, float scaleY, SpriteBatch gamebatch) {
		anim.draw(0, x, y, scaleX, scaleY, 0, gamebatch);
	}
	
	public void draw(float x, float y, float scaleX, float scaleY, float rotation, SpriteBatch gamebatch) {
		anim.draw(0, x, y, scaleX, scaleY, rotation, gamebatch);
	}

	public void setSizeTo(float w, float h){
		float sX, sY;
		float bigW = anim.getFrameWidth(0);
		float bigH = anim.getFrameHeight(0);
		sX = w/bigW;
		sY = h/bigH;
		// Uses one scale for both axes, the smaller ratio, so the frame fits inside w by h.
		// Example: a 200x100 frame into 100x100 gives 0.5 and 1.0, so the scale is 0.5 and
		// iconWidth is 100.
		if(sX < sY){
			scaleY = scaleX = sX;
		}else{
			scaleY = scaleX = sY;
		}
		iconWidth = scaleX*bigW;
	}

	public void setXSpace(float xSpace) {
		this.xSpace = xSpace;
	}

	public float getIconWidth() {
		return iconWidth+xSpace;
	}

	public String getName() {
		return name;
	}

	public void drawAnimationBorders() {
		float bigW = anim.getFrameWidth(0)*scaleX;
		float bigH = anim.getFrameHeight(0)*scaleY;
		// The box is centred on x,y, taking the frame size times the current scale.
		GameGFX.basicRenderer.drawBox(x - bigW/2, y - bigH/2, bigW, bigH, GameGFX.color);
	}

	public void setSizeToOne() {
		float bigW = anim.getFrameWidth(0);
		scaleY = scaleX = 1.0f;
		iconWidth = scaleX*bigW;
	}
}
