/*
 * A behaviour that steers the flyer so it pushes an object toward a point, or in a vertical
 * direction. On each update it recomputes where to fly relative to the object, and it shoots when
 * it is positioned and on target. It asks for a new decision once the object is within 20 units of
 * the push point in y.
 */
package fi.braretec.daredogs.gameAI.behaviour;

import com.badlogic.gdx.math.Vector2;

public class FlyToAndPush extends flyToTarget {
	
	
	private Vector2 objectVector;
	private Vector2 pushToVector;
	private float directionYForTarget;
	
	private boolean realTargetVector;

	
	/**
	 * The flyer heads for this point, which calculateFlightTrajectory rewrites on every update.
	 */
	private Vector2 flyTarget=new Vector2();



	public FlyToAndPush(BehaviourAI.Action actOn, BehaviourAI.AIDifficulty diff) {
		super(actOn, diff);
	
	}
	
	public void setTarget(Vector2 objectToPush, Vector2 whereToPush)
	{
		objectVector=objectToPush;
		pushToVector=whereToPush;
		realTargetVector=true;	
		calculateFlightTrajectory();
		super.setTarget(flyTarget);

	}
	
	/**
	 * Pushing in a direction means the push point is derived later, on each trajectory
	 * calculation, as the object's position shifted by directionY.
	 */
	public void setTarget(Vector2 objectToPush, float directionY)
	{
		objectVector=objectToPush;
		directionYForTarget=directionY;
		realTargetVector=false;	

		
		super.setTarget(flyTarget);
		
		
		
	}
	
	@Override
	public void update(float deltaTime)
	{
		super.update(deltaTime);
		calculateFlightTrajectory();
		
		// Once the object is within 20 units of the push point in y, the push is treated as done
		// and the mode picks again.
		if (Math.abs(pushToVector.y-objectVector.y)<20)
	     {
	    
				needsUpdating=true;
	     }
				
					
	}

	private void calculateFlightTrajectory() {
		if (!realTargetVector) //no real target, derive the push target from the vertical direction
		{

			pushToVector=flyTarget;
			pushToVector.x=objectVector.x;
			pushToVector.y=objectVector.y+directionYForTarget;
		}
		
		boolean inRightYPosition=false;
		float offsetX=0, offsetY;
		// The coefficient runs from -2 at zero x distance to 2 at 200 or more. For example, at 100
		// units it is 0, so offsetY is 0.
		float coefficient=-2f+ Math.abs(objectVector.x-actOn.getPosition().x) /50;
		if (coefficient>2) coefficient=2;
		
		
		//Y MOVEMENT
		if (pushToVector.y>objectVector.y) //Fly underneath
		{
			
			if (actOn.getPosition().y<objectVector.y) inRightYPosition=true;
			offsetY=-50*coefficient;				
		}
		else 	//fly on top
		{
			
			if (actOn.getPosition().y>objectVector.y) inRightYPosition=true;
			offsetY=50*coefficient;
							
		}
		
		//X MOVEMENT
		if (!inRightYPosition)
		{
			if (actOn.getPosition().x>objectVector.x) //Approach from right
			{
				offsetX=150;
				
				
			}
			else
			{
				offsetX=-150;
				
			}
			
		}
		else
		{
			if (inTarget()) actOn.shoot();
		}
		
		flyTarget.x=objectVector.x+offsetX;
		flyTarget.y=objectVector.y+offsetY;
				
		
		
	}
	
			

	
	
	

}
