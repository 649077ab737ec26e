/*
 * Chooses decisions for dog-fight and boss-fight levels. It wanders to a random target while the
 * player is dead or the flyer is below y 200. Otherwise it chases and shoots the player.
 */
package fi.braretec.daredogs.gameAI.behaviour;

import fi.braretec.daredogs.Game;

public class DogFightAI extends GameModeAi {

	public DogFightAI(Behaviour[] behs, BehaviourAI.AIDifficulty diff) {
		super(behs, diff);
	
	}

	@Override
	public void newBehaviour() {

		if (Game.player.getDied() || getFlyToTarget().actOn.getPosition().y < 200)
		{
			getFlyToTarget().setRandomTarget();
			setBehaviour(BehaviourAI.flyToTarget);
		}
		else
		{
			getFlyAndShoot().setTarget(Game.player.getPosition());
			setBehaviour(BehaviourAI.flyToAndShoot);
		
		}
	
		
	}

	@Override
	public void reset() {

		// The player's position is stored as the shoot target first, but a live player then gets a
		// random shoot target instead.
		getFlyAndShoot().setTarget(Game.player.getPosition());
		
		if (Game.player.getDied())
		{
			getFlyToTarget().setRandomTarget();
			setBehaviour(BehaviourAI.flyToTarget);
		}
		else
		{
			getFlyAndShoot().setRandomTarget();
			setBehaviour(BehaviourAI.flyToAndShoot);
		
		}
		
	}
}
