/*
 * Steering network with six inputs, one hidden layer of three nodes and one output, turning sensor
 * data into a rotation on the action target.
 */
package fi.braretec.daredogs.gameAI;

import fi.braretec.daredogs.levels.DaredogsLevel;

public class MovementAI extends NeuralAI
{

	private int aliveTime;
	private boolean scoreSet;
	
	public interface Interface extends ActInterface
	{
		public void rotate(float degrees);
	}
	
	public MovementAI()
	{
		super(6, new int[]{3}, 1);
	}

	
	@Override
	public void updateInput(float[] data)
	{
		
		// Positions are scaled by level size; data[4] is skipped, so data needs at least seven
		// entries.
		input[0].SetAccumul(data[0]/DaredogsLevel.width);
		input[1].SetAccumul(data[1]/DaredogsLevel.height);
		input[2].SetAccumul(data[2]);
		input[3].SetAccumul(data[3]);
		input[4].SetAccumul(data[5]);
		input[5].SetAccumul(data[6]);
		
	}
	
	@Override
	public void actOnOutput(NeuralAI.ActInterface action)
	{
		Interface act=((Interface)action);
		// Outputs within ±0.5 do nothing; for example, 0.8 rotates 3.2 degrees.
		if(Math.abs(output[0].getAccumul())>0.5)
		{
			act.rotate(4*output[0].getAccumul());
		}
	}
	
	
	
	public void resetAlive()
	{
		aliveTime=0;
	}
	
	public int getAliveTime()
	{
		return aliveTime;
	}
	
	public void setAliveTime(int time)
	{
		// Adds to the count rather than replacing it; only resetAlive zeroes it.
		aliveTime+=time;
	}
	
	public void setScore(boolean scored)
	{
		this.scoreSet=scored;
	}
	
	public boolean scoreSet()
	{
		return scoreSet;
	}
	
}
