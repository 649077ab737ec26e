/*
 * Plans a curved path for a flyer as four waypoints ending at a target, hands them out one at a
 * time, and replans periodically. calculateNewTarget fills the waypoints and primes targetVector
 * with the first one. The caller then polls hasNext and nextPoint as it reaches each point, while
 * update counts down a timer that triggers reCalc. A live target is a vector held by reference:
 * once the heading lines up with it, replanning stops and nextPoint returns that vector directly.
 */
package fi.braretec.daredogs.gameAI.behaviour;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.maths.MathHelp;

public class TravelPointQueue {
	/**
	 * Four (x, y) pairs in travel order; pair 3 always holds the final target.
	 */
	private final float[] points = new float[8];

	
	public Vector2 targetVector = new Vector2();

	/**
	 * Set by replanning so that calculateNewTarget clamps its step sizes; cleared whenever a new
	 * target is set from outside.
	 */
	public boolean reCalculation;
	/** Time until the next calculation of the target point */
	private float timeToReCalc;
	/**
	 * Value that timeToReCalc is reset to when a new point is picked.
	 */
	private float resetTime;

	/**
	 * Index of the pair last handed out. Pair 0 is issued by calculateNewTarget itself, so
	 * nextPoint increments before reading.
	 */
	private int pointer;

	private Vector2 liveTargetVector;
	public boolean getLiveTargetVector;
	public boolean followingLivetarget;

	public void update(float deltaTime, Vector2 curVector2, float rotation) {
		timeToReCalc -= deltaTime;

		if (timeToReCalc <= 0) {
			reCalc(curVector2, rotation);
		}

	}

	/**
	 * A fixed target is replanned toward the stored final pair every 3 seconds. A live target is
	 * replanned every second, and once the bearing to it is within 35 of the current rotation, the
	 * queue stops using waypoints and serves the live vector.
	 */
	private void reCalc(Vector2 curVector2, float rotation) {
		reCalculation = true;
		if (!followingLivetarget) {
			resetTime = 3;
			calculateNewTarget(points[6], points[7], curVector2, rotation);
		} else {
			resetTime = 1;
			float angle = MathHelp.angle(curVector2.x, curVector2.y,
					liveTargetVector.x, liveTargetVector.y);
			float difference = MathHelp.angleDifference(angle, rotation);

			if (Math.abs(difference) < 35) {
				pointer = 0;
				timeToReCalc = resetTime;
				getLiveTargetVector = true;
			} else {
				calculateNewTarget(liveTargetVector.x, liveTargetVector.y,
						curVector2, rotation);
			}
		}
	}

	public boolean hasNext() {
		boolean result = true;
		// A live target loops on pair 2: pointer falls back to 1 and resetTime becomes 0, so the
		// following nextPoint zeroes the timer and the next update replans. A fixed target runs
		// out after pair 3.
		if (followingLivetarget) {
			if (pointer >= 2) {
				resetTime = 0;
				pointer = 1;
			}
		} else {

			if (pointer >= 3) {
				result = false;
			}
		}
		return result;
	}

	public Vector2 nextPoint() {
		timeToReCalc = resetTime;
		if (getLiveTargetVector) {
			return liveTargetVector;
		} else {
			pointer++;
			targetVector.x = points[pointer * 2];
			targetVector.y = points[pointer * 2 + 1];
			return targetVector;
		}
	}

	public void calculateNewTarget(float targetX, float targetY,
			Vector2 curVector2, float rotation) {
		float distX, deltaX, distY, deltaY;

		// Each step is a quarter of the distance on its axis. For example, from (0,0) to (400,200)
		// the steps are (100,50), and with the angle under 45 the waypoints become (100,25),
		// (200,100), (300,225), then (400,200).
		pointer = 0;
		getLiveTargetVector = false;

		timeToReCalc = resetTime;

		float angle = MathHelp.angle(curVector2.x, curVector2.y, targetX,
				targetY);
		distX = targetX - curVector2.x;
		deltaX = 0.25f * distX;
		distY = targetY - curVector2.y;
		deltaY = 0.25f * distY;

		float absAngle = Math.abs(angle);

		// On replans the horizontal step is at least 100 in magnitude, with zero becoming +100,
		// and a step toward a higher target is capped at 100.
		if (reCalculation) {
			if (deltaX < 0) {
				if (deltaX > -100)
					deltaX = -100;
			} else if (deltaX < 100)
				deltaX = 100;

			if (distY > 0) {
				if (deltaY > 100)
					deltaY = 100;
			}

			// For a target angle between 90 and 135 in magnitude, a step that points against the
			// side the rotation faces is mirrored, and the next replan waits 3 seconds.
			if (absAngle > 90 && absAngle < 135) {
				if (deltaX < 0 && Math.abs(rotation) < 90) {
					deltaX = -deltaX;
					resetTime = 3;
				} else if (deltaX > 0 && Math.abs(rotation) > 90) {
					deltaX = -deltaX;
					resetTime = 3;
				}
			}
		}
		if (absAngle < 45) {

			points[0] = curVector2.x + 1 * deltaX;
			points[1] = curVector2.y + 0.5f * deltaY;
			points[2] = curVector2.x + 2 * deltaX;
			points[3] = curVector2.y + 2 * deltaY;
			points[4] = curVector2.x + 3 * deltaX;
			points[5] = curVector2.y + 4.5f * deltaY;
			points[6] = targetX;
			points[7] = targetY;
		} else if (absAngle < 135) {

			points[0] = curVector2.x + 4 * deltaX;
			points[1] = curVector2.y + 0;
			points[2] = curVector2.x + 10 * deltaX;
			points[3] = curVector2.y + 1.5f * deltaY;
			points[4] = curVector2.x + 8 * deltaX;
			points[5] = curVector2.y + 2.3f * deltaY;
			points[6] = targetX;
			points[7] = targetY;
		} else {
			points[0] = curVector2.x + 1 * deltaX;
			points[1] = curVector2.y + 0.5f * deltaY;
			points[2] = curVector2.x + 2 * deltaX;
			points[3] = curVector2.y + 2 * deltaY;
			points[4] = curVector2.x + 3 * deltaX;
			points[5] = curVector2.y + 4.5f * deltaY;
			points[6] = targetX;
			points[7] = targetY;
		}
		targetVector.x = points[0];
		targetVector.y = points[1];
	}

	/**
	 * Debug drawing: the current pair in white and the others in orange, or only the live vector
	 * once it is being served.
	 */
	public void drawPoints() {
		if (!getLiveTargetVector) {
			for (int i = 0; i < 4; i++) {
				if (i == pointer)
					DrawBuffer.getPrimitiveOrder().drawCross(points[i * 2],
							points[i * 2 + 1], 20, Color.WHITE);
				else
					DrawBuffer.getPrimitiveOrder().drawCross(points[i * 2],
							points[i * 2 + 1], 20, Color.ORANGE);
			}
		} else {
			DrawBuffer.getPrimitiveOrder().drawCross(liveTargetVector.x,
					liveTargetVector.y, 20, Color.WHITE);
		}
	}

	/**
	 * The target vector itself is kept, so each replan reads its current position. The first
	 * replan comes after 0.3 seconds.
	 */
	public void calculateNewTarget(Vector2 target, Vector2 curVector2) {
		resetTime = 0.3f;
		reCalculation = false;
		followingLivetarget = true;
		liveTargetVector = target;
		calculateNewTarget(liveTargetVector.x, liveTargetVector.y, curVector2,
				0);
	}

	/**
	 * Takes a squared distance; returns true within 30 units of a live target.
	 */
	public boolean caughtLivetarget(float dist2) {
		return followingLivetarget && dist2 < 30 * 30;
	}
}
