package fi.braretec.daredogs.physics;

import com.badlogic.gdx.math.Vector2;

public class Forces {
	
	// **********************************************************
	// *                      Forces Class Info                 *
	// **********************************************************
	//
	// Simple class to be loaded to get little easier access on used common forces,
	// currently friction and gravity.
	
	public static Force Friction , Gravity;
	
	/**
	 * This must run before Gravity or Friction are read, since both stay null until then. Friction
	 * at speed 100 gives 0.005*10000 = 50.
	 */
	public static void initForces(){
		Forces.Gravity = new Force(new Vector2(0, -500));
		Forces.Friction = new Force(new Vector2(0.005f, 0.005f));
		Forces.Friction.setPositive(false);
		Forces.Friction.setSquared(true);
	}
}
