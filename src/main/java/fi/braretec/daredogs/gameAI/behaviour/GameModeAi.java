/*
 * Base for the per-level decision makers. Each subclass fills newBehaviour and reset, choosing one
 * of the shared behaviours and setting its target. update runs the current behaviour and asks for
 * a new decision as soon as the behaviour sets needsUpdating. The static helpers measure the
 * distance between the player and the level's enemy.
 */
package fi.braretec.daredogs.gameAI.behaviour;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.characters.SpecialAbility;
import fi.braretec.daredogs.levels.DaredogsLevel;

public abstract  class GameModeAi {
	
	protected Behaviour currentBehaviour;
	/**
	 * This array is shared with BehaviourAI, and its order must match the BehaviourAI index
	 * constants that the getters below cast by.
	 */
	protected final Behaviour[] allDifferenBehaviours;
	
	
	protected final BehaviourAI.AIDifficulty difficulty;
	public GameModeAi(Behaviour[] behs, BehaviourAI.AIDifficulty diff)
	{
		allDifferenBehaviours=behs;
		difficulty=diff;
	}
	
	
	public abstract void newBehaviour();
	public abstract void reset();
	
	/**
	 * timerTemp is BehaviourAI's countdown. It comes back as 0 when a new decision is made here,
	 * so the timed decision restarts from then.
	 */
	public float update(float deltaTime, float timerTemp)
	{
		currentBehaviour.update(deltaTime);
		
		if (currentBehaviour.needsUpdating())
		{
			newBehaviour();
			// Any special ability still active is switched off whenever the behaviour itself ends.
			SpecialAbility.setActive(false);
			timerTemp=0;
		}
		
		return timerTemp;
	}
	
	protected void setBehaviour(int i)
	{
		currentBehaviour=allDifferenBehaviours[i];
	}
	protected flyToAndShoot getFlyAndShoot()
	{
		return (flyToAndShoot) allDifferenBehaviours[BehaviourAI.flyToAndShoot];
	}
	protected flyToTarget getFlyToTarget()
	{
		return (flyToTarget) allDifferenBehaviours[BehaviourAI.flyToTarget];
	}
	protected flyToWithSpeedBoost getFlyToWithSpeedBoost()
	{
		return (flyToWithSpeedBoost) allDifferenBehaviours[BehaviourAI.flyToWithSpeedBoost];
	}
	
	protected FlyToAndPush getFlyToAndPush()
	{
		return (FlyToAndPush) allDifferenBehaviours[BehaviourAI.flyToAndPush];
	}
	
	

	
	/**
	 * The special ability is switched on here but the countdown is left alone;
	 * BehaviourAI.tryTofollowBone zeroes it.
	 */
	public void followBone(Entity e)
	{
		currentBehaviour=allDifferenBehaviours[BehaviourAI.flyToTarget];
		 getFlyToTarget().setTarget(e.getPosition());
		 SpecialAbility.setActive(true);
	}
	
	/**
	 * This returns the true distance, for example 500 when the player and enemy are 300 and 400
	 * apart along the two axes.
	 */
	public static float checkIfPlayerIsCloseBySqrt()
	{
		return Game.math.sqrt(playerDistanceSquared());
	}
	
	public static float playerDistanceSquared()
	{
		float distX=Game.player.getPositionX()-DaredogsLevel.enemy.getPositionX();
		float distY=Game.player.getPositionY()-DaredogsLevel.enemy.getPositionY();
		return distX*distX+distY*distY;
	}
	

}
