/*
 * Configures the Rascal airplane on each reset: base state, then 10800 engine speed, the lowest
 * drag here, lift 0.01 and 600 thrust along x.
 */
package fi.braretec.daredogs.airplanes;

import fi.braretec.daredogs.physics.Airplane;

public class RascalPlane extends Airplane{

	@Override
	public void reset() {
		
		resetBasics();
		propellerFactor = 0.85f;
		motorRps = 10800;
		aero.setBodyArea(1f);
		aero.setDensity(1f);
		aero.setDragCoefficient(0.0035f);
		aero.setLiftCoefficient(0.01f);
		
		this.motorForce = 600f;
		motor.x = motorForce;
		motor.y = 0;

	}
	
	
}
