/*
 * Builds enemy airplanes from another enemy plane, from XML plane data, or from text values. Each
 * constructor sets the propeller factor, thrust, aerodynamic coefficients and engine speed, and
 * points the motor vector straight along x with the thrust.
 */
package fi.braretec.daredogs.airplanes;

import com.badlogic.gdx.utils.XmlReader;

import fi.braretec.daredogs.physics.Airplane;

public class EnemyPlane extends Airplane{

	public EnemyPlane( Airplane plane) {
	
		// The argument must really be an EnemyPlane, else this cast throws ClassCastException.
		EnemyPlane pl = (EnemyPlane) plane;

		propellerFactor = (pl.propellerFactor);
		motorForce =  (pl.motorForce);
		aero.setBodyArea(pl.aero.getBodyArea());
		aero.setDensity(pl.aero.getDensity());
		aero.setDragCoefficient(pl.aero.getDragCoeff());
		aero.setLiftCoefficient(pl.aero.getLiftCoeff());

		this.motorRps = pl.motorRps;
		this.motor.x = this.motorForce;
		this.motor.y = 0;
		
	}
	
	public EnemyPlane(XmlReader.Element planedata, int prodLevel){

		propellerFactor = (planedata.getFloat("propeller"));
		// Thrust grows by 20 per production level: level 3 gives 3*20+850 = 910.
		motorForce =  prodLevel * 20 + 850;
		aero.setBodyArea(planedata.getFloat("bodyarea"));
		aero.setDensity(planedata.getFloat("density"));
		aero.setDragCoefficient(planedata.getFloat("drag"));
		aero.setLiftCoefficient(planedata.getFloat("lift"));

		this.motorRps = planedata.getInt("rps");
		this.motor.x = motorForce;
		this.motor.y = 0;
		
	}
	
	public EnemyPlane(String motor,String rps, String propeller, String bodyarea, String drag, String density, String lift   ){
		
		this.propellerFactor = Float.parseFloat(propeller);
		this.motorForce = Float .parseFloat(motor);
		this.aero.setBodyArea(Float .parseFloat(bodyarea));
		this.aero.setDensity(Float .parseFloat(density));
		this.aero.setDragCoefficient(Float .parseFloat(drag));
		this.aero.setLiftCoefficient(Float .parseFloat(lift));
		this.motorRps = Integer.parseInt(rps);
		this.motor.x = motorForce;
		this.motor.y = 0;
		
	}
	

	@Override
	public void reset() {
	
		// Unlike the fixed-type planes, this sets no aerodynamic values; the motor vector is
		// rebuilt from the stored thrust.
		resetBasics();
		motor.x = motorForce;
		motor.y = 0;
	

	}
	
	
}
