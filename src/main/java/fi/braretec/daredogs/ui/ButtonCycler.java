package fi.braretec.daredogs.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import fi.braretec.daredogs.Assets;
import fi.braretec.daredogs.physics.BoundingShape;

/**A class which allows to make easily cycling effect to buttons, this by drawing multiple textures on button<br>
 * cycler changes them in sequence when calling cycleForward() method.*/
public class ButtonCycler<T> extends UIelement<Assets.ActionMovement> {
	
	private TextureRegion[] Textures;
	private int currentIndex = 0;
	private int timer;
	
	public ButtonCycler(float x, float y) {
		super(x, y);
	}
	
	public void setBoundingShape(T shape) {
		this.boundingShape = (BoundingShape) shape;
	}
	
	/**Returns the current texture and counts down the cycling timer*/
	@Override
	public TextureRegion getTexture() {
		// Every call counts the timer down, so cycleForward() can only step after enough
		// getTexture() calls, such as one per draw.
		timer--;
		return Textures[currentIndex];
	}
	
	public int cycleForward() {
		if(timer < 0){
			// After a step, 21 more getTexture() calls must pass before the next. The index wraps
			// to 0 after the last texture.
			timer = 20;
			if(currentIndex+1 < Textures.length) currentIndex ++;
			else currentIndex = 0;
		}
		return currentIndex;
	}
	
	/**
	 * Fills slots in order from currentIndex after ClearTextures(). Afterwards currentIndex points
	 * past the last slot filled, so resetCurrentIndex() is needed before getTexture().
	 */
	public void setTexture(TextureRegion Region) {
		Textures[currentIndex] = Region;
		currentIndex ++;
	}
	
	public void ClearTextures(int size) {
		currentIndex = 0;
		Textures = new TextureRegion[size];
	}
	
	public void resetCurrentIndex() {
		currentIndex = 0;
	}

	@Override
	public void draw(SpriteBatch gameBatch) {
		gameBatch.draw(getTexture(), position.x, position.y);	
	}

}
