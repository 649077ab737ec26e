/*
 * Chooses decisions for capture-the-flag levels. If the flag is taken by the player, it chases and
 * shoots the player. If the flag is taken by someone else, it heads for the enemy platform. If the
 * flag is free, it goes for it with chanceToCaptureBone, otherwise it attacks the player. reset
 * simply makes a fresh decision.
 */
package fi.braretec.daredogs.gameAI.behaviour;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.levels.gamemodes.Flag;
import fi.braretec.daredogs.levels.gamemodes.FlagPlatform;
import fi.braretec.daredogs.random;

public class CTFAI extends GameModeAi {

	/**
	 * These static fields are set from outside this class and must be assigned before the first
	 * reset or newBehaviour, which read them directly.
	 */
	public static Flag flag;
	
	public static FlagPlatform enemyPlatform;
	
	public static FlagPlatform playerPlatform;
	

	
	public CTFAI(Behaviour[] behs, BehaviourAI.AIDifficulty diff) {
		super(behs, diff);
	
	}

	@Override
	public void newBehaviour() {
		
		if (flag.taken)
		{
			
			if (flag.toFollow==Game.player)
			{
				
				getFlyAndShoot().setTarget(Game.player.getPosition());
				
				setBehaviour(BehaviourAI.flyToAndShoot);
			}
			else
			{
				
				// When the platform's y exceeds the flyer's y by more than 40, the target is 120
				// over the platform with an x spread of -150 to 149. Otherwise the flyer aims
				// straight at 40 over the platform.
				float dist=enemyPlatform.getPositionY() -  getFlyToTarget().actOn.getPosition().y;
				
				if (dist>40)
				{
					getFlyToTarget().setTarget(enemyPlatform.getPositionX() + random.rand.nextInt(300)-150, enemyPlatform.getPositionY()+120);

				}
				else
				{
					getFlyToTarget().setTarget(enemyPlatform.getPositionX(), enemyPlatform.getPositionY()+ 40);
					
				}
				
				setBehaviour(BehaviourAI.flyToTarget);
			}
		}
		else
		{
			
			// For example, at level 1 about 13% of decisions go for the free flag, and the rest
			// attack the player.
			if (random.rand.nextFloat()<difficulty.chanceToCaptureBone )
			{
				
				// A flag on its platform is approached with the same two-stage offset used for the
				// enemy platform; a loose flag is targeted directly.
				if (flag.onPlatform)
				{
					
					float dist=flag.getPositionY() -  getFlyToTarget().actOn.getPosition().y;
					
					if (dist>40)
					{
						getFlyToTarget().setTarget(flag.getPositionX() + random.rand.nextInt(300)-150, flag.getPositionY()+120);

					}
					else
					{
						getFlyToTarget().setTarget(flag.getPositionX(), flag.getPositionY()+ 40);
						
					}
				}
				else{
					getFlyToTarget().setTarget(flag.getPosition());
				}
				setBehaviour(BehaviourAI.flyToTarget);
				
				
			}
			else
			{
			 getFlyAndShoot().setTarget(Game.player.getPosition());
			 setBehaviour(BehaviourAI.flyToAndShoot);
		
			}
		}
	}

	@Override
	public void reset() {
		newBehaviour();

	}

}
