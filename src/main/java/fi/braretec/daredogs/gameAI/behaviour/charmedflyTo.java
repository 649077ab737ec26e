/*
 * Turns the flyer every frame toward a rotation of 90, at 2500 per second, and stops turning
 * between 89 and 91.
 */
package fi.braretec.daredogs.gameAI.behaviour;

public class charmedflyTo extends Behaviour{

	public charmedflyTo(BehaviourAI.Action actOn, BehaviourAI.AIDifficulty diff) {
		super(actOn, diff);
		
	}

	@Override
	public void update(float deltaTime) {
		float rot = flyToTarget.toQuadrantAngle(actOn.getRotation());
		// Below -90, the shorter turn goes the other way, through -180.
		if(rot < -90f) {
			actOn.rotate(-2500*deltaTime);
		} else if (rot < 89f) {
			actOn.rotate(2500*deltaTime);
		} else if (rot > 91f){
			actOn.rotate(-2500*deltaTime);
		} 
		
		needsUpdating = false;
		
	}
	
	
	
}
