/*
 * Records one queued primitive, which shapeRenderer.drawPrimitiveOrder later draws. Each draw
 * method only sets the type and its fields; other fields keep their earlier values.
 */
package fi.braretec.daredogs.graphics;

import com.badlogic.gdx.graphics.Color;

public class primitiveOrder {
	public static enum primitiveOrderType {
		box, circle, frame, line, cross
	}

	public primitiveOrderType type;
	public float x, y, width, height, radius;
	public Color col;

	/**
	 * The end point goes into width and height, which drawPrimitiveOrder passes back as endX and
	 * endY.
	 */
	public void drawLine(float x, float y, float endX, float endY, Color col) {
		type = primitiveOrderType.line;
		this.x = x;
		this.y = y;
		this.width = endX;
		this.height = endY;
		this.col = col;
	}

	public void drawCircle(float x, float y, float radius, Color col) {
		type = primitiveOrderType.circle;
		this.x = x;
		this.y = y;
		this.radius = radius;
		this.col = col;
	}

	public void drawBox(float x, float y, float width, float height, Color col) {
		type = primitiveOrderType.box;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.col = col;
	}

	/**
	 * The arm length is kept in radius.
	 */
	public void drawCross(float x, float y, float length, Color col) {
		type = primitiveOrderType.cross;
		this.x = x;
		this.y = y;
		this.radius = length;
		this.col = col;
	}

}
