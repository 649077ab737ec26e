/*
 * Serves as the base for weapon buttons. checkTouch flips the touch y to a bottom origin and calls
 * touched whenever the handler reports a hit. Unlike Steering, it keeps no value, and
 * drawCooldowns draws nothing unless a subclass overrides it.
 */
package fi.braretec.daredogs.controlls;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class WeaponButtons{

	/**
	 * height is static, so each constructor overwrites it for every button with the current screen
	 * height.
	 */
	private static float height;
	
	protected final touchHandler handler;
	
	public WeaponButtons(touchHandler handler) {
		this.handler=handler;
		height=Gdx.graphics.getHeight();
	}
	
	public void drawBounds() {
		handler.drawBounds();
	}
	
	public void checkTouch(float x,float y) {
		float ypos=height-y;
		if (handler.getTouching(x, ypos)) {
			touched(x, ypos);
		}
	}
	
	/**
	 * This default draws nothing, and SpecialAndShootButtons overrides it.
	 */
	public void drawCooldowns() {
		
	}
	
	public abstract void dispose();

	public abstract void touched(float x,float y);

	public abstract void draw(SpriteBatch gamebatch);

	public abstract void update(float deltaTime);

	public abstract void load();
	
	protected static interface touchHandler{
		public boolean getTouching(float x,float y);
		public void drawBounds();
	}


}
