/*
 * Plays one animation once at a fixed position, scale and rotation; update returns true once the
 * animation's full length has passed. setAnimation must come before update.
 */
package fi.braretec.daredogs.graphics;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.managers.EffectManager;

/**
 * a simple, one time played animation effect
 *
 */
public class SimpleEffect extends Effect {
    private float scaleX,scaleY;
    private float rotation;
    
    private float animationTime;
    private BraretecAnimation drawThis;
    
    public SimpleEffect(){
    	setType(EffectManager.EffectType.simpleEffect);
    }
    
    @Override
    public boolean update(float deltaTime){
    	boolean ret;
    	aliveTime +=deltaTime;
    	if(aliveTime>animationTime) ret = true;
        else {        
        	drawThis.drawOrderDraw(aliveTime, position.x, position.y, scaleX, scaleY, rotation);
        	ret = false;
        }
		return ret;
    }

    public void setAnimation(BraretecAnimation anim){
        drawThis = anim;
        // Length is frame duration times frame count, so 8 frames of 0.1 give 0.8 seconds.
        animationTime = drawThis.frameDuration*drawThis.frames.length;
    }

    public void setScale(float x, float y){
        scaleX=x;
        scaleY=y;
    }

    public void setRotation(float rot){
        rotation = rot;
    }

    public void setflipped(boolean flip){
        // Negates the current scaleX, so call it after setScale; two calls with true cancel out.
        if(flip) scaleX=-scaleX;
    }
}
