/*
 * Advances an ODE by one fourth-order Runge-Kutta step. It calls the equation's right-hand side
 * four times, then combines the results into new q values and moves s forward by ds.
 */
package fi.braretec.daredogs.maths;

public class ODESolver {

	//	**********************************************************
	//	*                   ODESolver Class Info                 *
	//	**********************************************************
	//
	// Small set of methods to handle ODEs.
	 
	public static void RungeKutta4(ODE eq, float ds) {
		
		int n = eq.getNumEqns();
		float[] k1 = new float[n];
		float[] k2 = new float[n];
		float[] k3 = new float[n];
		float[] k4 = new float[n];
		float s = eq.getS();
		float[] q = eq.getAllQ();

		// Each stage passes the previous stage's result along with weights 0, 0.5, 0.5 and 1, so
		// the four calls must stay in this order.
		k1 = eq.getRightHandSide(ds, q, q, ds, 0.f);
		k2 = eq.getRightHandSide(0.5f*ds, q, k1, ds, 0.5f);
		k3 = eq.getRightHandSide(0.5f*ds, q, k2, ds, 0.5f);
		k4 = eq.getRightHandSide(ds, q, k3, ds, 1.0f);

		eq.setS(s + ds);
		for (int i = 0; i < n; i++) {
			// Weighted average (k1 + 2k2 + 2k3 + k4) / 6; for example, increments 1, 2, 2 and 1
			// add 14/6, about 2.33, to q[i].
			q[i] = q[i] + (k1[i] + 2*k2[i] + 2*k3[i] + k4[i])/6.0f;
			// q is the equation's own array, so this writes back the value that was just stored.
			eq.setQ(q[i], i);
		}
	}


}
