/*
 * Runs the dog-fight game mode. newGame loads the animations, zeroes the static death counters and
 * builds a floating platform with a pickup item. update then runs each frame: it moves the
 * position arrows, resolves collisions of both planes with the platform and the item, swings the
 * platform from side to side, and draws the score. The round ends once either counter reaches 3,
 * and getWinner, drawWinOrLoseText and incrementGameModesPlayedAndSetPerfect read the same
 * counters. Before play, drawInfoScreen and switchExplanation cycle between the opponent intro and
 * the explanation pictures, driven by a switcher that calls back into this object. newGame must
 * run before update or drawInfoScreen, since it creates the fields they use.
 */
package fi.braretec.daredogs.levels.gamemodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.GameRoundAndOpponentIntroduction;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.PositionArrow;
import fi.braretec.daredogs.SelectableWeapons;
import fi.braretec.daredogs.Unit;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.graphics.GameModeStatus;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.physics.Airplane;
import fi.braretec.daredogs.random;

/**
 * You must shoot down your opponent 3 times to win the level. 
 *
 */
public class DogFight implements DaredogsLevel.GameMode,GameModeExplanationSwitcher.CallBack{
	/**
	 * Returned in this order by getTutorialTexts.
	 */
	private static final String TUT1 = "The brutal Dog fight!\nIn this gamemode, your task is to shoot down your opponent 3 times.";
	private static final String TUT2 = "Use your weapon and special ability to defeat your opponent. Weapons that do a lot of damage work well here.";
	private static final String TUT3 = "A platform floats around spawning goodies, a repair wrench and a deadly scull. Use these to your advantage. Go now Bravo and fly like an ace!";
	protected BraretecAnimation explanation;
	protected BraretecAnimation explanation2;
	protected BraretecAnimation explanation3;
	/**
	 * Holds whichever explanation animation drawInfoScreen shows when the opponent intro is
	 * hidden; only switchExplanation moves it on.
	 */
	protected BraretecAnimation explToRender;
	protected BraretecAnimation name;
	protected BraretecAnimation 	lost;
	protected BraretecAnimation win;
	private BraretecAnimation perfect;
	protected PositionArrow enemyNormalArrow;
	protected PositionArrow playerArrow;
	// DOG FIGHT
	public static int enemyDied;
	
	/**
	 * Both counters are static, so they are shared by every DogFight instance. The constructor and
	 * newGame both zero them, and the end-of-round methods read them.
	 */
	public static int playerDied;
	private FlagPlatform platform;
	private DogFightPlatformItem item;
	/**
	 * True moves the platform right (hoverX grows) and false moves it left. It starts false, so
	 * the platform first drifts left.
	 */
	private boolean dir;
	protected BraretecAnimation platformForExpl;
	private BraretecAnimation skullForExpl;
	private BraretecAnimation wrenchForExpl;
	private BraretecAnimation skullOrWrench;
	private BraretecAnimation jet;
	private GameModeExplanationSwitcher wrenchSkullSwitcher;
	/**
	 * True makes drawInfoScreen show the opponent intro; false makes it show explToRender.
	 */
	private boolean renderOpponent;
	private GameModeExplanationSwitcher switcher;
	
	/**
	 * Only constructor.
	 */
	public DogFight(){
		playerDied = 0;
		enemyDied = 0;
	}
	
	@Override
	public void newGame() {
		// nextInt(200) yields 0..199, so the cloud speed falls between -100 and 99.
		Game.clouds.setSpeed(random.rand.nextInt(200)-100);
		name = BraretecAssetLibrary.getAnimation("dogFight", true);
		explanation = BraretecAssetLibrary.getAnimation("FIGHTExplanation", true);
		explanation2 = BraretecAssetLibrary.getAnimation("FIGHTExplanation2", true);
		win =  BraretecAssetLibrary.getAnimation("youWin", false);
		perfect = BraretecAssetLibrary.getAnimation("PerfectWinText", false);
		lost =  BraretecAssetLibrary.getAnimation("youLost", false);
		// Zeroing here stops deaths from an earlier round from making levelIsFinished true
		// straight away.
		DogFight.playerDied = 0;
		DogFight.enemyDied =  0;
		SelectableWeapons.selectWeapon(GameProgression.currentGame.dogFightWeapon);
		enemyNormalArrow = new PositionArrow("enemyPositionArrow");
		playerArrow = new PositionArrow("playerPositionArrow");
		//Dogfight
		platform = new FlagPlatform(DaredogsLevel.flagX,DaredogsLevel.flagY,FlagPlatform.PlatformType.FIGHT);
		item = new DogFightPlatformItem(platform);
		// This object is passed as the callback so the switcher can call switchExplanation. The
		// skull/wrench switcher gets null and is only polled through getTimeToSwitch in
		// drawInfoScreen.
		switcher = new GameModeExplanationSwitcher(7.0f,this);
		explToRender = explanation;
		platformForExpl = BraretecAssetLibrary.getAnimation("platformFight", true);
		skullForExpl = BraretecAssetLibrary.getAnimation("skullPlatform", true);
		wrenchForExpl = BraretecAssetLibrary.getAnimation("wrenchPlatform", true);
		jet = BraretecAssetLibrary.getAnimation("jetfireSeq", true);
		wrenchSkullSwitcher = new GameModeExplanationSwitcher(2.0f, null);
		skullOrWrench = skullForExpl;
		renderOpponent = true;
	}

	@Override
	public void update(float deltaTime) {
		// UPDATE position arrows
		enemyNormalArrow.update(DaredogsLevel.enemy);
		playerArrow.update(Game.player);
		
		//DOGFIGHT COLLISION
		checkCollisionWithPlatform(DaredogsLevel.enemy);
		checkCollisionWithPlatform(Game.player);
		CheckIfUnitOverlapsItem(DaredogsLevel.enemy);
		CheckIfUnitOverlapsItem(Game.player);
		platform.update(deltaTime);
		item.update(deltaTime);
		// The platform moves 50 * deltaTime per frame (a delta of 0.02 moves it 1 unit). It turns
		// back past width-100 on the right or cameraLeft+100 on the left.
		if(dir){
		platform.hoverX += 50*deltaTime;
		if(platform.hoverX > DaredogsLevel.width-100)
			dir = false;
		}else{
		platform.hoverX -= 50*deltaTime;
		if(platform.hoverX < DaredogsLevel.cameraLeft+100)
			dir = true;
		}
		drawStatus();
	}
	
	/**
	 * Draws the kill/death counters for the enemy and self.
	 */
	protected void drawStatus(){		
		GameModeStatus.drawStatus(enemyDied, playerDied);
	}

	private void CheckIfUnitOverlapsItem(Unit u) {
		if(!u.getDied()){
			// item.captured ignores the overlap unless the item is sitting on the platform and not
			// already taken.
			if(u.bShape.overlapPoint(item.bShape)){
				item.captured(u);
			}
		}
		
	}
	
	private void checkCollisionWithPlatform(Unit u) {
		if(!u.getDied()){
			if(u.checkCollision(platform.bShape)){
				// This cast assumes the unit's movement is an Airplane. The plane is bumped first,
				// and its speed is read after that bump to push the platform.
				Airplane p = (Airplane)u.getMovement();
					p.bump(0,0,platform);
				platform.bump(p.getSpeedX(),p.getSpeedY());
			}
		}
	}
	
	/**
	 * Disposal method.
	 */
	@Override
	public void dispose() {
		// Info-screen animations such as name and the explanations are released in disposeInfo,
		// not here.
		lost.releaseAsset();
		win.releaseAsset();
		playerArrow.dispose();
		enemyNormalArrow.dispose();
		platform.dispose();
		item.dispose();
		perfect.releaseAsset();
	}

	@Override
	public boolean levelIsFinished() {
		boolean finished;
		// Uses >= so the round also ends if a counter ever goes past 3.
		finished = enemyDied >= 3 || playerDied >= 3;
		return finished;
	}

	/**
	 * Winner is the one who died fewer times. If both died equal amount of times the player wins.
	 */
	@Override
	public int getWinner() {
		int winner;
		// Gives -1 when the player died more often, otherwise 1. For example, 3 vs 1 gives -1, 2
		// vs 3 gives 1, and a 3 vs 3 tie gives 1. The result is only ever -1 or 1.
		winner = playerDied > enemyDied ? -1 : (playerDied <= enemyDied ? 1 : 0);
		return winner;
	}

	@Override
	public void bulletHit(Bullet b, Entity e) {
	}

	@Override
	public void makeWeapons() {
		// Builds whichever weapon newGame selected from the saved dogFightWeapon.
		Game.player.setWeapon(SelectableWeapons.makeSelectedWeapon());
	}
	
	@Override
	public float getEndTime(){
		return 2.0f;
	}

	@Override
	public String[] getTutorialTexts() {
		String[] strs = {TUT1,TUT2,TUT3};
		return strs;
	}

	@Override
	public void drawInfoScreen(float x, float y, float deltaTime,GameRoundAndOpponentIntroduction opponentIntro,SpriteBatch gamebatch) {
		// Both switchers advance first, so their alpha and switch flag reflect this frame's time
		// before any drawing.
		switcher.update(deltaTime);
		wrenchSkullSwitcher.update(deltaTime);
		name.drawClipping(0,x+100,y+380,gamebatch);
		if(renderOpponent) {
			// The intro fades with the main switcher's alpha.
			opponentIntro.draw(x, y,deltaTime, switcher.getAlpha(), gamebatch);
		} else {
			explToRender.drawClipping(0, x+100, y+250, 1.0f, switcher.explScaleY, 0.0f, gamebatch);
			// Only the second explanation gets the extra pictures: two jets and the platform faded
			// by the main switcher's alpha, plus a skull or wrench faded by its own switcher.
			if(explToRender == explanation2) {
				gamebatch.setColor(1f, 1f, 1f, switcher.getAlpha());
				jet.drawClipping(deltaTime, x+145, y, 0.7f, 0.7f, 0.0f, gamebatch);
				jet.drawClipping(deltaTime, x+55, y, 0.7f, 0.7f, 0.0f, gamebatch);
				platformForExpl.drawClipping(deltaTime, x+100, y+50, 0.7f, 0.7f, 0.0f, gamebatch);
				// Each switch of the faster switcher flips between the skull and the wrench
				// picture.
				if(wrenchSkullSwitcher.getTimeToSwitch()) {
					if(skullOrWrench == skullForExpl) {
						skullOrWrench = wrenchForExpl;
					} else {
						skullOrWrench = skullForExpl;
					}
				}
				gamebatch.setColor(1f, 1f, 1f, wrenchSkullSwitcher.getAlpha());
				skullOrWrench.drawClipping(deltaTime, x+100, y+120, 0.7f, 0.7f, 0.0f, gamebatch);
				// Resets the batch colour to opaque white so later draws in the same batch are not
				// tinted.
				gamebatch.setColor(1f, 1f, 1f, 1.0f);
			}
		}
	}

	@Override
	public void incrementGameModesPlayedAndSetPerfect() {
		GameProgression.currentGame.incrFights(GameProgression.currentCampaign);
		// A round is perfect only when the player never went down.
		if(playerDied == 0){
			GameProgression.currentGame.setPerfectRound(true);
		}else{
			GameProgression.currentGame.setPerfectRound(false);
		}
	}

	@Override
	public void drawWinOrLoseText() {
		// DRAW WIN OR LOSE TEXT
		if (getWinner() == 1) {
			if(playerDied == 0){
				perfect.drawOrderDraw(0,DrawBuffer.getCameraX(),DrawBuffer.getCameraY()+100,2,2,0);
			}else{
			win.drawOrderDraw(0,DrawBuffer.getCameraX(),DrawBuffer.getCameraY()+100,2,2,0);
			}
		} else {
			lost.drawOrderDraw(0,DrawBuffer.getCameraX(),DrawBuffer.getCameraY()+100,2,2,0);
		}
	}

	@Override
	public void saveWeaponChoice(int ordinal) {
		// newGame reads this ordinal back on the next dog fight to preselect the weapon.
		GameProgression.currentGame.dogFightWeapon = ordinal;
	}

	@Override
	public void switchExplanation() {
		// Each call advances the cycle: opponent intro, then explanation, then explanation2, then
		// explanation3 if set, then back to the intro with explToRender reset to explanation. When
		// explanation3 is null, explanation2 leads straight back to the intro.
		if(renderOpponent) {
			renderOpponent = false;
		} else {
			if(explToRender == explanation) {
				explToRender = explanation2;
			} else {
				if(explanation3 != null) {
					if(explToRender == explanation2) {
						explToRender = explanation3;
					} else {
						explToRender = explanation;
						renderOpponent = true;
					}
				} else {
					explToRender = explanation;
					renderOpponent = true;
				}
			}
		}
	}

	@Override
	public void disposeInfo() {
			name.releaseAsset();
			explanation.releaseAsset();
			explanation2.releaseAsset();
			if(explanation3 != null) {
				explanation3.releaseAsset();
			}
			platformForExpl.releaseAsset();
			skullForExpl.releaseAsset();
			wrenchForExpl.releaseAsset();
			jet.releaseAsset();
		
	}


	
	@Override
	public Music getGameModeMusic() {
		// Creates a new Music each call. libGDX Music is Disposable, so the caller owns the
		// returned instance.
		return Gdx.audio.newMusic(Gdx.files.internal("music/LLS-Osiria1.ogg"));
	}
}
