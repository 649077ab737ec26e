/*
 * Steers a flyer along waypoints from a TravelPointQueue toward either a fixed point or a live
 * vector. Each update lets the queue replan, takes the next waypoint when within range, and turns
 * the flyer onto the bearing of the current waypoint. needsUpdating is raised when the path ends,
 * a live target is caught, or the waypoint crosses the optional x limit. Both setTarget forms
 * clear that limit and rebuild the queue.
 */
package fi.braretec.daredogs.gameAI.behaviour;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.maths.MathHelp;

public class flyToTarget extends Behaviour {
	
	protected Vector2 limitX;
	private int limitXDirection;
	/**
	 * Points at the queue's own targetVector or at the live vector, so it follows their changes
	 * without being reassigned.
	 */
	private Vector2 targetPosition;
	private final TravelPointQueue pointQueue = new TravelPointQueue();
	

	public flyToTarget(BehaviourAI.Action actOn, BehaviourAI.AIDifficulty diff) {
		super(actOn, diff);

	}

	@Override
	public void update(float deltaTime) {
		if (targetPosition != null) {

			Vector2 curVector2 = actOn.getPosition();

			pointQueue
					.update(deltaTime, curVector2, toQuadrantAngle(actOn
							.getSpeedAngle()));

			float xdist = targetPosition.x - curVector2.x + 0.0001f;
			float ydist = targetPosition.y - curVector2.y;

			float distSqr = (xdist * xdist + ydist * ydist);

			// A squared distance of 30000 is about 173 units: within that radius the next waypoint is taken.
			if (distSqr < 30000) {

				if (pointQueue.hasNext()) {

					// Catching a live target still advances the queue, but also flags the
					// behaviour for renewal.
					if (pointQueue.caughtLivetarget(distSqr)) {
						needsUpdating = true;
					}
					targetPosition = pointQueue.nextPoint();
				} else {
					needsUpdating = true;
				}
			}

			float angleToTarget = MathUtils.atan2(ydist, xdist) * MathUtils.radiansToDegrees;

			float rotation = toQuadrantAngle(actOn.getRotation());
			float correctionToRotation = MathHelp.angleDifference(
					angleToTarget, rotation);

			// The whole angular difference is applied in a single frame.
			actOn.rotate(correctionToRotation);
			
			if (limitX != null) {
				// Direction 1 trips on waypoints with x greater than the limit; any other value
				// trips on waypoints with smaller x.
				if (limitXDirection == 1) {
					if (targetPosition.x > limitX.x)
						needsUpdating = true;
				} else {
					if (targetPosition.x < limitX.x)
						needsUpdating = true;
				}
			}
		}
	}

	

	protected boolean inTarget() {
		// True once the queue serves the live target directly, which happens when the heading is
		// aligned with it.
		return pointQueue.getLiveTargetVector;
	}

	
	
	/**
	 * Wraps an angle into the range -180 to 180. For example, 730 loses two full turns and becomes
	 * 10, 270 becomes -90, and -200 becomes 160.
	 */
	public static float toQuadrantAngle(float rotation) {
		
		if (rotation > 360 || rotation < -360) {
			int periods = MathUtils.floor(rotation / 360);

			rotation -= (periods * 360);
		}

		if (rotation >= 180)
			rotation = rotation - 360;
		else if (rotation <= -180)
			rotation = rotation + 360;

		return rotation;
	}

	
	
	public void setTarget(Vector2 targetPosition) {
		
		limitX = null;
		
		Vector2 curVector2 = actOn.getPosition();
		
		pointQueue.calculateNewTarget(targetPosition, curVector2);
		
		this.targetPosition = pointQueue.targetVector;
		
		needsUpdating = false;
		
	}

	public void setTarget(float x, float y) {
		
		limitX = null;
		
		Vector2 curVector2 = actOn.getPosition();
		
		pointQueue.reCalculation = false;
		pointQueue.followingLivetarget = false;
		pointQueue.calculateNewTarget(x, y, curVector2, 0);
		
		
		targetPosition = pointQueue.targetVector;

		needsUpdating = false;
	}

	/**
	 * Shifts the flyer's x by quarterX. For example, with cameraLeft 0 and width 2000, quarterX is
	 * 500: x 1200 moving right goes to 1700, x 1600 goes to 1100, and x 300 goes to 800. A flyer
	 * below 400 is also lifted by 400.
	 */
	public void setRandomTarget(){
		float xpos = actOn.getPosition().x;
		float ypos = actOn.getPosition().y;
		float quarterX = DaredogsLevel.cameraLeft + DaredogsLevel.width/4;
		int dir = 1;
		if(actOn.getSpeedX() < 0)
			dir  = -1;
		if(xpos > 2*quarterX) {
			if(xpos < 3*quarterX)
				xpos += dir*quarterX;
			else
				xpos -= quarterX;
		} else {
			if(xpos < quarterX) 
				xpos += quarterX;
			else 
				xpos += dir*quarterX;
		}
		if (ypos < 400)
			ypos += 400;
		setTarget(xpos, ypos);
	}

	
	
	/**
	 * Picks a point 400 away on each axis, on the far side from the given position.
	 */
	public void flyAwayFrom(Vector2 totemPosition) {
		float x, y;
		Vector2 curVector = actOn.getPosition();
		
		if (totemPosition.x > curVector.x) {
			x = curVector.x-400;
		} else{
			x = curVector.x+400;
		}
		if (totemPosition.y > curVector.y) {
			y = curVector.y-400;
		} else y = curVector.y+400;
		
		setTarget(x, y);
	}

	/**
	 * Sets limits for the <b>x</b> coordinates in the behaviour. With this you can
	 * set for example a restricted area for the target of the behaviour. 
	 * Passing null will reset the limit.
	 * */
	public void setLimitX(Vector2 position, int direction) {
		limitX = position;
		limitXDirection = direction;
		
	}
	
}
