/*
 * Configures an airplane on each reset whose thrust scales with game difficulty, 800 plus 20 per
 * level, so difficulty 5 gives 900, with mass 1.5.
 */
package fi.braretec.daredogs.airplanes;

import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.physics.Airplane;

public class RabbitPlane extends Airplane{

	@Override
	public void reset() {
		
		resetBasics();
		propellerFactor = 0.85f;
		motorRps = 2300;
		aero.setBodyArea(1f);
		aero.setDensity(1f);
		aero.setDragCoefficient(0.005f);
		aero.setLiftCoefficient(0.008f);
		this.motorForce = 800 + GameProgression.getDifficulty()*20;
		this.setMass(1.5f);
		motor.x = motorForce;
		motor.y = 0;

	}
	
}
