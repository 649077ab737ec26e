/*
 * Axis-aligned rectangle bounding shape kept as a lower-left corner plus size; point tests and
 * boundary drawing are handed to Overlap and GameGFX, and move places the rectangle centred on a
 * point.
 */
package fi.braretec.daredogs.physics;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.GameGFX;
import fi.braretec.daredogs.graphics.DrawBuffer;

public class Rectangle extends BoundingShape {
		
	public final Vector2 lowerLeft;
	public float width;
	public float height;
	/**
	 * Half extents are fixed at construction, so move keeps using them even if width or height
	 * change later; e.g. width 10, height 4, move(20, 30) gives lowerLeft (15, 28).
	 */
	private final float w2;
	private final float h2;
	
	public Rectangle(float x, float y, float width, float height){
		super(RECTANGLE);
		lowerLeft = new Vector2(x, y);
		this.width=width;
		this.height=height;
		w2=width/2;
		h2=height/2;
	};

	@Override
	public boolean overlapPoint(float x, float y) {
		return Overlap.pointInRectangle(this, x, y);
	}

	@Override
	public void drawBoundingShape() {
		GameGFX.drawBoundary(this);
	}

	@Override
	public void move(Vector2 position) {
		lowerLeft.x=position.x-w2;
		lowerLeft.y=position.y-h2;
		
	}
	
	public void move(float x, float y){
		lowerLeft.x=x-w2;
		lowerLeft.y=y-h2;
	}

	@Override
	public void drawPrimitiveOrderBoundingShape() {
		DrawBuffer.getPrimitiveOrder().drawBox(lowerLeft.x,lowerLeft.y, width, height, GameGFX.color);
	}

}
