package fi.braretec.daredogs.levels.gamemodes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Unit;
import fi.braretec.daredogs.characters.Rascal;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.physics.Airplane;
import fi.braretec.daredogs.physics.Rectangle;

/**
 * Speedbooster. Speeds up the player while inside, as if it was a stream.
 * The shape of the booster is a row of rectangle segments.
 * The rotation of the booster is another parameter.
 */
public class SpeedBooster extends Entity{
	                           
	private final BraretecAnimation anim;
	private final int direction; // 1 = right, 0=left
	private final int segments;
	
	
	private final float[] segmentPositions;
	private final Rectangle[] rects;
	
	/**
	 * Construct a speed booster.
	 * @param dir 0 if the booster points to the left, 1 to the right.
	 * @param seg The amount of 100 pixel (in game units) rectangles in the booster.
	 */
	public SpeedBooster(int dir, int seg){
		this(dir,seg,0f);
	}
	
	/**
	 * Construct a speed booster.
	 * @param dir 0 if the booster points to the left, 1 to the right.
	 * @param seg The amount of 100 pixel (in game units) rectangles in the booster.
	 * @param rotation The rotation of the booster in degrees. The center of the speedbooster is pivoted at x = 0,y = 0 before applying the rotation.
	 */
	public SpeedBooster(int dir, int seg, float rotation){
		this(dir,seg,rotation,false);
	}
	/**
	 * Construct a speed booster.
	 * @param dir 0 if the booster points to the left, 1 to the right.
	 * @param seg The amount of 100 pixel (in game units) rectangles in the booster.
	 * @param rotation The rotation of the booster in degrees. The center of the speedbooster is pivoted at x = 0,y = 0 before applying the rotation.
	 * @param loadAnimation Passed on to the asset library when getting the animation.
	 */
	public SpeedBooster(int dir, int seg, float rotation, boolean loadAnimation){
		this.direction = dir;
		this.segments = seg;
		bShape = new Rectangle(0f,-50f, seg*110,100f);
		anim = BraretecAssetLibrary.getAnimation("boostArrows2",loadAnimation);

        this.rotation = rotation;
		
        //Precomputed segment offsets along the rotation
        segmentPositions = new float[seg*2];
        rects = new Rectangle[seg];
        // Degrees are converted to radians for the trigonometric calls.
        float cos = Game.math.cos(rotation * MathUtils.degreesToRadians);
        float sin = Game.math.sin(rotation * MathUtils.degreesToRadians);
        // Integer half means odd counts are centred and even counts are not. With 3 segments the
        // offsets are -100, 0 and 100; with 4 they are -200, -100, 0 and 100.
        int half = seg/2;
        for(int i = 0; i < seg;i++){
        	float xpos = (half*-100+i*100)*cos;
        	float ypos = (half*-100+i*100)*sin;
        	
        	segmentPositions[i*2] = xpos;
        	segmentPositions[i*2+1] = ypos;    
    		// Each rect is 110 wide on a 100 spacing, so neighbouring segments overlap by 10 and
    		// leave no gap.
    		rects[i] = new Rectangle(xpos,ypos, 110,100f);
        }
	}
	
    @Override
    public void setPosition(float x, float y) {
        position.x = x;
        position.y = y;
        bShape.move(position);
        
        //Move each segment rectangle by its offset
        int i = 0;
        for(Rectangle r : rects){
			r.move(position.x + segmentPositions[i*2], position.y + segmentPositions[i*2+1]);
			i++;
		}
    }
	
	public void update(float deltatime){
		deltaTime = deltatime;
		
		int delta = (int)(10f*deltaTime);
		// The segment count must be at least 1, otherwise this modulo throws. For a left-pointing
		// booster the index is mirrored.
		int segmentToLightUp = (delta % segments);
		if(direction != 1){
			segmentToLightUp = (segments-1) - segmentToLightUp;
		}
		
		for(int i=0;i < segments;i++){
			// Only the lit segment gets elapsed time to animate. The others are drawn with zero
			// time.
			anim.drawOrderDraw( (i==segmentToLightUp) ? deltaTime : 0f, position.x+segmentPositions[i*2], position.y+segmentPositions[i*2+1],direction,1f,rotation);
		}
	}
	
	public void draw(float deltatime, float x, float y, SpriteBatch gamebatch){
		deltaTime = deltatime;
		
		int delta = (int)(10f*deltaTime);
		int segmentToLightUp = (delta % segments);
		if(direction != 1){
			segmentToLightUp = (segments-1) - segmentToLightUp;
		}
		// Segments are laid out centred on x. For example, 4 segments start at x - 200.
		float half = 100f*(segments/(float)2);
		for(int i=0;i < segments;i++){
			if(i==segmentToLightUp){
				anim.drawClipping(deltaTime, i*100+x-half, y,direction,1f,0f,gamebatch);
			}else{
				anim.drawClipping(0f, i*100+x-half, y,direction,1f,0f,gamebatch);
			}
			
		}
	}
	
	public void checkForSpeedBoost(Unit u){
		if(u.boostCooldown < 0f){
    		if(checkCollision(u)){
    			// The cooldown stops a unit from being boosted again on every frame while inside.
    			u.boostCooldown = 0.15f;
    			
    			// The unit's movement must be an Airplane, otherwise this cast throws.
    			Airplane p = (Airplane) u.getMovement();
    			// A boost applies only when moving in the booster's direction. Zero horizontal
    			// speed counts as moving left.
    			if(p.getSpeedX() > 0){
    				if(direction == 1){
    					p.speedBoost(5f,0.1f);
    				}
    			}else{
    				if(direction != 1){
    					p.speedBoost(5f,0.1f);
    				}
    			}
    		}
    	}
	}
	
	public void dispose(){
		anim.releaseAsset();
	}

	/**
	 * @param u The unit to checkforSpeedboost for
	 * @param slowDown true uses a weaker boost
	 */
	public void checkForSpeedBoostRace(Unit u,boolean slowDown) {
		if(u.boostCooldown < 0f){
    		if(checkCollision(u)){
    			u.boostCooldown = 0.15f;
                //Weaker boost when slowing down, stronger for the enemy when the player is Rascal
                float boostFactor;
                if(slowDown){
                    boostFactor = 3.5f;
                }else{
                    if(u == DaredogsLevel.enemy && Game.player.getClass() == Rascal.class){
                        boostFactor = 5.5f;
                    }else{
                        boostFactor = 5f;
                    }
                }
    			Airplane p = u.getAirplane();
    			if(p.getSpeedX() > 0){
    				if(direction == 1){
    					p.speedBoost(boostFactor,0.1f);
    				}
    			}else{
    				if(direction != 1){
    					p.speedBoost(boostFactor,0.1f);
    				}
    			}
    		}
    	}
	}

	private boolean checkCollision(Unit u) {
		boolean collides = false;
		// Without rotation the single bShape is enough. When rotated, each segment rect is tested.
		if(rotation == 0){
			collides = u.checkCollision(bShape);
		}else{ 
			for(Rectangle r : rects){
    			if(u.checkCollision(r)){
    				return true;
    			}
			}
		}
		return collides;
	}     
}
