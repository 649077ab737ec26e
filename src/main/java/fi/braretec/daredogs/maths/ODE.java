/*
 * Holds the state of a system of ordinary differential equations: an independent variable s and an
 * array q of one value per equation, sized once by the constructor. Subclasses supply the
 * derivative step that a solver such as ODESolver calls.
 */
package fi.braretec.daredogs.maths;

public abstract class ODE {
	
	//	**********************************************************
	//	*                     ODE Class Info                     *
	//	**********************************************************
	//
	// Base Class for ordinary differencial equations.
	
	private int numEqns;
	private float s;

	protected float[] q;

	public ODE(int e) {
		numEqns = e;
		q = new float[e];
	}

	public int getNumEqns() { return numEqns;}
	public float getS() { return s;}
	public float getQ(int i) {return q[i]; }
	/**
	 * Returns the live array rather than a copy, so writing into it changes this equation's state
	 * directly.
	 */
	public float[] getAllQ() { return q; }
		
	public void setS(float s) {this.s = s;}
	public void setQ(float q, int i) { this.q[i] = q;}

	/**
	 * Each call must return an array with at least getNumEqns() entries, because the solver
	 * indexes the result up to that count.
	 */
	public abstract float[] getRightHandSide(float ds, float[] a, float[] b, float c, float d);

}
