/*
 * Runs a vertical slider steering control. The touch height above the slider's bottom is mapped
 * linearly around a centre height and scaled by a top value. Callers must set a nonzero centre
 * with setCenter before touches arrive, because touched divides by it, and with float math a zero
 * centre gives Infinity or NaN rather than an exception.
 */
package fi.braretec.daredogs.controlls;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Assets;
import fi.braretec.daredogs.GameGFX;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.physics.Rectangle;

public class Slide extends Steering {

	private BraretecAnimation anim;
	private float value;
	private float touchTimer;
	private float ypos;
	private float center;
	
	private float x;
	private float y;
	
	private float w;
	private float h;
	
	private float scaleX;
	private float scaleY;
	
	public Slide(float x,float y,float w,float h) {
		super(new SinglePoint(x, y, w,h));
		// ypos is the slider bottom in translated units, the same space as the flipped touch y, so
		// subtracting the two gives the height within the slider.
		this.ypos=Assets.translateYpos(y);
		this.x=(w/2)+x;
		this.y=(h/2)+y;
		this.w=w;
		this.h=h;
	}
	
	
	public void setTopValue(float topvalue) {
		this.value=topvalue;
	}
	
	public void setCenter(float center) {
		this.center=Assets.translateYpos(center);
	}

	@Override
	public void resetControlls() {
	}

	@Override
	public void touched(float xpos, float ypos) {
		float value=ypos-this.ypos;
		// For example, with centre 100 and top value 200, a touch 150 above the bottom gives
		// (150-100)/100*200 = 100. The bottom gives -200, and twice the centre gives +200.
		returnValue=((value-center)/center)*this.value;
		touchTimer=1f;
	}

	
	@Override
	public void draw(SpriteBatch gamebatch) {
		anim.draw(touchTimer, x, y,scaleX,scaleY, 0f, gamebatch);
	}

	@Override
	public void update(float deltaTime) {
		touchTimer-=deltaTime;
		if (touchTimer<0) {
			touchTimer=0;
		}
	}

	@Override
	public void load() {
		anim=BraretecAssetLibrary.getAnimation("buttonSlider", false);
		// The scale factors stretch frame 0 of the animation to fill w by h, so load must run
		// before draw.
		scaleX=w/anim.getFrameWidth(0f);
		scaleY=h/anim.getFrameHeight(0f);
	}

	
	
	@Override
	public void dispose() {
		anim.releaseAsset();
	}




	private static class SinglePoint implements touchHandler{

		public final Rectangle bounds;
		
		public SinglePoint(float x,float y,float w,float h) {
			bounds=new Rectangle(Assets.translateXpos(x), Assets.translateYpos(y), Assets.translateXpos(w), Assets.translateYpos(h));
		}
		
		
		@Override
		public boolean getTouching(float x,float y) {

			return bounds.overlapPoint(x, y);
		}
		
		@Override
		public void drawBounds() {
			GameGFX.drawBoundary(bounds);
		}		
		
	}
	
}
