/*
 * Configures a player airplane on each reset: restores base state, then sets propeller, engine
 * speed, aerodynamics and an 800 thrust along x.
 */
package fi.braretec.daredogs.airplanes;

import fi.braretec.daredogs.physics.Airplane;

public class BravoPlane extends Airplane{


	@Override
	public void reset() {
		
		resetBasics();
		propellerFactor = 0.85f;
		motorRps = 2300;
		aero.setBodyArea(1f);
		aero.setDensity(1f);
		aero.setDragCoefficient(0.005f);
		aero.setLiftCoefficient(0.008f);
		this.motorForce = 800f;
		motor.x = motorForce;
		motor.y = 0;

	}
	
	
}
