/*
 * Holds one global, static indicator for the active special ability: setAnimation chooses the
 * animation, offset and scale, update advances its clock, and draw renders it at a position only
 * while active.
 */
package fi.braretec.daredogs.characters;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Library.BraretecAnimation;

public class SpecialAbility {
	
	public static BraretecAnimation currentSpecialAnimation;
	private static boolean active, canBeActivated;
	private static float offsetX, offsetY,deltaTime,scale;


	public static void setAnimation(float offsetx,float offsety,float scale,BraretecAnimation animation){

		currentSpecialAnimation = animation;
		offsetX = offsetx;
		offsetY = offsety;
		SpecialAbility.scale = scale;  
		
	}
	


	public static void update(float delta) {

		deltaTime+=delta;
	
	}

	public static void draw(Vector2 position) {

		// currentSpecialAnimation must be set through setAnimation before this is reached while
		// active.
		if(active)
			currentSpecialAnimation.drawOrderDraw(deltaTime,offsetX+position.x , offsetY+position.y, scale, scale, 0);


	}


	public static void setActive(boolean b) {

		// Switching on requires canBeActivated; switching off always works.
		if(canBeActivated || !b)
			active = b;

	}
	
	public static void setCanBeActivated(boolean b) {

		canBeActivated = b;
		
	}



}
