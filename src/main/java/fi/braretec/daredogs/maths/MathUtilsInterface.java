/*
 * Declares the sine, cosine and square root operations used through Game.math.
 */
package fi.braretec.daredogs.maths;

public interface MathUtilsInterface {
	public float sin(float angle);
	public float cos(float angle);
	
	/**
	 * Square rooted value.
	 */ 
	public float sqrt(float value);
}
