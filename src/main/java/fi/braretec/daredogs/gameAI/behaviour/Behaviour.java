/*
 * Abstract base for one steering behaviour. It holds the entity it steers and the shared
 * difficulty settings. needsUpdating is true on construction and again after reset, and while it
 * is true the game-mode AI picks a new decision.
 */
package fi.braretec.daredogs.gameAI.behaviour;

public abstract class Behaviour {
	
	protected float time;
	protected  final BehaviourAI.Action actOn;
	protected final BehaviourAI.AIDifficulty difficulty;
	protected boolean needsUpdating;
	
	public Behaviour(BehaviourAI.Action actOn, BehaviourAI.AIDifficulty diff)
	{
		this.actOn=actOn;
		needsUpdating=true;
		difficulty=diff;
	}
	
	public  abstract void  update(float deltaTime); 
	
	public boolean needsUpdating()
	{
		return needsUpdating;
	}
	
	public void reset()
	{
		needsUpdating=true;
	}
	
	

}
