/*
 * Runs a ring-shaped steering wheel. A touch between the inner and outer radius sets a target
 * angle in degrees. getValue turns the gap between that angle and the player's facing into a
 * clamped turn value. The handler updates the angle as a side effect of getTouching, so touched
 * stays empty and the inherited one-shot getValue is replaced.
 */
package fi.braretec.daredogs.controlls;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameGFX;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Settings;
import fi.braretec.daredogs.maths.MathHelp;

public class CircleWheel extends Steering {

	/**
	 * This field is static, so it is shared by all wheels. SinglePoint.getTouching writes it with
	 * a cap of 120, and update reads it to place the pointer around the player.
	 */
	private static float touchRadius;
	private BraretecAnimation anim;
	private BraretecAnimation pointAnim;
	
	private final float x;
	private final float y;
	private final float scale;
	
	private final SinglePoint point;
	
	public CircleWheel(float x,float y,float innerRadius ,float outerRadius,float scale,float TouchOffsetX,float TouchOffsetY) {
		super(new SinglePoint(x,y,innerRadius,outerRadius,TouchOffsetX,TouchOffsetY));
		this.x=x;
		this.y=y;
		this.scale=scale;
		
		point=(SinglePoint) handler;
		
	}
	
	@Override
	public void resetControlls() {
		// Sets the target to the player's current facing so getValue starts near zero instead of
		// turning the player.
		float value=Game.player.getRotation();
		
		if (Game.player.getFlipped()) {
			
			// A flipped player faces the opposite way, so the angle is moved half a turn toward
			// zero. For example, 30 becomes -150 and -30 becomes 150.
			if (value>=0) {
				value-=180;
			}else {
				value+=180;
			}
			
		}
		
		point.angle=value;
		point.quadrant=MathHelp.findQuadrant(point.angle);
		
	}

	@Override
	public void touched(float xpos, float ypos) {
		
	}

	@Override
	public float getValue() {
		
		float value=Game.player.getRotation();
		
		if (Game.player.getFlipped()) {
			
			if (value>=0) {
				value-=180;
			}else {
				value+=180;
			}
			
		}
		
		// The angle gap is scaled by 50 and clamped to ±250. A gap of 3 degrees gives 150, and a
		// gap of 6 would give 300, which is cut to 250.
		returnValue=50*MathHelp.angleDifference(point.angle, value);
		
		if (returnValue>250) {
			returnValue=250;
		}
		else if (returnValue<-250) {
			returnValue=-250;
		}
		
		
		return returnValue;
	}

	@Override
	public void draw(SpriteBatch gamebatch) {
	
		anim.draw(0f, x, y, scale, 0f, gamebatch);
		
		// MathHelp.helpVector is a shared scratch vector: it is filled with the wheel centre,
		// passed to calcPosCircle, and then read as the pointer position.
		MathHelp.helpVector.x=x;
		MathHelp.helpVector.y=y;
		
		// The pointer sprite is placed 55 units from the wheel centre at the target angle.
		MathHelp.calcPosCircle(MathHelp.helpVector, point.angle, false, 55f);
		
		pointAnim.draw(0f, MathHelp.helpVector.x, MathHelp.helpVector.y, 1f, point.angle, gamebatch);
	}

	@Override
	public void update(float deltaTime) {
		
		// After the player dies, the pointer near the player is no longer queued.
		if (!Game.player.getDied()) {
			MathHelp.helpVector.x=Game.player.getPositionX();
			MathHelp.helpVector.y=Game.player.getPositionY();
			
			MathHelp.calcPosCircle(MathHelp.helpVector, point.angle, false, touchRadius);
			
			// Queues a 0.4-scale pointer at touchRadius from the player, aimed at the target
			// angle.
			pointAnim.drawOrderDraw(0f, MathHelp.helpVector.x, MathHelp.helpVector.y,0.4f,0.4f, point.angle);
			
		}
		
		
	}

	@Override
	public void load() {
		anim=BraretecAssetLibrary.getAnimation("buttonCircleWheel", false);
		pointAnim=BraretecAssetLibrary.getAnimation("circleArrow", false);
	}

	@Override
	public void dispose() {
		// The null checks let dispose run even if load never did.
		if (anim!=null) {
			anim.releaseAsset();
		}
		if (pointAnim!=null) {
			pointAnim.releaseAsset();
		}
	}

	private static class SinglePoint implements touchHandler{

		private final float innerRadius;
		private final float outerRadius;
		private final Vector2 center;
		private final float innerRadiusSqrd;
		private final float outerRadiusSqrd;
		
		public float angle;
		public int quadrant;
		
		private final float w;
		private final float h;
		
		private static Color in=new Color(1,0,0,0.5f);
		private static Color out=new Color(0,0,1,0.3f);
		
		public SinglePoint(float x,float y,float innerRadius ,float outerRadius,float TouchOffsetX,float TouchOffsetY) {
			
			this.innerRadius=innerRadius;
			this.outerRadius=outerRadius;
						
			center=new Vector2(x+TouchOffsetX,y+TouchOffsetY);
			innerRadiusSqrd=this.innerRadius*this.innerRadius;
			outerRadiusSqrd=outerRadius*outerRadius;
			
			// w and h are the ratio of screen pixels to the Settings logical size. For example, a
			// 1600-pixel width with Settings.width 800 gives 2, so a touch at x 400 maps to 200.
			w=((float)Gdx.graphics.getWidth())/Settings.width;
			h=((float)Gdx.graphics.getHeight())/Settings.height;
		}
		

		@Override
		public boolean getTouching(float x,float y) {
			boolean touch=false;
			
			x=x/w;
			y=y/h;
			
			// Squared distances are compared against squared radii to avoid a square root for
			// misses. The strict comparisons leave both circle edges outside the ring.
			float distanceSqrd=center.dst2(x, y);

			if (distanceSqrd<outerRadiusSqrd && distanceSqrd>innerRadiusSqrd) {

				float xPos=x-center.x;
				float yPos=y-center.y;

				touchRadius=Game.math.sqrt(distanceSqrd);

				if (touchRadius>120) {
					touchRadius=120;
				}

				// radians to degrees
				angle=(float) (57.2957763671875*Math.atan2(yPos,xPos));
				quadrant=MathHelp.findQuadrant(angle);

				// Adding a full turn leaves the direction unchanged and only moves the number into
				// another range.
				if (quadrant==3) {
					angle+=360;
				}
			
			}

		
			// touch stays false, so Steering.checkTouch never calls touched for this wheel, and
			// the new angle reaches getValue through the handler's fields instead.
			return touch;
		}

		@Override
		public void drawBounds() {
			GameGFX.basicRenderer.drawCircle(center.x, center.y, innerRadius, in);
			GameGFX.basicRenderer.drawCircle(center.x, center.y, outerRadius, out);
		}
		
	}
	
}
