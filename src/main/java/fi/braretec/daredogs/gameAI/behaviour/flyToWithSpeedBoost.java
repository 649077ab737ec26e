/*
 * Routes a racing flyer through a speed boost. pickNewTarget aims 400 before the boost, and update
 * re-aims 400 past it once the flyer nears targetX, then finally raises needsUpdating. For
 * example, a boost at x 2000 gives a first target of 1600 with targetX 1500. Past 1450 the target
 * becomes 2400 and targetX becomes 2500, and past 2450 the boost is dropped.
 */
package fi.braretec.daredogs.gameAI.behaviour;

import fi.braretec.daredogs.Library.BraretecMapElementSpeedBoost;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.random;

public class flyToWithSpeedBoost extends flyToTarget {

	private BraretecMapElementSpeedBoost sb = null;	
	private float targetX;
	
	public flyToWithSpeedBoost(BehaviourAI.Action actOn, BehaviourAI.AIDifficulty diff) {
		super(actOn,diff);
	}
	
	
	
	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		if(sb != null) {
			if(actOn.getPosition().x > targetX - 50) {
				if(sb.x+400 > actOn.getPosition().x) {
					setTarget(sb.x+400, sb.y);
					targetX = sb.x+500;
				} else {
					needsUpdating = true;
					sb = null;
				}
			}
		}
	}

	public void pickNewTarget() {
		time = 0;
		sb = DaredogsLevel.findSpeedBoostForRace(actOn.getPosition(), actOn.getSpeedX());
		if(sb != null) {
			// A boost more than 200 higher is approached only halfway in height, and is not
			// tracked afterwards.
			if(sb.y-200 > actOn.getPosition().y) {
				float y = actOn.getPosition().y +  (sb.y - actOn.getPosition().y)/2; 
				setTarget(sb.x-400, y );
				sb = null;
			} else {
				if(sb.x > actOn.getPosition().x + 500) {
					setTarget(sb.x-400, sb.y);
					targetX = sb.x-500;
				}
				else {
					needsUpdating = true;
				}
			}
		} else {
			setTarget(actOn.getPosition().x+300*actOn.getSpeedX(), actOn.getPosition().y);
			needsUpdating = true;
		}
	}



	public void pickRandomTarget() {
		time = 0;
		// The vertical offset ranges from -100 to 99.
		setTarget(actOn.getPosition().x + 1000, actOn.getPosition().y + random.rand.nextInt(200)-100);
		
		
	}

	
}
