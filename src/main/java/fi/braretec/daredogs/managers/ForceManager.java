/*
 * Hands out pooled Force objects preset to given x and y components; initForceManager must run
 * first, and releaseForce returns a force for reuse.
 */
package fi.braretec.daredogs.managers;

import fi.braretec.daredogs.physics.Force;
import fi.braretec.daredogs.pools.ForcePool;

public class ForceManager {
	public static ForcePool forcepool;
	public static void initForceManager(){
		forcepool=new ForcePool(5);
	}
	public static Force getNewForce(float x, float y){
		Force f=forcepool.obtain();
		f.setForce(x, y);
		return f;
	}
	public static void releaseForce(Force f){
		forcepool.free(f);
	}
	public static String getSize(){
		return Integer.toString(forcepool.getSize());
	}
}
