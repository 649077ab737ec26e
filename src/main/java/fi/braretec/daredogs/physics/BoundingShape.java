/*
 * Gives collision shapes a type tag, so that any two shapes can be tested for overlap through the
 * matching Overlap routine. Subclasses supply point tests, drawing and movement.
 */
package fi.braretec.daredogs.physics;

import com.badlogic.gdx.math.Vector2;

public abstract class BoundingShape{
	
	// **********************************************************
	// *                 BoundingShape Class Info               *
	// **********************************************************
	//
	// Basic tools for creating a collision object.
	
	protected static final int RECTANGLE = 0;
	protected static final int CIRCLE = 1;
	
	/**
	 * The type must match the subclass, because overlapPoint casts on this tag.
	 */
	private final int type;
	
	public BoundingShape(int type){
		this.type = type;
	}
	
	/**
	 * Chooses among rectangle-rectangle, circle-rectangle and circle-circle tests. The
	 * circle-rectangle test always takes the circle first, whichever shape is calling.
	 */
	public boolean overlapPoint(BoundingShape b){
		if(b.type == RECTANGLE){
			return type == RECTANGLE ? Overlap.overlapRectangles((Rectangle)this, (Rectangle)b) : Overlap.overlapCircleRectangle((Circle) this, (Rectangle)b);
		}else{
			return type == RECTANGLE ? Overlap.overlapCircleRectangle((Circle) b, (Rectangle)this) : Overlap.testCircles((Circle)this, (Circle)b);
		}
	}
	
	public abstract boolean overlapPoint(float x, float y);
	public abstract void drawBoundingShape();
	public abstract void drawPrimitiveOrderBoundingShape();
	public abstract void move(Vector2 position);

}
