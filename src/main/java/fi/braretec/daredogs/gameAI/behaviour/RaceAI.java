/*
 * Chooses decisions for race levels. When the player is ahead, the flyer may shoot with
 * chanceToShootPlayer if the player is 50 to 300 units away in x, and otherwise it boosts. When
 * the player is behind, it picks between a boost target and a random target using
 * chanceToSpeedBoost. Every choice sets an x limit at the flyer's current position. Static helpers
 * judge who is ahead using the race direction.
 */
package fi.braretec.daredogs.gameAI.behaviour;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.random;

public class RaceAI extends GameModeAi {

	public RaceAI(Behaviour[] behs, BehaviourAI.AIDifficulty diff) {
		super(behs, diff);

	}
	
	@Override
	public void newBehaviour() {
		
		
		if (playerAhead(getFlyToTarget().actOn.getPosition().x)) // We can fight and boost here...
		{
			float dist= Math.abs(Game.player.getPositionX() -  getFlyToTarget().actOn.getPosition().x);
			// The AI shoots only when the player is 50 to 300 units ahead of it along x, and
			// only with the difficulty's chance.
			if (random.rand.nextFloat()<difficulty.chanceToShootPlayer && dist <300 && dist>50) 
			{
				
				getFlyAndShoot().setTarget(Game.player.getPosition());
				
				getFlyAndShoot().setLimitX(getFlyToTarget().actOn.getPosition(),-1);
				setBehaviour(BehaviourAI.flyToAndShoot);
				
			}
			else
			{

				// If the shoot roll fails or the player is too close or too far, the flyer picks a
				// speed-boost target instead.
				getFlyToWithSpeedBoost().pickNewTarget();
				getFlyToWithSpeedBoost().setLimitX(getFlyToTarget().actOn.getPosition(), -1);
				setBehaviour(BehaviourAI.flyToWithSpeedBoost);
			}
		
		}
		else
		{
			// When the player is not ahead, chanceToSpeedBoost decides between a boost target and
			// a random one. For example, at level 1 the chance is about 12%.
			if (random.rand.nextFloat()<difficulty.chanceToSpeedBoost)
			{
				getFlyToWithSpeedBoost().pickNewTarget();
			}
			else
			{
				getFlyToWithSpeedBoost().pickRandomTarget();
			}
			
			getFlyToWithSpeedBoost().setLimitX(getFlyToTarget().actOn.getPosition(), -1);
			setBehaviour(BehaviourAI.flyToWithSpeedBoost);
			
		}
	
		
	}
	
	/**
	 * The race runs right when EndzoneX lies past half the level width, and left otherwise. The
	 * player is ahead only when strictly further along, so equal positions count as behind.
	 */
	public static boolean playerAhead(float x)
	{
		boolean result=true;
		if (DaredogsLevel.EndzoneX>DaredogsLevel.width/2)
		{
			if (!(  Game.player.getPositionX() > x))
			{
				result=false;
			}
		}
		else
		{
			if (!(  Game.player.getPositionX()  <x))
			{
				result=false;
			}
		}
		
		return result;
	}

	@Override
	public void reset() {
		
		newBehaviour();

	}
	
	
	/**
	 * This static state is shared by every caller and remembers the previous result of
	 * checkPlayerAhead.
	 */
	private static boolean playerAhead;
	/**
	 * This returns true only when the player has just moved ahead. For example, calls that see
	 * behind, ahead, ahead return false, true, false.
	 */
	public static boolean checkPlayerAhead(float positionX) {
		
		boolean result=true;
		
		boolean ahead=playerAhead(positionX);
		
		if (playerAhead == false && ahead==true)
		{
			playerAhead=true;
		}
		else
		{
			playerAhead=ahead;
			result=false;
		}
		
		return result;
	}


}
