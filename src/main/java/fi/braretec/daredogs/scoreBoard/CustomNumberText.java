/*
 * Draws non-negative integers from a shared static set of digit sprites, with an extra dot sprite.
 * initNumbers and dipose are guarded by one flag, so several callers can call them and the sprites
 * are loaded or released only once per cycle. Until initNumbers has run, the array entries are
 * null. drawNumber returns the total advance width so that callers can right-align the number or
 * place a suffix after it.
 */
package fi.braretec.daredogs.scoreBoard;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;

public class CustomNumberText {
	
	/**
	 * Slots 0 to 9 hold the digit sprites and slot 10 holds the dot.
	 */
	private final static BraretecAnimation[] numbers = new BraretecAnimation[11];
	
	private static boolean inited = false;
	
	
	public static void initNumbers() {
		if (!inited) {
			inited = true;
			for (int i = 0; i < 10; i++) {
				numbers[i] = BraretecAssetLibrary.getAnimation("scoreNumber" +i, true);
			}
			//add dot to last field
			numbers[10] = BraretecAssetLibrary.getAnimation("scoreDot", true);
		}
	}
	
	/**
	 * Both NewScoreBoard and ScoreBoardRanking call this during cleanup. The flag makes the second
	 * call a no-op, and a later initNumbers loads the sprites again.
	 */
	public static void dipose() {
		if (inited) {
			inited = false;
			for (BraretecAnimation braretecAnimation : numbers) {
				braretecAnimation.releaseAsset();
			}
		}
		
	}
	
	public static void drawPositionText(int number, float x, float y, SpriteBatch gamebatch) {
		
		//draw the number and place the dot after it
		
		float offset = drawNumber(number, x, y, gamebatch);
		
		// The dot sits just after the last digit: 2 pixels to the left of the advance and 8 pixels
		// lower.
		numbers[10].drawClipping(0, x+offset -2, y-8, gamebatch);
		
		
	}

	public static float  drawNumber(int number, float x, float y,
			SpriteBatch gamebatch) {
		String digits = Integer.toString(number);
		float offset = 0;
		for (int i = 0; i < digits.length(); i++) {
			char c = digits.charAt(i);
			// Each character must be a decimal digit. A minus sign would make parseInt throw.
			int n = Integer.parseInt(String.valueOf(c));
			
			// Kerning tweaks: '1' is drawn 2 pixels further left, and each glyph's advance is its
			// frame width minus a per-digit amount. For "41", the 4 advances by width-5 and the 1
			// is then drawn 2 pixels left of that.
			if (n == 1) {
				offset -= 2;
			}
			
			numbers[n].drawClipping(0, x+offset, y, gamebatch);
			
			//add offset
			if (n == 1) {
				offset += numbers[n].getFrameWidth(0)*2 - 4;
			} else if (n == 4) {
				offset += numbers[n].getFrameWidth(0) - 5;
			} else if (n == 7) {
				offset += numbers[n].getFrameWidth(0) - 8;
			} else {
				offset += numbers[n].getFrameWidth(0) -2;
			}
			
		}
		return offset;
	}

}
