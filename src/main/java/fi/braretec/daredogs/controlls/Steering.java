/*
 * Serves as the base for steering controls. checkTouch flips the touch y to a bottom origin, asks
 * the handler for a hit, and on a hit calls touched and marks the control touched. getValue hands
 * out returnValue once per hit and negates it when the player was flipped at the last sample. That
 * flip state is sampled only on the first checkTouch after a touch-up inside this control.
 */
package fi.braretec.daredogs.controlls;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Game;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Steering {

	
	protected final touchHandler handler;
	
	protected float returnValue;
	
	private boolean touched;
	private boolean flipValue;
	
	/**
	 * height is static, so each constructor overwrites it with the current screen height for all
	 * controls.
	 */
	private static float height;
	/**
	 * touchUp sets this flag and the next checkTouch clears it after sampling the player's flip
	 * state.
	 */
	private AtomicBoolean timeToCheckFlip;
	
	public Steering(touchHandler handler) {
		this.handler=handler;
		height=Gdx.graphics.getHeight();
		timeToCheckFlip=new AtomicBoolean();
	}
	
	public void drawBounds() {
		handler.drawBounds();
	}
	
	public void checkTouch(float x,float y) {
		// For example, with height 720, a touch at y 20 from the top becomes 700 from the bottom.
		float ypos=height-y;
		if (handler.getTouching(x, ypos)) {
			touched(x, ypos);
			touched=true;
		}
		if (timeToCheckFlip.get()) {
			flipValue=Game.player.getFlipped();
			timeToCheckFlip.set(false);
		}
	}
	
	
	
	public float getValue() {
		
		float value=0;
		
		if (touched) {
			// Clearing the flag makes each hit read once, and later calls return 0 until the next
			// hit.
			touched=false;
			
			if (flipValue) {
				value=-returnValue;
			}else
			{
				value=returnValue;
			}
			
		}

		
		return value;
	}
	
	public void touchUp(float x,float y) {
		float ypos=height-y;
		if (handler.getTouching(x, ypos)) {
			timeToCheckFlip.set(true);
		}
	}
	
	public abstract void dispose();

	public abstract void resetControlls(); 
	
	public abstract void touched(float x,float y);

	public abstract void draw(SpriteBatch gamebatch);

	public abstract void update(float deltaTime);
	
	public abstract void load();
	
	protected static interface touchHandler{
		public boolean getTouching(float x,float y);
		public void drawBounds();
	}
	
}
