/*
 * Chooses decisions for the money-bag heist levels. Its priority order is a free bag in reach,
 * then the player with chanceToShootPlayer when the player is alive and ahead, then the airship.
 * Every branch except the bag chase uses the fly-and-shoot behaviour.
 */
package fi.braretec.daredogs.gameAI.behaviour;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.items.MoneyBag;
import fi.braretec.daredogs.levels.gamemodes.HindenHeist;
import fi.braretec.daredogs.random;

public class HindenAI extends GameModeAi {

	/**
	 * These static fields are set from outside this class and are read on every decision.
	 */
	public static MoneyBag bag;
	
	public static boolean bagInTheAir;
	
	public HindenAI(Behaviour[] behs, BehaviourAI.AIDifficulty diff) {
		super(behs, diff);
	
	}

	@Override
	public void newBehaviour() {

		// The bag is chased only while airborne and no more than 500 units behind the flyer in x.
		if (bagInTheAir && bag.getPositionX()>getFlyToTarget().actOn.getPosition().x-500)
		{
		
			
			getFlyToTarget().setTarget(bag.getPosition());
			setBehaviour(BehaviourAI.flyToTarget);
		}
		else if (random.rand.nextFloat()<difficulty.chanceToShootPlayer && targetPlayer())
		{
			
			
			getFlyAndShoot().setTarget(Game.player.getPosition());
			
			setBehaviour(BehaviourAI.flyToAndShoot);
		}
		else
		{
		
			getFlyAndShoot().setTarget(HindenHeist.hindenburg.getPosition());
			setBehaviour(BehaviourAI.flyToAndShoot);
			
			
			
		}
		
	}
	
	/**
	 * This returns true only when the player is alive and strictly ahead of the flyer in x.
	 */
	private boolean targetPlayer()
	{
		
		boolean result=true;
		
		if (Game.player.getDied()==true || !(getFlyAndShoot().actOn.getPosition().x<Game.player.getPositionX()))
		{
			result=false;
		}
		
		return result;
		
	}

	@Override
	public void reset() {
		newBehaviour();

	}

}
