/*
 * Plain data for one shape: its type, position, size and colour, all filled in by the caller.
 */
package fi.braretec.daredogs.graphics;

import com.badlogic.gdx.graphics.Color;

/**
 * A shape for shapeRenderer.drawPrimitive: a box, a box with its frame, or a grid crosshair.
 */
public class Primitive {
	public static enum PrimitiveType {
		box, boxAndFrame, grid
	}

	public PrimitiveType type;
	public float x, y, width, height;
	public Color col;
}
