package fi.braretec.daredogs.maths;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Game;

public final class MathHelp {

	// **********************************************************
	// *                  MathHelp Class Info                   *
	// **********************************************************
	//
	// Class for general purpose Math help methods.
	
	public static Vector2 helpVector = new Vector2();
	
	
	/*
	 * Calculates the position of an object on a circle.
	 * 
	 * note: Here angle 0 is at the right side of the circle.
	 *
	 * @param circlePos the position of the center of the circle.
	 * @param angle the angle of the object on the circle
	 * @param flipObject reverses the direction of the position (if the positions is handled at the left part of the circle, this sends it to the right side)
	 * @param radius the radius of the circle
	 */
	public static void calcPosCircle(Vector2 circlePos, float angle, boolean flipObject, float radius){
		float rad;
		// flipObject subtracts 180 degrees, which moves the point to the opposite side of the
		// center. Angles are in degrees.
		rad = (float) (!flipObject ? angle * MathUtils.degreesToRadians: (angle - 180) * MathUtils.degreesToRadians);
		
		float dX = Game.math.cos(rad) * radius;
		float dY = Game.math.sin(rad) * radius;
		// The offset is added to circlePos in place, so the caller's center vector becomes the
		// point on the circle. Pass a copy to keep the center.
		circlePos.x += dX;
		circlePos.y += dY;
	}
	
	/*
	 * Calculates the position of an object on a oval.
	 * 
	 * note: Here angle 0 is at the right side of the oval.
	 *
	 * @param position the position of the center of the oval.
	 * @param angle the angle of the object on the circle
	 * @param flipObject reverses the direction of the position (if the positions is handled at the left part of the circle, this sends it to the right side)
	 * @param radius the "radius" of the circle
	 * @param ratio the "shape" of the oval, scales Y-axis
	 */
	public static void calcPosOval(Vector2 position, float angle, boolean flipObject, float radius, float ratio){
		float rad = (float) (!flipObject ? angle * MathUtils.degreesToRadians: (angle - 180) * MathUtils.degreesToRadians);
		float dX = (float) Game.math.cos(rad) * radius;
		// Ratio scales only the Y offset. A ratio of 1 gives a circle, and 0.5 gives an oval half
		// as tall as it is wide.
		float dY = ratio * (float) Game.math.sin(rad) * radius;
		
		position.x += dX;
		position.y += dY;
	}
	
	/**
	 * Returns the angle of the given vector (in degrees).
	 *
	 * @param angleOfThis the angle
	 * @return the angle
	 */
	public static float angle (Vector2 angleOfThis){
		// The result is in degrees from -180 to 180, with 0 pointing along +x.
		float returnAngle = MathUtils.atan2(angleOfThis.y, angleOfThis.x) * MathUtils.radiansToDegrees;
		return returnAngle;
	}
	
	public static float angle (float x, float y){
		float returnAngle = MathUtils.atan2(y, x) * MathUtils.radiansToDegrees;
		return returnAngle;
	}
	
	public static float angle (float x1, float y1, float x2, float y2){
		// This is the angle of the direction from (x1, y1) towards (x2, y2).
		return angle(x2-x1, y2-y1);
	}
	
	/**
	 * Returns the shortest absolute value between the difference of two angles (difference can't be over 180 degrees).
	 * @param angleA angle A
	 * @param angleB angle B
	 * @return the difference
	 */
	public static float angleDifference(float angleA, float angleB){
		// Angles are expected in the -180..180 range that angle() returns. The result keeps its
		// sign. Example: A=170, B=-170 gives 340 directly, but 170-190 = -20 through 0/360, so -20
		// is returned.
		float direct = angleA - angleB;
		float anotherway = fixAngle(angleA)- fixAngle(angleB); //direction over angle 0.
		float returnValue = Math.abs(direct) < Math.abs(anotherway) ? direct : anotherway;
		return returnValue;
	}
	
	/**
	 * Quick helper method to set -90 degrees -> 270 degrees etc, mostly in order to get angle on left side of 0/360 positive. 
	 * @param angle the angle to get positive value
	 * @return the positive value
	 */
	private static float fixAngle(float angle){
		return angle < 0 ? angle + 360 : angle;
	}
	
	public static int findQuadrant(float angle){
		// Quadrant 1 covers 0..90 (90 included), 2 is above 90, 3 is below -90, and 4 covers
		// -90..0 (-90 included).
		return angle >= 0 ? (angle > 90 ? 2: 1 ) : (angle < -90 ? 3 : 4);
	}
	
	/**
	 * Gets the directional angle from myPosition to target, in degrees.
	 */
	public static float  getAngleToUnit(Vector2 myPosition, Vector2 target){
		float  xdist = (target.x - myPosition.x);
	    float  ydist = (target.y - myPosition.y);
	    float  angleToTarget = MathUtils.atan2(ydist, xdist)*MathUtils.radiansToDegrees;
	    return angleToTarget;
	}
	public static float easeIn(float position, float target) {
		// The step is a tenth of the remaining distance. Example: position 0 and target 50 give 5.
		return (target - position) * 0.1f;
	}
	public static float easeIn(float deltatime, float xpos, float target) {
		// At deltatime 0.01 this equals the plain step. At 1/60 s it is about 1.67 times larger.
		return 100*deltatime * MathHelp.easeIn(xpos, target);
		}
	
	public static Color newColorFromHex(String hexcolor){
		// The string is read as base-16 RRGGBB with no leading '#'. Other input makes parseInt
		// throw NumberFormatException.
		int colorvalue = Integer.parseInt(hexcolor, 16);
		
		Color c = new Color();
		Color.rgb888ToColor(c, colorvalue);
		return c;
	}
}
