/*
 * Implements the game's math interface for desktop by computing in double with java.lang.Math and
 * narrowing each result to float.
 */
package fi.braretec.daredogs.desktop;

import fi.braretec.daredogs.maths.MathUtilsInterface;

/**
 * Math for the game on desktop: java.lang.Math in floats.
 */
public class DesktopMath implements MathUtilsInterface {

	public float sin(float angle) {
		return (float) Math.sin(angle);
	}

	public float cos(float angle) {
		return (float) Math.cos(angle);
	}

	public float sqrt(float value) {
		return (float) Math.sqrt(value);
	}
}
