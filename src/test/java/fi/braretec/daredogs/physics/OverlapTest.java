/*
 * Checks the physics shapes' overlap tests, where boundaries that only touch still count as
 * overlapping.
 */
package fi.braretec.daredogs.physics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OverlapTest {

	/**
	 * Spans x 10 to 40 and y 20 to 60, as the edge checks below show.
	 */
	private final Rectangle box = new Rectangle(10, 20, 30, 40);

	@Test
	public void pointInRectangleCountsItsEdges() {
		assertTrue(box.overlapPoint(10, 20));
		assertTrue(box.overlapPoint(40, 60));
		assertFalse(box.overlapPoint(9.9f, 30));
		assertFalse(box.overlapPoint(25, 60.1f));
	}

	@Test
	public void rectanglesTouchingAtAnEdgeOverlap() {
		// This rectangle shares only the corner (40, 60).
		assertTrue(box.overlapPoint(new Rectangle(40, 60, 5, 5)));
		assertFalse(box.overlapPoint(new Rectangle(40.1f, 20, 5, 5)));
		assertFalse(box.overlapPoint(new Rectangle(10, 0, 5, 19.9f)));
	}

	@Test
	public void circleAgainstRectangleUsesTheNearestPoint() {
		// Beside the right edge, and off the corner where the box's bounds alone would hit.
		assertTrue(new Circle(45, 40, 5).overlapPoint(box));
		assertTrue(box.overlapPoint(new Circle(45, 40, 5)));
		// The nearest box point is (40, 60), at a distance of sqrt(16 + 16) ≈ 5.66, more than 5.
		// From (43, 63) it is sqrt(18) ≈ 4.24.
		assertFalse(new Circle(44, 64, 5).overlapPoint(box));
		assertTrue(new Circle(43, 63, 5).overlapPoint(box));
	}

	@Test
	public void circlesAndPoints() {
		Circle c = new Circle(0, 0, 5);
		// Centres 8 apart equal the radii 5 + 3, so the circles touch; at 8.1 apart they don't.
		// The point (3, 4) lies exactly 5 from the centre.
		assertTrue(c.overlapPoint(new Circle(8, 0, 3)));
		assertFalse(c.overlapPoint(new Circle(8.1f, 0, 3)));
		assertTrue(c.overlapPoint(3, 4));
		assertFalse(c.overlapPoint(3.1f, 4));
	}
}
