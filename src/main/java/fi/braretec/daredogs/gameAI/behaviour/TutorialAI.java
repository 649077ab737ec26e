/*
 * Tutorial opponent that attacks unless the player has died or the flyer is below height 200; in
 * either of those cases it wanders to a random point.
 */
package fi.braretec.daredogs.gameAI.behaviour;

import fi.braretec.daredogs.Game;

public class TutorialAI extends GameModeAi{
	

	public TutorialAI(Behaviour[] behs, BehaviourAI.AIDifficulty diff) {
		super(behs, diff);
	}

	@Override
	public void newBehaviour() {
		
		if(Game.player.getDied() || getFlyToTarget().actOn.getPosition().y < 200f) {
			getFlyToTarget().setRandomTarget();
			setBehaviour(BehaviourAI.flyToTarget);
		} else {
			setBehaviour(BehaviourAI.flyToAndShoot);
		}
	}

	@Override
	public void reset() {
		getFlyAndShoot().setRandomTarget();
		getFlyToTarget().setRandomTarget();
		setBehaviour(BehaviourAI.flyToTarget);
	
	}
	
	
}
