/*
 * Plays a plane explosion with three flying debris parts. The static animations must be set before
 * the first constructor call, since it reads explosion's frames to get the explosion length. After
 * resetAndSetPosition and populateRandomParts, each update queues the explosion animation for that
 * length and moves each debris particle under drag and gravity. A part is drawn only when it is
 * inside the player's view, and the effect reports finished after four seconds.
 */
package fi.braretec.daredogs.graphics;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.managers.EffectManager;
import fi.braretec.daredogs.maths.MathHelp;
import fi.braretec.daredogs.physics.Forces;
import fi.braretec.daredogs.random;

public class PlaneExplosion extends Effect {
    public static BraretecAnimation explosion;
    public static BraretecAnimation tireLeft;
    public static BraretecAnimation tireRight;
    public static BraretecAnimation propel;
      
    /**
     * Static, so all instances share it; each constructor recomputes it from the same animation.
     */
    private static float explosionTime;
    private float scale;
    
    public PlaneExplosion(){
    	setType(EffectManager.EffectType.PlaneExplosion);
    	scale = 1.5f;

    	explosionTime=explosion.frameDuration*explosion.frames.length;
    }
    
    @Override
    public boolean update(float deltaTime) {
    	aliveTime +=deltaTime;
    	if(aliveTime<explosionTime) explosion.drawOrderDraw(aliveTime, position.x, position.y, scale, scale, 0f);
    	for(EffectParticle ep : particles) {
		     ep.update(deltaTime);
		     ep.speed.x *=0.99f;
		     ep.speed.y += Forces.Gravity.getEffect().y*deltaTime;
		     MathHelp.helpVector.x = ep.x;
		     MathHelp.helpVector.y = ep.y;
		     // helpVector is shared scratch, filled here only for the view check.
		     if(Game.player.inFOV(MathHelp.helpVector)) {
		    	 // id picks the sprite: 0 left tire, 1 right tire, 2 propeller.
		    	 if(ep.id == 0) tireLeft.drawOrderDraw(ep.aliveTime, ep.x,ep.y,ep.scale,ep.scale,ep.rotation);
		    	 else if(ep.id == 1) tireRight.drawOrderDraw(ep.aliveTime, ep.x,ep.y,ep.scale,ep.scale,ep.rotation);
		    	 else if(ep.id == 2) propel.drawOrderDraw(ep.aliveTime, ep.x,ep.y,ep.scale,ep.scale,ep.rotation);
		     }

        }
       
        // Ends at 4 seconds wherever the debris is.
        return aliveTime>4f;
    }
    
    //resets the effect to a new position
    public void resetAndSetPosition(float x,float y){
    	position.x = x;
        position.y = y;
        aliveTime =0f;
    }


    public void populateRandomParts(){
    	
        for(int i=0;i<3;i++){
        	EffectParticle part = EffectManager.effectParticlePool.obtain();
        	part.id = i;
        	part.scale = 0.2f;
            part.scaleAdd = 0.5f;
            part.scaleLimit = 2f;
            // The propeller spins within ±9000, the tires only within ±90.
            if(i==2) part.rotAdd=random.rand.nextFloat()*18000f-9000f;
            else part.rotAdd=random.rand.nextFloat()*180f-90f;
            // Parts start at the current position, so call this after resetAndSetPosition.
            part.x = position.x;
            part.y = position.y;
              // speed.x falls in -1000 to 999 and speed.y in 100 to 599, so every part starts with
              // positive vertical speed.
              part.speed.x=random.rand.nextInt(2000)-1000;
            part.speed.y=random.rand.nextInt(500)+100;
            part.speedEffect = true;
            part.scaleEffect = true;
            part.speedDiminish = false;
        	particles.add(part);
        }
    }
}
