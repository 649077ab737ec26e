/*
 * Circular collision shape that tests points through Overlap, follows a position when moved, and
 * draws itself either directly or through the primitive draw buffer. Every instance draws with the
 * same shared translucent blue color.
 */
package fi.braretec.daredogs.physics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.GameGFX;
import fi.braretec.daredogs.graphics.DrawBuffer;

public class Circle extends BoundingShape{
	
	// **********************************************************
	// *                    Circle Class Info                   *
	// **********************************************************
	//
	// Used for creating circular collision.
	
	private static Color col = new Color(0.5f, 0.5f, 1f, 0.3f);
	/**
	 * Final and public, so the vector's values change in place but it is never replaced.
	 */
	public final Vector2 center = new Vector2();
	public float radius;

	public Circle(float x, float y, float radius){
		super(CIRCLE);
		center.x = x;
		center.y = y;
		this.radius = radius;
	}
	
	public boolean overlapPoint(float x, float y){
		return Overlap.pointInCircle(this, x, y);
	}
	
	public void drawBoundingShape(){
		GameGFX.basicRenderer.drawCircle(center.x, center.y, radius, col);
	}

	@Override
	public void move(Vector2 position) {
		center.x = position.x;
		center.y = position.y;
	}
	@Override
	public void drawPrimitiveOrderBoundingShape() {
		// Queues the outline in the primitive-order buffer instead of drawing it straight away.
		DrawBuffer.getPrimitiveOrder().drawCircle(center.x, center.y, radius, col);
	}

}
