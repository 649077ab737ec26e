/*
 * Forwards each frame's sensor data and stored action target to the movement network.
 */
package fi.braretec.daredogs.gameAI;

public class AI {

	public MovementAI move;
	
	private final NeuralAI.ActInterface moveInterface;
	public AI(NeuralAI.ActInterface m)
	{
		moveInterface=m;
	}
	
	
	public void update(float deltatime, float data[])
	{
		move.update(data, moveInterface);
	}
	
}
