/*
 * Animates a falling parachutist as an effect. setPosAndSpeed launches it upward, and each update
 * applies capped gravity, horizontal drag and, once slow, a sine sway, then queues its animation
 * frame. update reports finished once the jumper is below y -50. setAnimation must be called
 * before update.
 */
package fi.braretec.daredogs.graphics;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.EffectManager;
import fi.braretec.daredogs.physics.Forces;

public class ParachuteJumper extends Effect {
	    private BraretecAnimation jumperAnim;
	
	    private Vector2 speed;
	    private float angle;
	    
	    private float scaleX;
	    private boolean swaying;
	    
	    public ParachuteJumper(){
	    	speed = new Vector2();
	    	setType(EffectManager.EffectType.Jumper);
	    	scaleX = 1f;
	    }
	    
	    public void setAnimation(BraretecAnimation anim){
	        jumperAnim = anim;
	        // Restarts the animation from its first frame.
	        aliveTime = 0f;
	    }
	    
		@Override
		public boolean update(float deltaTime) {
			boolean finished = true;
			// The animation runs at three times real time.
			aliveTime +=deltaTime*3f;			
			// Gravity is added only while speed.y is above half of gravity's y, so vertical speed
			// levels off near that value.
			if(speed.y>0.5f*Forces.Gravity.getEffect().y){
			    speed.y +=Forces.Gravity.getEffect().y*deltaTime;
			}
			position.y +=speed.y*deltaTime;
			position.x +=speed.x*deltaTime;
			
			speed.x *=0.98f;
			// Tilt follows horizontal drift: a speed.x of 200 gives a rotation of 20.
			float rotation = speed.x*0.1f;
	        if(!swaying){
	            // Sway starts once drag brings the absolute speed.x under 100 and stays on until
	            // the next setPosAndSpeed.
	            if(Math.abs(speed.x)<100f){
	                swaying=true;
	            }
	        } else {
	            angle +=deltaTime*3.06;
	            speed.x +=8f*Game.math.sin(angle);
	        }
	        if(speed.x<0){
	            scaleX = -1f;
	        } else scaleX=1f;
	        if(!(position.y<-50f)) {
	            jumperAnim.drawOrderDraw(aliveTime,position.x,position.y,scaleX,1f,rotation);
	            finished = false;
	        }
	        
			return finished;
		}

		public void setPosAndSpeed(Vector2 pos, Vector2 speed2) {
		     position.x = pos.x;
		     position.y = pos.y;
		     speed.x = speed2.x;
		     // Vertical speed always starts at 500, whatever speed2.y holds.
		     speed.y = 500f;
		    swaying = false;
		}
		
	    public boolean isDown(){
	    	// With the HINDENHEIST end criterion, drifting left of the camera's left edge also
	    	// counts as down.
	    	return (DaredogsLevel.levelEndCriteria==DaredogsLevel.EndCriteria.HINDENHEIST && position.x<DaredogsLevel.cameraLeft) || position.y<-50f;
	    }

		public Vector2 getPosition() {
			return position;
		}
		
}
