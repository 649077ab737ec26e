/*
 * Answers overlap questions for the physics Rectangle, given by its lower left corner, width and
 * height, and for Circle, given by its centre and radius. It compares squared distances, so no
 * square root is needed.
 */
package fi.braretec.daredogs.physics;

import com.badlogic.gdx.math.Vector2;

/**
 * Overlap tests on the project's own shapes. Edges count as inside.
 */
public class Overlap {

	public static boolean overlapRectangles(Rectangle a, Rectangle b) {
		// Boxes that only touch count as overlapping: a at x 0 with width 10 and b at x 10
		// overlap.
		return a.lowerLeft.x <= b.lowerLeft.x + b.width && b.lowerLeft.x <= a.lowerLeft.x + a.width
				&& a.lowerLeft.y <= b.lowerLeft.y + b.height && b.lowerLeft.y <= a.lowerLeft.y + a.height;
	}

	public static boolean overlapCircleRectangle(Circle c, Rectangle r) {
		// The point of the box nearest to the centre.
		float x = Math.max(r.lowerLeft.x, Math.min(c.center.x, r.lowerLeft.x + r.width));
		float y = Math.max(r.lowerLeft.y, Math.min(c.center.y, r.lowerLeft.y + r.height));
		return pointInCircle(c, x, y);
	}

	public static boolean testCircles(Circle a, Circle b) {
		float dx = a.center.x - b.center.x;
		float dy = a.center.y - b.center.y;
		float r = a.radius + b.radius;
		// Radii 3 and 4 with centres 7 apart give 49 <= 49, a touch that counts as overlapping.
		return dx * dx + dy * dy <= r * r;
	}

	public static boolean pointInCircle(Circle c, float x, float y) {
		float dx = c.center.x - x;
		float dy = c.center.y - y;
		return dx * dx + dy * dy <= c.radius * c.radius;
	}

	public static boolean pointInRectangle(Rectangle r, float x, float y) {
		return r.lowerLeft.x <= x && x <= r.lowerLeft.x + r.width && r.lowerLeft.y <= y
				&& y <= r.lowerLeft.y + r.height;
	}

	public static boolean pointInRectangle(Rectangle r, Vector2 p) {
		return pointInRectangle(r, p.x, p.y);
	}
}
