/*
 * Uncaught-exception handler that only prints the throwable and its thread to standard output.
 */
package fi.braretec.daredogs;

public class unCaughtExHdl implements Thread.UncaughtExceptionHandler 
{
	
	@Override
	public void uncaughtException(Thread arg0, Throwable arg1) 
	{
		System.out.println("caught "+arg1+" from "+arg0);
	}

}
