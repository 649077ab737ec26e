/*
 * Runs a shoot button and a special button side by side, at x+sep and x-sep. The handler fires the
 * actions itself inside getTouching and always returns false, so touched is never reached. The
 * enabled flags and press timers are static, so all instances share them. drawCooldowns overlays
 * each button's cooldown ratio while it is above zero.
 */
package fi.braretec.daredogs.controlls;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Assets;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameGFX;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.physics.Rectangle;

public class SpecialAndShootButtons extends WeaponButtons{

	private BraretecAnimation shootButton;
	private BraretecAnimation specialButton;
	
	/**
	 * Both flags start false, so the buttons ignore touches until disableButtonShoot(false) or
	 * disableButtonSpecial(false) is called.
	 */
	private static boolean shootEnabled;
	private static boolean specialEnabled;
	
	/**
	 * The timers are static because the static nested handler sets them without a reference to an
	 * outer instance.
	 */
	private static float touchTimerShoot;
	private static float touchTimerSpecial;
	
	private float x;
	private float y;
	private final float separation;
	
	private static final Color cooldownColor=new Color(0,0,0,0.5f);
	
	public SpecialAndShootButtons(float x, float y, float w, float h,float sep) {
		super(new multiPoint(x, y, w, h,sep));
		this.x=(w/2)+x;
		this.y=(h/2)+y;
		this.separation=sep;
	}
	

	@Override
	public void touched(float xpos, float ypos) {
	
	}

	@Override
	public void draw(SpriteBatch gamebatch) {
		shootButton.draw(touchTimerShoot, x+separation, y, gamebatch);
		specialButton.draw(touchTimerSpecial, x-separation, y, gamebatch);
	}
	
	@Override
	public void drawCooldowns() {
		
		float weaponCool=Game.player.getWeaponCooldownRatio();
		float specialCool=Game.player.getSpecialCooldownRatio();
		if (weaponCool>0) {
			// The overlay has radius 30, is centred on the drawn button, and is drawn only while
			// the ratio is positive.
			GameGFX.basicRenderer.drawCoolDown(x+separation, y, 30, weaponCool, cooldownColor);
		}
		if (specialCool>0) {
			GameGFX.basicRenderer.drawCoolDown(x-separation, y, 30, specialCool, cooldownColor);
		}
		
	}

	@Override
	public void update(float deltaTime) {
		touchTimerShoot-=deltaTime;
		if (touchTimerShoot<0) {
			touchTimerShoot=0;
		}
		touchTimerSpecial-=deltaTime;
		if (touchTimerSpecial<0) {
			touchTimerSpecial=0;
		}
	}

	@Override
	public void load() {
		shootButton=BraretecAssetLibrary.getAnimation("buttonShoot", false);
		specialButton=BraretecAssetLibrary.getAnimation("buttonSpecial", false);
	}

	@Override
	public void dispose() {
		if (shootButton!=null) {
			shootButton.releaseAsset();			
		}
		
		if (specialButton!=null) {
			specialButton.releaseAsset();
		}
	}





	private static class multiPoint implements touchHandler{

		private final Rectangle special;
		private final Rectangle shoot;

		public multiPoint(float x,float y,float w,float h, float sep) {
			// Each rectangle is offset by sep from the uncentred x, and the matching drawn button
			// sits at its centre, x+sep+w/2.
			special=new Rectangle(Assets.translateXpos(x-sep), Assets.translateYpos(y), Assets.translateXpos(w), Assets.translateYpos(h));
			shoot=new Rectangle(Assets.translateXpos(x+sep), Assets.translateYpos(y), Assets.translateXpos(w), Assets.translateYpos(h));
			
		}


		@Override
		public boolean getTouching(float x,float y) {

			// Shoot wins when both rectangles hold the point. A disabled shoot button lets a touch
			// fall through to the special check.
			if (shoot.overlapPoint(x, y) &&shootEnabled ) {
				Game.player.setShooting(true);
				touchTimerShoot=1f;
			}
			else if (special.overlapPoint(x, y) &&specialEnabled )
			{
				Game.player.shootSpecial();
				touchTimerSpecial=1f;
			}

			return false;
		}

		@Override
		public void drawBounds() {
			GameGFX.drawBoundary(special);
			GameGFX.drawBoundary(shoot);
		}		

	}



	
	/**
	 * Draws one button alone, using the same position and timer as draw.
	 */
	public void drawShootButtonOnly(SpriteBatch gamebatch) {
		shootButton.draw(touchTimerShoot, x+separation, y, gamebatch);
	}
	
	public void drawSpecialButtonOnly(SpriteBatch gamebatch) {
		specialButton.draw(touchTimerSpecial, x-separation, y, gamebatch);
	}
	
	
	/**
	 * The parameter means "disable", so true turns the button off.
	 */
	public void disableButtonShoot(boolean value) {
		shootEnabled=!value;
	}
	
	public void disableButtonSpecial(boolean value) {
		specialEnabled=!value;
	}
	
	
}
