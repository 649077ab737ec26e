/*
 * Shows one star per win on a base. Star i starts (i+1) seconds in, plays the falling animation at
 * scale 0.6, and then switches to the other star animation at scale 0.8. update reports the event
 * finished once time passes 1.5 seconds per star. NewScoreBoard keeps calling update afterwards,
 * so time keeps growing.
 */
package fi.braretec.daredogs.scoreBoard;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;

public class Stars implements NewScoreBoard.ScoreBoardEvent {
	private BraretecAnimation star;
	private BraretecAnimation star2;
	private BraretecAnimation base;
	
	private int stars;
	private final float x,y;
	
	private float time;
	

	public Stars(float x, float y) {
		this.x= x;
		this.y = y;
		
	}




	@Override
	public void init() {
		stars = GameProgression.countWins();

		base = BraretecAssetLibrary.getAnimation("StarBase", true);

		star = BraretecAssetLibrary.getAnimation("StarScoreFall", true);
		
		star2 = BraretecAssetLibrary.getAnimation("StarScore", true);
		
		time = 0;
	}


	@Override
	public void draw(SpriteBatch gamebatch) {
		base.draw(0, x+50, y, 0.7f, 0.7f, 0, gamebatch);

		for (int i = 0; i < stars; i++) {

			
			// With 3 wins, stars appear at 1, 2 and 3 seconds, and update returns true after 4.5
			// seconds. With 0 wins it returns true on the first update.
			if (time > (i+1) * 1) {
				float t = (time - (i+1)*1);
				
				// Horizontal nudges: -2 for the first star, 4 for the third, and i otherwise. Each
				// star sits at x+55i minus its nudge.
				float offsetX = i;
				if (i == 0) {
					offsetX = -2;
				}
				
				if (i == 2) {
					offsetX = 4;
				}
				
				// t is this star's own time, compared against the falling animation's full length.
				// After that, star2 runs on the shared time.
				if (t < star.frameDuration * star.frames.length) {
					star.draw(t, x + i * 55 - offsetX, y + 1f, 0.6f, 0.6f, 0, gamebatch);
				} else {
					star2.draw(time, x + i * 55 - offsetX, y + 1f, 0.8f, 0.8f, 0, gamebatch);
				}
				

			}

		}
	}




	@Override
	public boolean update(float deltaTime) {
		time+=deltaTime;
		
		return time > stars * 1.5f;

	}




	@Override
	public void cleanup() {
		star.releaseAsset();
		star2.releaseAsset();
		base.releaseAsset();
		time = 0;

	}

}
