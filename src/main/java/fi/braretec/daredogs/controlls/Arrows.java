/*
 * Runs an up/down arrow steering control. A touch on the lower arrow yields -200 and a touch on
 * the upper arrow yields +200. The nested handler does the hit test and stores the value and press
 * timers, which touched and draw then read. load must run before draw or dispose, because both
 * animations stay null until then.
 */
package fi.braretec.daredogs.controlls;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Assets;
import fi.braretec.daredogs.GameGFX;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.physics.Rectangle;

public class Arrows extends Steering{

	private BraretecAnimation up;
	private BraretecAnimation down;
	private float x;
	private float y;
	
	private multiPoint multipoint;
	
	public Arrows(float x,float y,float w,float h) {
		// The hit area is padded by 10 units on every side, so a 64-wide button gets an 84-wide
		// touch rectangle starting 10 units further left.
		super(new multiPoint(x-10,y-10,w+20,h+20));
		// x and y hold the centre of the unpadded button, and draw places the arrows 64 units
		// above and below it.
		this.x=(w/2)+x;
		this.y=(h/2)+y;
		multipoint=(multiPoint) handler;
	}

	@Override
	public void resetControlls() {
		// no need to implement
	}

	@Override
	public void touched(float xpos, float ypos) {
		// multipoint.value was set by getTouching just before Steering.checkTouch calls this
		// method, so it holds the arrow that was hit.
		returnValue=multipoint.value;
	}


	@Override
	public void draw(SpriteBatch gamebatch) {
		up.draw(multipoint.upTimer, x, y+64, gamebatch);
		down.draw(multipoint.downTimer, x, y-64, gamebatch);
	}

	@Override
	public void update(float deltaTime) {
		multipoint.update(deltaTime);
	}

	@Override
	public void load() {
		up=BraretecAssetLibrary.getAnimation("buttonArrowUp", false);
		down=BraretecAssetLibrary.getAnimation("buttonArrowDown", false);
	}

	
	
	@Override
	public void dispose() {
		up.releaseAsset();
		down.releaseAsset();
	}
	
	
private static class multiPoint implements touchHandler{

		private final Rectangle up;
		private final Rectangle down;
		
		public float downTimer;
		public float upTimer;
		
		public float value;
		
		public multiPoint(float x,float y,float w,float h) {
			up=new Rectangle(Assets.translateXpos(x), Assets.translateYpos(y+64), Assets.translateXpos(w), Assets.translateYpos(h));
			down=new Rectangle(Assets.translateXpos(x), Assets.translateYpos(y-64), Assets.translateXpos(w), Assets.translateYpos(h));
		}
		
		
		@Override
		public boolean getTouching(float x,float y) {
			boolean touch=false;
			
			// The down rectangle is tested first, so a point inside both rectangles counts as
			// down.
			if (down.overlapPoint(x, y)) {
				touch=true;
				value=-200;
				// Each timer is set to 1 on a press and counts down to 0 in update, and it serves
				// as the time for the arrow animation.
				downTimer=1f;
				
			}
			else if (up.overlapPoint(x, y))
			{
				touch=true;
				value=200;
				upTimer=1f;
			}
			
			return touch;
		}

		@Override
		public void drawBounds() {
			GameGFX.drawBoundary(up);
			GameGFX.drawBoundary(down);
		}
		
		/**
		 * Both timers are clamped at zero so the animation time never goes negative between
		 * presses.
		 */
		public void update(float deltaTime) {
			upTimer-=deltaTime;
			if (upTimer<0) {
				upTimer=0;
			}
			downTimer-=deltaTime;
			if (downTimer<0) {
				downTimer=0;
			}
		}
		
		
	}
}
