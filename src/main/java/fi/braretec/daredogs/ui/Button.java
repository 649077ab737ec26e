package fi.braretec.daredogs.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Assets;
import fi.braretec.daredogs.physics.BoundingShape;

/**A class for making buttons which are supposed to be drawn on spritebatch using only one texture*/
public class Button<T> extends UIelement<Assets.ActionMovement> {

	public Button(float x, float y) {
		super(x, y);
	}
	
	/**Sets the bounding shape used for touch detection*/
	public void setBoundingShape(T shape) {
		// The cast is unchecked, so a T that is not a BoundingShape only fails here, with a
		// ClassCastException.
		this.boundingShape = (BoundingShape) shape;
	}

	@Override
	public void draw(SpriteBatch gameBatch) {
		gameBatch.draw(getTexture(), position.x, position.y);
	}

}
