/*
 * Adds a timed attack to path following. After difficulty.timeToShoot seconds it locks onto the
 * last vector target and aims for 0.3 seconds. It then fires once the path queue reports
 * alignment, and one second later switches to a random point.
 */
package fi.braretec.daredogs.gameAI.behaviour;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Game;

public class flyToAndShoot extends flyToTarget{

	private float shootTargetTime;
	private boolean target = false;
	private boolean followThrough;
	private Vector2 lastTarget;
	
	public flyToAndShoot(BehaviourAI.Action actOn, BehaviourAI.AIDifficulty diff) {
		super(actOn, diff);
	}
	
	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		time += deltaTime;
		
		if(time > difficulty.timeToShoot) {
			if(!target) {
				if(lastTarget == null) {
					lastTarget = Game.player.getPosition();
				}
				setTarget(lastTarget);
				// This must come after setTarget, which clears the flag.
				target = true;
			} else {
			
				shootTargetTime += deltaTime;
				if(shootTargetTime > 0.3f) {
					shoot();
				}
			}
		} else if (followThrough && time > 1f) {
			followThrough = false;
			setRandomTarget();
			target = false;
		}
	}
	
	
	private void shoot() {
		if(inTarget()) {
			actOn.shoot();
			shootTargetTime = 0;
			time = 0;
			followThrough = true;
		}
	}
	
	@Override
	public void setTarget(Vector2 targetPosition) {
		super.setTarget(targetPosition);
		target = false;
		shootTargetTime = 0;
		followThrough = false;
		lastTarget = targetPosition;
	}
	
	@Override
	public void setTarget(float x, float y){
		// The coordinate form leaves lastTarget untouched, so the next attack returns to the last
		// vector target.
		super.setTarget(x, y);
		target = false;
		shootTargetTime = 0;
		followThrough = false;
		
	}
	
}
