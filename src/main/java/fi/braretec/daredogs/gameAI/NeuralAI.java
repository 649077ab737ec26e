/*
 * Implements a feed-forward network of AInode layers plus the state for a random single-weight
 * search. update() pushes data from input through the hidden layers to the output, then lets the
 * subclass act on the result. drawAChange picks one input or hidden node, one of its connections
 * and a sign, and makeAChange applies that change while changing is on. The wins and score
 * counters are only adjusted through their setters for code that selects between networks.
 */
package fi.braretec.daredogs.gameAI;

public abstract class NeuralAI 
{
	
	
	protected final AInode input[];
	protected final AInode hidden[][];
	protected final AInode output[];
	
	private boolean changing;
	private AInode toChange;
	
	/**
	 * Sign of the pending change, either 1 or -1.
	 */
	private int odd;
	
	private int wins;
	private int lastScore;
	
	public interface ActInterface{}
	
	
	/**
	 * Each node gets one weight per node of the next layer, and output nodes get none;
	 * hiddenLayerSize needs at least one entry. For example, (6, {3}, 1) gives six input nodes
	 * with three weights each, three hidden nodes with one weight each, and one output node.
	 */
	public NeuralAI(int inputLayerSize, int hiddenLayerSize[], int outputLayerSize)
	{
		
		input=new AInode[inputLayerSize];
		
		for(int i=0; i<inputLayerSize;i++) input[i]=new AInode(hiddenLayerSize[0]);
		
		hidden=new AInode[hiddenLayerSize.length][];
		for(int i=0;i<hiddenLayerSize.length-1;i++)
		{
			hidden[i]=new AInode[hiddenLayerSize[i]];	
			for(int j=0;j<hiddenLayerSize[i];j++)
			{
				hidden[i][j]=new AInode(hiddenLayerSize[i+1]);
			}
		}
		hidden[hiddenLayerSize.length-1]=new AInode[hiddenLayerSize[hiddenLayerSize.length-1]];	
		for(int j=0;j<hiddenLayerSize[hiddenLayerSize.length-1];j++)
		{
			hidden[hiddenLayerSize.length-1][j]=new AInode(outputLayerSize);
		}
		output=new AInode[outputLayerSize];
		for(int i=0; i<outputLayerSize;i++) output[i]=new AInode(0);
		changing=true;
		lastScore=0;
		// Weights must exist before a change can be drawn, so toChange is never null afterwards.
		makeNew();
		drawAChange();
		
	}

	/**
	 * Output nodes are skipped because they carry no outgoing weights.
	 */
	public void makeNew()
	{
		for (int i=0;i<input.length;i++)
		{
			input[i].initiateRandomWeights();
		}
		for (int i=0;i<hidden.length;i++)
		{
			for (int j=0;j<hidden[i].length;j++)
			{
				hidden[i][j].initiateRandomWeights();
			}
		}
		wins=0;
	}
	
	public int getWins()
	{
		return wins;
	}
	
	public void resetWins()
	{
		wins=0;
	}
	
	public void addWin()
	{
		wins++;
	}
	
	/**
	 * The first hidden layer sums impacts from every input node whether or not it fired. Later
	 * layers and the output count only nodes that fired.
	 */
	protected void updateHidden()
	{
		//ensin aloitus lapi 
		for (int i=0;i<hidden[0].length;i++)
		{
			hidden[0][i].SetAccumul(0);
			
			for (int j=0;j<input.length;j++)
			{
				// getInpact(i) is the contribution of this node toward node i of the next layer.
				hidden[0][i].update(input[j].getInpact(i));
			}
		}
		
		
		//vakio lapit
		for (int y=1;y<hidden.length;y++)
		{
			for (int i=0;i<hidden[y].length;i++)
			{
				hidden[y][i].SetAccumul(0);
				
				for (int j=0;j<hidden[y-1].length;j++)
				{
					if(hidden[y-1][j].isFired())hidden[y][i].update(hidden[y-1][j].getInpact(i));
				}
			}
		}
		
		
	}
	
	protected void updateOutput()
	{
		for(int i=0;i<output.length;i++)
		{
			output[i].SetAccumul(0);
			
			for (int j=0;j<hidden[hidden.length-1].length;j++)
			{
				if(hidden[hidden.length-1][j].isFired())output[i].update(hidden[hidden.length-1][j].getInpact(i));
			}
		}
	}
	
	
	
	
	/**
	 * The order matters, because each stage reads the accumulators the previous one just set.
	 */
	public void update(float data[], ActInterface act)
	{
		updateInput(data);
		updateHidden();
		updateOutput();
		actOnOutput(act);
	}
	
	public abstract void updateInput(float data[]);
	public abstract void actOnOutput(ActInterface act);
	
	public AInode[] getInputNodes()
	{
		return input;
	}
	
	public AInode[][] getHiddenNodes()
	{
		return hidden;
	}
	
	/**
	 * The mutate, copy and pristine-copy methods index the given arrays by this network's sizes,
	 * so they need a network of the same shape.
	 */
	public void mutateInputWeights(AInode mutate[])
	{
		for (int i=0;i<input.length;i++)
		{
			input[i].mutate(mutate[i]);;
		}
	}
	
	public void mutateHiddenWeights(AInode mutate[][])
	{
		for (int i=0;i<hidden.length;i++)
		{
			for (int j=0;j<hidden[i].length;j++)
			{
				hidden[i][j].mutate(mutate[i][j]);
			}
		}
	}
	
	public void copyInputWeights(AInode mutate[])
	{
		for (int i=0;i<input.length;i++)
		{
			input[i].copy(mutate[i]);
		}
	}
	
	public void copyHiddenWeights(AInode mutate[][])
	{
		for (int i=0;i<hidden.length;i++)
		{
			for (int j=0;j<hidden[i].length;j++)
			{
				hidden[i][j].copy(mutate[i][j]);
			}
		}
	}
	
	public void evolveInputWeights()
	{
		for (int i=0;i<input.length;i++)
		{
			input[i].evolve();
		}
	}
	
	public void evolveHiddenWeights()
	{
		for (int i=0;i<hidden.length;i++)
		{
			for (int j=0;j<hidden[i].length;j++)
			{
				hidden[i][j].evolve();
			}
		}
	}
	
	public void makePristineCopy(NeuralAI aiToCopy)
	{
		AInode inputToCopy[]=aiToCopy.getInputNodes();
		for (int i=0;i<input.length;i++)input[i].copyPristine(inputToCopy[i]);
		AInode nodesToCopy[][]=aiToCopy.getHiddenNodes();
		
		for (int i=0;i<hidden.length;i++)
		{
			for (int j=0;j<hidden[i].length;j++)
			{
				hidden[i][j].copyPristine(nodesToCopy[i][j]);
			}
		}
		
	}
	
	public void setChanging(boolean status)
	{
		changing=status;
	}
	
	/**
	 * Does nothing while changing is false; otherwise it modifies the node last chosen by
	 * drawAChange.
	 */
	public void makeAChange()
	{
		if(changing)toChange.modify(odd);
	}
	
	public void updateScore(int score)
	{
		lastScore+=score;
	}
	
	public int getScore()
	{
		return lastScore;
	}
	public void resetScore()
	{
		lastScore=0;
	}
	
	/**
	 * Every input and hidden node has an equal chance of being picked. For MovementAI, chance is 6
	 * + 3 = 9; a draw of 7 passes the input check, becomes 7 − 6 = 1, and selects hidden[0][1].
	 */
	public void drawAChange()
	{
		
		int chance=input.length;
		for (int i=0;i<hidden.length;i++)
		{
			chance+=hidden[i].length;
		}
		
		int luckyone=AInode.rand.nextInt(chance);
		
		if(luckyone>=input.length)
		{
			luckyone-=input.length;
			for (int i=0;i<hidden.length;i++)
			{
				if(luckyone<hidden[i].length) 
					{
					toChange=hidden[i][luckyone];
					break;
					}
				luckyone-=hidden[i].length;
			}
		}
		else 
		{
			
			toChange=input[luckyone];
			
		}
		toChange.drawAConnection();
		if(AInode.rand.nextBoolean())odd=1;
		else odd=-1;
	}
	
	/**
	 * Lists the input nodes, then each hidden layer after a space (two spaces before the first);
	 * output nodes are not included.
	 */
	@Override
	public String toString()
	{
		StringBuilder s=new StringBuilder();
		for (int i=0;i<input.length;i++)
		{
			s.append(input[i].toString());
		}
		s.append(" ");
		for (int i=0;i<hidden.length;i++)
		{
			s.append(" ");
			for (int j=0;j<hidden[i].length;j++)
			{
				s.append(hidden[i][j].toString());
			}
		}
		return s.toString();
		
	}
	
}
