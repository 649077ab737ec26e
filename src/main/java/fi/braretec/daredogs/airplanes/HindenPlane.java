/*
 * Configures an airplane on each reset with the same aerodynamics as the 800-thrust planes but a
 * weaker 550 thrust along x.
 */
package fi.braretec.daredogs.airplanes;

import fi.braretec.daredogs.physics.Airplane;

public class HindenPlane extends Airplane{


	@Override
	public void reset() {

		resetBasics();
		propellerFactor = 0.85f;
		motorRps = 2300;
		aero.setBodyArea(1f);
		aero.setDensity(1f);
		aero.setDragCoefficient(0.005f);
		aero.setLiftCoefficient(0.008f);
		this.motorForce = 550;
		motor.x = motorForce;
		motor.y = 0;

	}
	
	
}
