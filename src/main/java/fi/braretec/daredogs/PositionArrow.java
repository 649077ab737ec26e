/*
 * Draws an arrow for a target outside the player's field of view, rotated from the camera toward
 * the target. It is scaled down with squared distance and drawn at a point computed from the
 * camera position.
 */
package fi.braretec.daredogs;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.maths.MathHelp;

public class PositionArrow {
	private final static float scaleDst = 4000000;
	/**
	 * Released by dispose; the arrow should not be drawn after that.
	 */
	private final BraretecAnimation arrow;
	private float rotation;
	private float scale;

	public PositionArrow(String animationName) {
		arrow = BraretecAssetLibrary.getAnimation(animationName, false);
		scale = 1;
	}

	public void update(Entity e) {
		// Nothing is drawn while the target is in view or has no health left.
		if (!Game.player.inFOV(e.getPosition()) && e.getHealth() > 0) {
			// MathHelp.helpVector is a shared static scratch vector: it holds the camera position
			// for dst2, and calcPosOval then changes it in place before it is used as the draw
			// position.
			MathHelp.helpVector.x = DrawBuffer.getCameraX();
			MathHelp.helpVector.y = DrawBuffer.getCameraY();
			rotation = MathHelp.angle(DrawBuffer.getCameraX(), DrawBuffer.getCameraY(), e.getPositionX(),
					e.getPositionY());
			// Scale shrinks with squared distance: 1.5 at the camera, 1.0 at about 1414 units (dst2
			// 2,000,000), and clamped to 0.5 beyond 2000 units (dst2 4,000,000).
			scale = 1.5f - MathHelp.helpVector.dst2(e.getPosition()) / scaleDst;
			if (scale < .5f) {
				scale = .5f;
			}
			// The fixed 450 and .6f arguments and the rotation decide where calcPosOval moves
			// helpVector; the result becomes the arrow's position.
			MathHelp.calcPosOval(MathHelp.helpVector, rotation, false, 450, .6f);
			arrow.drawOrderDraw(0, MathHelp.helpVector.x, MathHelp.helpVector.y, scale, scale, rotation);
		}
	}

	/**
	 * The same as the entity version, but for a fixed point, so there is no health check.
	 */
	public void update(float x, float y) {
		if (!Game.player.inFOV(x, y)) {
			MathHelp.helpVector.x = DrawBuffer.getCameraX();
			MathHelp.helpVector.y = DrawBuffer.getCameraY();
			rotation = MathHelp.angle(DrawBuffer.getCameraX(), DrawBuffer.getCameraY(), x, y);
			scale = 1.5f - MathHelp.helpVector.dst2(x, y) / scaleDst;
			if (scale < .5f) {
				scale = .5f;
			}
			MathHelp.calcPosOval(MathHelp.helpVector, rotation, false, 450, .6f);
			arrow.drawOrderDraw(0, MathHelp.helpVector.x, MathHelp.helpVector.y, scale, scale, rotation);
		}
	}

	public void dispose() {
		arrow.releaseAsset();
	}

}
