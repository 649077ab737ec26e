/*
 * Shows score or lives readouts above the camera for a short time and draws digit strings built
 * from per-digit animations. initStatusTexts loads the digit, dash and label animations and must
 * run before update or any number drawing, since those index the static arrays it creates.
 * drawStatus and drawLives write the shared lastPlayerScore and lastEnemyScore and start a 2.5
 * second timer only when a value changes. update, called each frame, counts that timer down and
 * queues labels and numbers, choosing the lives layout or the player-versus-enemy layout from
 * drawLives. All state is static, so only one readout exists at a time.
 */
package fi.braretec.daredogs.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;

/**
 * draws some status stuff depending on what is going on in game, 
 * for example like "player 2 - enemy 4" or "player - lives"
 */
public class GameModeStatus {
	/**
	 * Digit scratch space, filled least significant digit first; ten slots hold every digit of a
	 * positive int. drawNumber and batchDrawNumber share it.
	 */
	private static int[] buffer;
	/**
	 * Indexed by digit value 0 to 9.
	 */
	private static BraretecAnimation[] numbers;	
	private static BraretecAnimation dash;
	private static BraretecAnimation playerText;
	private static BraretecAnimation livesText;
	private static BraretecAnimation enemyText;
			
	private static final float staticScale = 1.5f;
	/**
	 * Picks the layout in update: true shows the player and lives labels over one number, false
	 * shows player and enemy numbers with a dash between.
	 */
	public static boolean drawLives;
	
    //in start of the level, create texts
    public static void initStatusTexts(){
    	buffer = new int[10];
    	numbers = new BraretecAnimation[10];
    	// Recreated on each call, which clears the cached widths from the previous level.
    	offsets = new float[10];
        for (int i=0;i<10;i++){
            numbers[i]=BraretecAssetLibrary.getAnimation("number"+i,false);
        }
		dash = BraretecAssetLibrary.getAnimation("dash", false);
		
		playerText=BraretecAssetLibrary.getAnimation("playerText", false);
		livesText = BraretecAssetLibrary.getAnimation("livesText", false);
		enemyText = BraretecAssetLibrary.getAnimation("enemyText", false);
		
		// Because the baselines start at 0, a first score of 0 does not count as a change in
		// drawStatus.
		lastEnemyScore=0;
		lastPlayerScore=0;
    }

     public static void dispose() {
		// Each field is null-checked, so this can run even if initStatusTexts never did.
		if(numbers != null) for (int i=0; i<10; i++) {
			numbers[i].releaseAsset();
		}
		if(dash != null) dash.releaseAsset();
		if(playerText != null) playerText.releaseAsset();
		if(enemyText != null) enemyText.releaseAsset();
		if(livesText != null) livesText.releaseAsset();
     }
    
     /**
      * Holds lives rather than a score when drawLives(int) is the caller, since both write it.
      */
     private static int lastPlayerScore = 0;
     private static int lastEnemyScore = 0;  
    
     //----these are for rendering
     private static boolean draw=false;  
     private static float drawTime;
     
    public static void update(float deltatime){
        if(draw){
            // The readout is still drawn on the frame the timer drops below zero, then stops.
            drawTime -=deltatime;
            if(drawTime<0)draw=false;
            float ox = DrawBuffer.getCameraX();
            // Everything is placed relative to the camera: labels 200 above its centre, numbers
            // 100 below the labels.
            float oy = DrawBuffer.getCameraY()+200f;
            if(drawLives){
                playerText.drawOrderDraw(0, ox-120f, oy,1.3f,1.3f,0f);
                livesText.drawOrderDraw(0, ox+120f, oy,1.3f,1.3f,0f);
                drawNumber(ox, oy-100f, lastPlayerScore);
            } else {
                //player text
                playerText.drawOrderDraw(0, ox-250f, oy,1.3f,1.3f,0f);
                drawNumber(ox-250f, oy-100f, lastPlayerScore);
                //dash
                dash.drawOrderDraw(0, ox, oy-100f,staticScale,staticScale,0f);
                //enemy text
                enemyText.drawOrderDraw(0, ox+250f, oy,1.3f,1.3f,0f);
                drawNumber(ox+250f, oy-100f, lastEnemyScore);
            }
        }
    }

    /**
     * shows the player and enemy score for a while when either of them changes
     */
    public static void drawStatus(int playerScore, int enemyScore){
        // Any change restarts the full 2.5 seconds, and both changing together still gives a
        // single 2.5 second showing.
        if(playerScore!=lastPlayerScore){
            lastPlayerScore = playerScore;
            draw=true;
            drawTime = 2.5f;
        } if(enemyScore!=lastEnemyScore){
            lastEnemyScore=enemyScore;
            draw = true;
            drawTime = 2.5f;
        }
    }

    private static float[] offsets;
    private static float getNumberOffset(int i){
    	// A cached 0 means not yet computed, so a digit whose offset really is 0 is recomputed on
    	// every call.
    	if(offsets[i]==0) offsets[i] = getOffset(i, staticScale);
    	return offsets[i];
    }
    
    /**
     * Digits are split off with %10 and /10 into buffer while the start moves 13.5 left per digit.
     * For 305, buffer gets 5, 0, 3 and shiftX ends at -40.5; the digits are then drawn 3, 0, 5
     * from the top of buffer down, each advancing by its width offset. A score of zero or less
     * draws a single 0 at x.
     */
    private static void drawNumber(float x, float y, int score){
		int counter = 0;
		int i = score;

		float shiftX = 0f;
		while(i>0){
			buffer[counter] = i%10;
			shiftX -=13.5f;
			i /=10;
			counter++;
		}
		if(counter>0){
				while(counter>0){
					float individual = getIndividualOffset(buffer[counter-1], staticScale);
					numbers[buffer[counter-1]].drawOrderDraw(0,x+shiftX+individual, y, staticScale, staticScale,0);
					shiftX += getNumberOffset(buffer[counter-1]);
					counter--;
				}
		} else {
			numbers[0].drawOrderDraw(0, x+shiftX, y, staticScale, staticScale, 0);
		}
    }
    
    /**
     * Advance after a digit is its frame width times scaling, widened 1.5 times for 1 and narrowed
     * to 0.85 for 4 and 7. A width of 20 at scaling 1.5 gives 45 for a 1, 25.5 for a 4 and 30 for
     * other digits.
     */
    private static float getOffset(final int number, final float scaling) {
    	if(number == 1) {
    		return numbers[number].getFrameWidth(0) *(1*scaling*1.5f);
    	} else if(number == 4 || number == 7) {
    		return numbers[number].getFrameWidth(0)*(0.85f*scaling);
    	} else {
    		return numbers[number].getFrameWidth(0)*(1*scaling);
    	}
    }
    
    /**
     * Only the digit 1 is nudged, 4 units left per unit of scaling, so -6 at scaling 1.5.
     */
    private static float getIndividualOffset(final int number, final float scaling) {
    	if(number == 1) return -4f*scaling;
    	
    	return 0f;
    }


    public static void reset(){
		lastPlayerScore = 0;
	    lastEnemyScore = 0;
		draw=false;
		// Loaded animations and cached offsets are left in place.
		drawLives = false;
   	}

	public static void drawLives(int lives) {
		if(lives!=lastPlayerScore){
			lastPlayerScore = lives;
			draw=true;
			drawTime = 2.5f;
		}
	}

	/**
	 * Sets the baseline without showing the readout, so a later drawStatus or drawLives with this
	 * same value shows nothing.
	 */
	public static void setLastPlayerScore(int lastScore) {
		lastPlayerScore = lastScore;
	}

	public static void drawANumber(int n, float xpos, float ypos) {
		drawNumber(xpos, ypos, n);
		
	}

	public static void drawFPS(int fps) {
		// Drawn at once, 380 right and 240 up from the camera, independent of the display timer.
		drawNumber(DrawBuffer.getCameraX()+380f, DrawBuffer.getCameraY()+240f, fps);		
	}

    public static void batchDrawNumber(float x, float y, int number, SpriteBatch gamebatch){
        batchDrawNumber(x, y, number, staticScale, staticScale, gamebatch);
    }
    
	/**
	 * Same digit order as drawNumber, but drawn straight into gamebatch. The start shift is 9
	 * times scaleX per digit and the advance comes from uncached getOffset, so scaleX sets both
	 * spacing and width.
	 */
	public static void batchDrawNumber(float x, float y, int number, float scaleX, float scaleY, SpriteBatch gamebatch){
		int counter = 0;
		int i = number;

		float shiftX = 0f;
		while(i>0){
			buffer[counter] = i%10;
			shiftX -=9f*scaleX;
			i /=10;
			counter++;
		}
		if(counter>0){
				while(counter>0){
					float individual = getIndividualOffset(buffer[counter-1], scaleX);
					numbers[buffer[counter-1]].draw(0,x+shiftX+individual, y, scaleX, scaleY,0, gamebatch);
					shiftX += getOffset(buffer[counter-1], scaleX);
					counter--;
				}
		} else {
			numbers[0].draw(0, x+shiftX, y, scaleX, scaleY, 0, gamebatch);
		}
    }

}
