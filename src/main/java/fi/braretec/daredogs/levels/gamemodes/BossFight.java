/*
 * Runs the dog fight round against one tough opponent. newGame does the parent setup first, then
 * swaps in boss title and explanation animations and switches the GUI to a five-life display. The
 * round ends on the first enemy death or the player's fifth death, and a perfect round means the
 * player never died.
 */
package fi.braretec.daredogs.levels.gamemodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.graphics.GameModeStatus;

/**extends dogfight class, does the same thing against a boss, ends when the boss is shot down once**/
public class BossFight extends DogFight{

	private static final String TUT1 = "Bravo. You will meet a former Daredogs champion now. They are very tough so give it your best!", TUT2 = "The event is similar to Dog fight, I am sure you remember! Hope you have a powerful weapon on you.", TUT3 = "Just shoot that arrogant mutt down once and you will win the round, go and show him what you got Bravo!";
	
	
	
	@Override
	public void newGame() {
		super.newGame();
		// The parent's animations are released before their references are overwritten, so the
		// assets it loaded are not left held.
		name.releaseAsset();
		explanation.releaseAsset();
		name = BraretecAssetLibrary.getAnimation("bossFight", true);
		explanation = BraretecAssetLibrary.getAnimation("BOSSExplanation", true);
		explanation3 = BraretecAssetLibrary.getAnimation("BOSSExplanation2", true);
		explToRender = explanation;
		GameModeStatus.drawLives = true; //draw lives on gui side
		// The status score slot holds the lives count here, starting at 5 to match the limits in
		// drawStatus and levelIsFinished.
		GameModeStatus.setLastPlayerScore(5); //5 lives
	}
	
	@Override
	public void incrementGameModesPlayedAndSetPerfect() {
		// This only sets the perfect flag; no played counter is increased here.
		if(playerDied == 0)
			GameProgression.currentGame.setPerfectRound(true);
		else
			GameProgression.currentGame.setPerfectRound(false);
	}
	
	@Override
	public int getWinner() { //return -1 if player lost, 1 if won
		// After the round ends, enemyDied is 0 only if the player reached 5 deaths first, so that
		// case returns -1.
		return enemyDied == 0 ? -1:1;
	}
	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);

	}
	/** draws GUI **/
	@Override
	protected void drawStatus() {
		// For example, after 2 deaths the display shows 3 lives.
		GameModeStatus.drawLives(5 - playerDied); //draws lives on players side
	}
	
	@Override
	public boolean levelIsFinished(){
		return enemyDied >= 1 || playerDied >= 5; 
	}
	@Override
	public Music getGameModeMusic() {
		// Each call creates a new Music object, which the caller must dispose.
		return Gdx.audio.newMusic(Gdx.files.internal("music/TotalDestruction(NoStrings).ogg"));
	}
	@Override
	public String [] getTutorialTexts(){
		String[] strs = {TUT1,TUT2,TUT3};
		return strs;
	}
}
