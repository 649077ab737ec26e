/*
 * Runs a single shoot button. A touch inside its rectangle sets the player shooting and restarts a
 * one-second press timer, which drives the button animation.
 */
package fi.braretec.daredogs.controlls;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Assets;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameGFX;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.physics.Rectangle;

public class ShootButton extends WeaponButtons{

	private BraretecAnimation shootButton;
	private float touchTimer;
	
	private float x;
	private float y;
	
	public ShootButton(float x, float y, float w, float h) {
		// The touch rectangle is twice the button size and is shifted back by half a size. For
		// w=h=60 it starts 30 units left and below, and it is 120 units wide and high.
		super(new SinglePoint(x-(w/2),y-(h/2), 2*w, 2*h));
		this.x=(w/2)+x;
		this.y=(h/2)+y;
	}
	

	@Override
	public void touched(float xpos, float ypos) {
		Game.player.setShooting(true);
		// update counts this timer back down to 0, and draw uses it as the animation time.
		touchTimer=1f;
	}

	@Override
	public void draw(SpriteBatch gamebatch) {
		shootButton.draw(touchTimer, x, y, gamebatch);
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
		shootButton=BraretecAssetLibrary.getAnimation("buttonShoot", false);
	}

	
	
	@Override
	public void dispose() {
		shootButton.releaseAsset();
	}





	private static class SinglePoint implements touchHandler{

		
		public final Rectangle bounds;
		
		public SinglePoint(float x,float y,float w,float h) {
			bounds=new Rectangle(Assets.translateXpos(x), Assets.translateYpos(y), Assets.translateXpos(w), Assets.translateYpos(h));
		}
		
		
		@Override
		public boolean getTouching(float x,float y) {

			// y has already been flipped to a bottom origin by WeaponButtons.checkTouch before
			// this test.
			return bounds.overlapPoint(x, y);
		}
		
		@Override
		public void drawBounds() {
			GameGFX.drawBoundary(bounds);
		}		
		
	}
	
	
	
}
