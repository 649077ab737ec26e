/*
 * Checks that frames between two key frames move in straight-line steps from one key to the next,
 * tracing one in-between frame.
 */
package fi.braretec.daredogs.Library;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.badlogic.gdx.utils.Array;

public class BraretecUnbakedAnimationTest {

	@Test
	public void framesBetweenKeysMoveLinearlyToTheNextKey() {
		Frame owner = new Frame(null);
		Array<Frame> keys = new Array<Frame>(false, 2, Frame.class);
		keys.add(new Frame(new Frame.element[] {owner.new element(0, 0, 0, 1, 1, 0, null)}));
		keys.add(new Frame(new Frame.element[] {owner.new element(40, 80, 90, 2, 1, 0, null)}));
		BraretecUnbakedAnimation animation = new BraretecUnbakedAnimation(keys, new int[] {0, 4}, "move", 0.1f);

		// At 0.1 s a frame, 0.31 falls in frame 3, three quarters of the way from key 0 to key 4:
		// x goes 0 to 40 and gives 30, not the 31 that an unrounded 3.1 would.
		Frame.element third = animation.getFrame(0.31f).elements[0];
		assertEquals(30, third.x, 1e-4f);
		assertEquals(60, third.y, 1e-4f);
		assertEquals(67.5f, third.rotation, 1e-4f);
		assertEquals(1.75f, third.scaleX, 1e-4f);
	}
}
