/*
 * Configures the Indie airplane on each reset: base state, then 10000 engine speed, higher drag
 * and lift, and 1050 thrust along x.
 */
package fi.braretec.daredogs.airplanes;

import fi.braretec.daredogs.physics.Airplane;

public class IndiePlane extends Airplane{

	@Override
	public void reset() {
		
		resetBasics();
		propellerFactor = 0.85f;
		motorRps = 10000;
		aero.setBodyArea(1f);
		aero.setDensity(1f);
		aero.setDragCoefficient(0.013f);
		aero.setLiftCoefficient(0.03f);
		
		this.motorForce = 1050;
		motor.x = motorForce;
		motor.y = 0;

	}
}
