/*
 * Shared static Random for coin flips, x in [-1000, 1000) and y in [0, 3000); initRand must run
 * before any getter.
 */
package fi.braretec.daredogs;

import java.util.Random;

public class random {

	public static Random rand;
	public static void initRand()
	{
		rand = new Random();
	}
	public static boolean getChance()
	{
		return rand.nextBoolean();
	}
	public static float getRandomX()
	{
		return rand.nextFloat()*2000-1000;
	}
	public static float getRandomY()
	{
		return rand.nextFloat()*3000;
	}
}
