/*
 * Holds one neuron's accumulator and outgoing weights for a network that learns by random change.
 * The weights can be randomised, crossed with another node, copied, perturbed or stepped one
 * connection at a time. mutate, evolve and drawAConnection snapshot the weights into pristine
 * before changing them, while the copy calls snapshot afterwards. So pristine holds the weights as
 * they were before the latest of those changes, or as just copied.
 */
package fi.braretec.daredogs.gameAI;

import java.util.Arrays;
import java.util.Random;

/**
 * One neuron of NeuralAI: an accumulator and one weight per node of the next layer. The pristine
 * weights are the ones saved before the last change.
 */
public class AInode {

	public static Random rand = new Random();
	/** Size of one modify() step. */
	private static final float STEP = 0.1f;

	/**
	 * One weight per node of the next layer, so the i passed to getInpact must be below the size
	 * given to the constructor.
	 */
	private final float[] weights;
	private final float[] pristine;
	private float accumul;
	private int connection;

	public AInode(int size) {
		weights = new float[size];
		pristine = new float[size];
	}

	public void initiateRandomWeights() {
		for (int i = 0; i < weights.length; i++)
			weights[i] = rand.nextFloat() * 2 - 1;
		save();
	}

	public void SetAccumul(float value) {
		accumul = value;
	}

	public float getAccumul() {
		return accumul;
	}

	public void update(float value) {
		accumul += value;
	}

	/** This node's contribution to node i of the next layer. */
	public float getInpact(int i) {
		return accumul * weights[i];
	}

	public boolean isFired() {
		// An accumulator of zero counts as not fired.
		return accumul > 0;
	}

	/** Crosses this node's weights with the other's, each weight taken from either. */
	public void mutate(AInode other) {
		save();
		for (int i = 0; i < weights.length; i++)
			if (rand.nextBoolean())
				weights[i] = other.weights[i];
	}

	public void copy(AInode other) {
		System.arraycopy(other.weights, 0, weights, 0, weights.length);
		save();
	}

	public void copyPristine(AInode other) {
		System.arraycopy(other.pristine, 0, weights, 0, weights.length);
		save();
	}

	/** Perturbs every weight a little. */
	public void evolve() {
		save();
		for (int i = 0; i < weights.length; i++)
			weights[i] += (float) rand.nextGaussian() * STEP;
	}

	/** Picks the connection that the next modify() changes. */
	public void drawAConnection() {
		save();
		connection = rand.nextInt(weights.length);
	}

	/** Steps the picked connection's weight in the direction odd (+1 or -1). */
	public void modify(int odd) {
		// Takes no snapshot, so repeated steps add up while pristine keeps the weights from before
		// drawAConnection; calling modify(-1) three times lowers the weight by 0.3.
		weights[connection] += odd * STEP;
	}

	private void save() {
		System.arraycopy(weights, 0, pristine, 0, weights.length);
	}

	@Override
	public String toString() {
		return Arrays.toString(weights);
	}
}
