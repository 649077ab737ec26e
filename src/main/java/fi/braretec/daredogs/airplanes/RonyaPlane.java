/*
 * Configures the Ronya airplane on each reset: base state, then 10000 engine speed, drag 0.01, the
 * highest lift here at 0.06, and 1500 thrust.
 */
package fi.braretec.daredogs.airplanes;

import fi.braretec.daredogs.physics.Airplane;

public class RonyaPlane extends Airplane{

	
	@Override
	public void reset() {
		
		resetBasics();
		propellerFactor = 0.85f;
		motorRps = 10000;
		aero.setBodyArea(1f);
		aero.setDensity(1f);
		aero.setDragCoefficient(0.01f);
		aero.setLiftCoefficient(0.06f);
		
		this.motorForce = 1500;
		motor.x = motorForce;
		motor.y = 0;

	}
	
	
}
