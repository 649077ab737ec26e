/*
 * Configures a heavy airplane on each reset: full propeller factor 1, drag 0.01, lift 0.03, 500
 * thrust along x, and mass set to 10 last.
 */
package fi.braretec.daredogs.airplanes;

import fi.braretec.daredogs.physics.Airplane;

public class cartPlane extends Airplane{

		
		@Override
		public void reset() {
			
			resetBasics();
			propellerFactor = 1f;
			motorRps = 2300;
			aero.setBodyArea(1f);
			aero.setDensity(1f);
			aero.setDragCoefficient(0.01f);
			aero.setLiftCoefficient(0.03f);
			
			this.motorForce = 500f;
			motor.x = motorForce;	
			motor.y = 0;
			setMass(10);
		}
	

}
