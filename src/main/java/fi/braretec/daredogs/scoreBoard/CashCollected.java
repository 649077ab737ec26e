/*
 * Adds up and animates the end-of-match earnings. There are four rows: gold collected, a bonus of
 * 200 per win, a bonus of 300 per perfect round, and their total. init works out both bonuses and
 * adds them to the current game's gold straight away. update counts up only one row at a time, at
 * about 1000 per second. draw shows each row only after the row above it has reached its target,
 * so the rows appear in a cascade. When all three rounds were perfect (900), draw also shows an
 * extra line and grants one character token per init.
 */
package fi.braretec.daredogs.scoreBoard;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;

public class CashCollected implements NewScoreBoard.ScoreBoardEvent {
	
	/**
	 * Anchor for the whole block. Rows sit at y, y-50, y-90, y-130, y-170 and y-210, and their
	 * numbers end at x+170.
	 */
	private final float x, y;
	
	private BraretecAnimation collected;
	private BraretecAnimation gold;
	private BraretecAnimation total;
	private BraretecAnimation starsAnimation;
	private BraretecAnimation perfectWins;
	private BraretecAnimation flawlessVictory;
	
	/**
	 * Each offset holds the width that the last drawNumber call returned for its row. Subtracting
	 * it from x+170 on the next frame right-aligns the number to x+170, one frame late: the first
	 * frame draws it left-aligned.
	 */
	private float totalOffset, goldOffset, starOffset, perfectOffset;
	private int cash, stars, perfect;
	
	private boolean flawlessTokenGiven;
	
	//animation timing
	private int perfectTallied, totalTallied, starsTallied, cashTallied;

	public CashCollected(float x, float y) {

		this.x = x;
		this.y = y;
		
		// -1 means "not started". It keeps the `>= 0` checks in draw from showing a number before
		// its row begins counting.
		perfectTallied= -1;
		totalTallied = -1;
		starsTallied = -1;
		cashTallied = -1;
	}

	@Override
	public void init() {
		
	
		//initialize numbers
		
		cash = GameProgression.getGoldCollected();
		
		// For example, 3 wins give 600. The bonus goes into the game's gold at init time, before
		// any animation plays.
		stars = GameProgression.countWins()*200;
		GameProgression.currentGame.gold += stars;
		
		collected = BraretecAssetLibrary.getAnimation("CollectedText", true);
		
		gold = BraretecAssetLibrary.getAnimation("GoldText", true);
		
		total = BraretecAssetLibrary.getAnimation("TotalText", true);
		
		starsAnimation = BraretecAssetLibrary.getAnimation("StarsText", true);
		
		perfect = 0;
		// Each of rounds 1 to 3 that was perfect adds 300, so the maximum is 900. draw tests for
		// exactly that value.
		if (GameProgression.currentGame.getPerfectRound(1)) {
			perfect += 300;
		} if (GameProgression.currentGame.getPerfectRound(2)) {
			perfect += 300;
		} if (GameProgression.currentGame.getPerfectRound(3)) {
			perfect += 300;
		}
		
		GameProgression.currentGame.gold += perfect;

		perfectWins = BraretecAssetLibrary.getAnimation("PerfectWinsText", true);
		
		flawlessVictory = BraretecAssetLibrary.getAnimation("FlawlessVictoryText", true);
		
		CustomNumberText.initNumbers();
		
		perfectOffset = 0;
		totalOffset = 0;
		starOffset = 0;
		goldOffset = 0;
				
		flawlessTokenGiven = false;
		
		
	}

	@Override
	public void draw(SpriteBatch gamebatch) {
		
		gold.draw(0, x+50, y, gamebatch);
		

		if (cashTallied >= 0) {
			collected.draw(0, x, y-50, gamebatch);
			goldOffset = CustomNumberText.drawNumber(cashTallied, x+170-goldOffset, y-50, gamebatch);
		}

		// update clamps each tally to exactly its target, so this equality becomes true and the
		// next row appears.
		if (cash == cashTallied) {
			starsAnimation.draw(0, x , y-90, gamebatch);

			if (starsTallied >= 0) {
				starOffset = CustomNumberText.drawNumber((starsTallied), x+170-starOffset, y-90, gamebatch);
			}

		}

		if (stars == starsTallied) {
			perfectWins.draw(0, x , y - 130, gamebatch);
			if (perfectTallied >=0) {
				perfectOffset = CustomNumberText.drawNumber((perfectTallied), x+170-perfectOffset, y-130, gamebatch);
			}


		}
		
		if (perfect == perfectTallied) {
			total.draw(0, x , y- 170, gamebatch);
			if (totalTallied >= 0) {
				totalOffset = CustomNumberText.drawNumber((totalTallied), x+170-totalOffset, y-170, gamebatch);
			}
		}
		
		// Reached only when all three rounds were perfect. draw runs every frame, so the flag
		// keeps the token to one grant until init clears the flag again.
		if (perfectTallied == 900) {
			flawlessVictory.draw(0, x+50, y-210, gamebatch);
			if (!flawlessTokenGiven) {
				flawlessTokenGiven = true;
				GameProgression.currentGame.addCharToken();
			}
		}
		
	}

	/**
	 * Only the first unfinished counter moves each frame, in the order cash, stars, perfect,
	 * total. The event returns true only when all four have reached their targets.
	 */
	@Override
	public boolean update(float deltaTime) {
		
		//update values and check when change is needed
		if (cashTallied < cash) {
			//tally cash
			cashTallied += 1000*deltaTime;
			// Clamp so that draw's equality check fires. For example, with cash 990 and a tally of
			// 985, a step of 16 would give 1001, which becomes 990.
			if (cashTallied > cash) {
				cashTallied = cash;
			}
		}
		else if (starsTallied < stars) {
			//tally stars
			starsTallied += 1000*deltaTime;
			
			if (starsTallied > stars) {
				starsTallied = stars;
			}
		}
		else if (perfectTallied < perfect) {
			//tally perfect
			perfectTallied += 1000*deltaTime;
			
			if (perfectTallied > perfect) {
				perfectTallied = perfect;
			}
		} else if (totalTallied < stars + cash + perfect) {
			//tally total
			totalTallied += 1000*deltaTime;

			if (totalTallied > stars + cash + perfect) {
				totalTallied = stars + cash + perfect;
			}
		}
		else {
			return true;
		}

		return false;
	
}

	@Override
	public void cleanup() {
		collected.releaseAsset();
		gold.releaseAsset();
		total.releaseAsset();
		starsAnimation.releaseAsset();
		perfectWins.releaseAsset();
		flawlessVictory.releaseAsset();
		// Back to -1 so the rows stay hidden until the next tally.
		perfectTallied = -1;
		totalTallied = -1;
		starsTallied = -1;
		cashTallied = -1;
	}
	
}
