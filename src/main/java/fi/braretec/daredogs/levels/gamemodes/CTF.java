/*
 * Runs a capture-the-bone round. newGame places the player and enemy bases on random sides and
 * scales platform heights with difficulty. It also creates the bone and hands it and both bases to
 * the CTF AI through static fields. Each update frame bumps planes off platforms, lets a unit pick
 * up the loose bone, knocks it loose on a ram, and counts a score when the carrier reaches its own
 * base. The carrier cannot shoot until the bone drops or scores, and the first side to 3 wins.
 * Before play, drawInfoScreen cycles between the opponent intro and two explanation pictures
 * through the switcher callback.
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
import fi.braretec.daredogs.gameAI.behaviour.CTFAI;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.graphics.GameModeStatus;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.items.weapons.FistGun;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.SoundManager;
import fi.braretec.daredogs.physics.Airplane;
import fi.braretec.daredogs.random;

/**Capture the bone level logic**/
public class CTF implements DaredogsLevel.GameMode,GameModeExplanationSwitcher.CallBack{
	
	/**
	 * Drives the info screen's fade and explanation scale, and calls switchExplanation back on
	 * this object.
	 */
	private GameModeExplanationSwitcher switcher;
	
	private static final String TUT1 = "Hey Bravo, welcome to Capture the Bone!", TUT2 = "In this gamemode, your task is to capture the bone to your base 3 times. It is wicked fun!", TUT3 = "The bone spawns on a platfrom in the middle, bring the bone to your blue platform. Try to evade your opponent when you have the bone." ,TUT4 = "Be careful up there, you can bump loose the bone with weapons.\nGood luck!";
	
	
	/**
	 * win, lost and perfect are released in dispose; the other four are released in disposeInfo.
	 */
	private BraretecAnimation name, explanation1,explanation2, platformAnim, win, lost, perfect;
	private Flag flag;
	/**
	 * The same three platforms are also held in platforms, so collision, update and dispose can
	 * loop over them.
	 */
	private FlagPlatform flagPlatform, playerPlatform, enemyPlatform;
	private FlagPlatform[] platforms;
	
	
	private int  playerScore, enemyScore;
	
	/**
	 * Which arrows are updated each frame depends on whether the bone is loose, carried by the
	 * player, or carried by the enemy.
	 */
	private PositionArrow enemyBoneArrow, enemyNormalArrow, playerNormalArrow, playerPlatformArrow, boneArrow;
	 
	/**Sets up game mode for a new round**/
	@Override
	public void newGame(){  
		// Restores the weapon last stored through saveWeaponChoice.
		SelectableWeapons.selectWeapon(GameProgression.currentGame.ctfWeapon);
		playerScore = 0; enemyScore = 0; //begin with 0 score
		// For example, difficulty 13 gives per = 0.5.
		float per =((float)GameProgression.getDifficulty()/26f); //difficulty scaled for platform heights
		// flagY is fixed at 1000 before use, so the bone platform sits at 1000 * (0.3 + per), e.g.
		// 800 when per is 0.5.
		DaredogsLevel.flagY = 1000f;
		flagPlatform = new FlagPlatform(DaredogsLevel.flagX, DaredogsLevel.flagY * (0.3f + per), FlagPlatform.PlatformType.FLAG); //create platform for flag
		
		// Base height is per * 1000 + 300, e.g. 800 for per 0.5, capped at 1000 once per reaches
		// 0.7.
		float h = (per * 1000f) + 300f;
		if(h > 1000f){
			h = 1000f;
		}
		// A coin flip decides which side each base goes on; each spawn point is 50 units further
		// inward than its base.
		if(random.getChance()){
			playerPlatform = new FlagPlatform(150f, h, FlagPlatform.PlatformType.PLAYER);// create base for player
			DaredogsLevel.playerStartX = 200f; //player spawns on left side
			enemyPlatform = new FlagPlatform(DaredogsLevel.width-150 , h, FlagPlatform.PlatformType.ENEMY); //create base for enemy
			DaredogsLevel.enemyStartX = DaredogsLevel.width-200; // enemy spawns rightside
		} else {
			playerPlatform = new FlagPlatform(DaredogsLevel.width -150, h, FlagPlatform.PlatformType.PLAYER);// create base for player
			DaredogsLevel.playerStartX = DaredogsLevel.width - 200; //player spawns on right side
			enemyPlatform = new FlagPlatform(150f , h, FlagPlatform.PlatformType.ENEMY); //create base for enemy
			DaredogsLevel.enemyStartX = 200f; // enemy spawns leftside
		}
		// Both planes spawn 250 above the base height, so they start clear of their platforms.
		DaredogsLevel.playerStartY = 250f +h; //spawn higher
		DaredogsLevel.enemyStartY = 250f +h;
		
		platforms = new FlagPlatform[3];
		platforms[0] = flagPlatform; platforms[1] = playerPlatform; platforms[2] = enemyPlatform;
		
		flag = new Flag(flagPlatform); //create flag
		Game.clouds.setSpeed(random.rand.nextInt(200) - 100);
		name = BraretecAssetLibrary.getAnimation("captureTheBone", true);
		explanation1 = BraretecAssetLibrary.getAnimation("CTFExplanation", true);
		explanation2 = BraretecAssetLibrary.getAnimation("CTFExplanation2", true);
		platformAnim = BraretecAssetLibrary.getAnimation("platformCharSelect", true);
		win = BraretecAssetLibrary.getAnimation("youWin", false); //win text
		perfect = BraretecAssetLibrary.getAnimation("PerfectWinText", false); //perfect text
		lost =  BraretecAssetLibrary.getAnimation("youLost", false); //lose text
		// CTFAI reads these static fields, so they must be set every round to point at this
		// round's bone and bases.
		CTFAI.flag = flag;
		CTFAI.enemyPlatform = enemyPlatform;
		CTFAI.playerPlatform = playerPlatform;
		
		switcher = new GameModeExplanationSwitcher(7,this);
		explToRender = explanation1;
		enemyNormalArrow = new PositionArrow("enemyPositionArrow");
		enemyBoneArrow = new PositionArrow("enemyPositionBone");
		playerNormalArrow = new PositionArrow("playerPositionArrow");
		playerPlatformArrow = new PositionArrow("playerBasePosition");
		boneArrow = new PositionArrow("bonePosition");
		// The info screen starts on the opponent intro; switchExplanation moves it on from there.
		renderOpponent = true;
	}
	//if plane hits the platform, bump 
	private void checkCollisionWithPlatform(Unit u){
		// Dead units are skipped, and only the first platform hit is handled. The plane is bumped
		// first, so the platform receives the plane's speed after that bump.
		if (!u.getDied())
			for(int i = 0; i < platforms.length; i++){
				if(u.checkCollision(platforms[i].bShape)){
					Airplane p = u.getAirplane();
					p.bump(0, 0, platforms[i]);
					platforms[i].bump(p.getSpeedX(), p.getSpeedY());
					return;
				}
			}
	}
	/**called every frame, draws stuff and keeps status of level**/
	@Override	
	public void update(float deltaTime) {
		checkCollisionWithPlatform(Game.player);
		checkCollisionWithPlatform(DaredogsLevel.enemy);
		if(flag.taken){
			if(flag.toFollow == Game.player){
				// While the player carries the bone, an enemy ram knocks it loose along the
				// enemy's velocity.
				if(DaredogsLevel.enemy.bShape.overlapPoint(Game.player.bShape)){
					bumpFlagLoose(DaredogsLevel.enemy.getMovement().getSpeedX(),DaredogsLevel.enemy.getMovement().getSpeedY());
				}
				// A delivery is only counted while flag.scored is false.
				if(!flag.scored && flag.checkForScore(playerPlatform.bShape)){
					flag.score(playerPlatform);
					// Both units may shoot again because the carrier's shooting was disabled at
					// pickup.
					Game.player.setCanShoot(true);
					DaredogsLevel.enemy.setCanShoot(true);
					playerScore++;
					SoundManager.playBoneScore();
				}
				playerPlatformArrow.update(playerPlatform);
			} else {
				// Any carrier other than the player is treated as the enemy here. A ram only
				// counts while both units are alive.
				if(!Game.player.getDied() && !DaredogsLevel.enemy.getDied())
				if(Game.player.bShape.overlapPoint(DaredogsLevel.enemy.bShape)){
					bumpFlagLoose(Game.player.getMovement().getSpeedX(), Game.player.getMovement().getSpeedY());
				}
				if(!flag.scored && flag.checkForScore(enemyPlatform.bShape)){
					flag.score(enemyPlatform);
					Game.player.setCanShoot(true);
					DaredogsLevel.enemy.setCanShoot(true);
					enemyScore++;
				}
				enemyBoneArrow.update(DaredogsLevel.enemy);
				
			}
		} else {
			// The enemy is tested first, so if both touch the bone in one frame, its capture
			// attempt runs first.
			CheckIfUnitOverlapsBone(DaredogsLevel.enemy);
			CheckIfUnitOverlapsBone(Game.player);
			boneArrow.update(flag);
			playerNormalArrow.update(Game.player);
			enemyNormalArrow.update(DaredogsLevel.enemy);
		}
		// The bone and platforms update every frame, whether or not the bone is carried.
		flag.update(deltaTime);
		for(int i = 0; i < platforms.length; i++){
			platforms[i].update(deltaTime);
		}
		GameModeStatus.drawStatus(playerScore, enemyScore); // score aka points.
	}
	private void CheckIfUnitOverlapsBone(Unit u){
		if(!u.getDied()){
			if(u.bShape.overlapPoint(flag.bShape)){
				// A unit only loses its ability to shoot when flag.captured reports a successful
				// pickup.
				if(flag.captured(u)){
					u.setCanShoot(false);
				}
			}
		}
	}
	/**called when game mode will end**/
	@Override
	public void dispose() {
		flag.dispose();
		for(int i = 0; i < platforms.length; i++){
			platforms[i].dispose();
		}
		lost.releaseAsset();
		win.releaseAsset(); //win text
		perfect.releaseAsset();
		enemyBoneArrow.dispose();
		enemyNormalArrow.dispose();
		playerNormalArrow.dispose();
		playerPlatformArrow.dispose();
		boneArrow.dispose();
	}
	/**disposes information animations and resources used in that state**/
	@Override
	public void disposeInfo() {
		// Releases only the info-screen animations; the round's own assets stay until dispose.
		name.releaseAsset(); //text
		explanation1.releaseAsset(); //how to play
		explanation2.releaseAsset();
		platformAnim.releaseAsset();
		
	}
	@Override
	public boolean levelIsFinished() {
		// For example, a 3-1 score ends the round.
		return playerScore>= 3 || enemyScore >=3; //1st one to score 3 wins
	}
	@Override
	public int getWinner() {
		// A tie returns 0, e.g. 2-2 mid-round, although a finished round always has one side at 3.
		return playerScore> enemyScore?1:playerScore<enemyScore?-1:0;
	}
	// bumps the flag from unit, i.e. drops the bone
	private void bumpFlagLoose(float xspeed, float yspeed){
		// Dropping the bone frees both units to shoot again.
		flag.bumpedLoose(xspeed, yspeed);
		Game.player.setCanShoot(true);
		DaredogsLevel.enemy.setCanShoot(true);
	}
	
	@Override
	public void bulletHit(Bullet b, Entity e) {
		// Only a hit on the current carrier matters. Fist, hammer and tennis-ball hits always
		// knock the bone loose; other bullets do so only if the carrier's health is 0 or below.
		// The bone flies off along the bullet's velocity.
		if(flag.taken)
		if(flag.toFollow == e){
			Bullet.BulletType type = b.getType();
			if(type == Bullet.BulletType.Fist || type == Bullet.BulletType.WhackHammer || type == Bullet.BulletType.TennisBall || e.getHealth() <= 0)
			bumpFlagLoose(b.getMovement().getSpeedX(), b.getMovement().getSpeedY());
		}
		
	}
	@Override
	public void makeWeapons(){
		Game.player.setWeapon(SelectableWeapons.makeSelectedWeapon());
		// The enemy always gets a FistGun, whatever the player selected.
		DaredogsLevel.enemy.setWeapon(new FistGun());
	}
	/**
	 * time the end of the round lasts
	 */
	@Override
	public float getEndTime() {
		return 2f;
	}
	
	private BraretecAnimation explToRender;
	private boolean renderOpponent;
	/**draws info screen**/
	@Override
	public void drawInfoScreen(float x, float y, float deltaTime,
			GameRoundAndOpponentIntroduction opponentIntro, SpriteBatch gamebatch) { 
		// Updating the switcher first makes the alpha and explScaleY read below current for this
		// frame.
		switcher.update(deltaTime);
		name.drawClipping(0, x + 100, y + 380, gamebatch); // name
		
		if(renderOpponent)
		opponentIntro.draw(x, y, deltaTime,switcher.getAlpha(), gamebatch); // opponent intro
		else{
			explToRender.drawClipping(0, x + 100, y + 250, 1, switcher.explScaleY, 0, gamebatch); // explanation
			platformAnim.drawClipping(deltaTime, x + 180, y + 70, 0.5f, 0.5f, 0 ,gamebatch); //platform anim
		}
		
		
	}
	@Override
	public void incrementGameModesPlayedAndSetPerfect() {
		// The round counts as perfect when the enemy never scored.
		GameProgression.currentGame.ctfsPlayed++;
		if(enemyScore== 0)
			GameProgression.currentGame.setPerfectRound(true);
		else
			GameProgression.currentGame.setPerfectRound(false);
	}
	@Override
	public void drawWinOrLoseText() {
		//draw the text depending on the 'getWinner()' result
		if(getWinner() == 1) {
			// A win with the enemy on 0 shows the perfect text instead of the normal win text.
			if(enemyScore == 0)
				perfect.drawOrderDraw(0, DrawBuffer.getCameraX(), DrawBuffer.getCameraY() + 100, 2f, 2f, 0); // perfect win
			else
				win.drawOrderDraw(0, DrawBuffer.getCameraX(), DrawBuffer.getCameraY() + 100, 2f, 2f, 0); // player won
		}
		else
			lost.drawOrderDraw(0, DrawBuffer.getCameraX(), DrawBuffer.getCameraY() + 100, 2f, 2f, 0); // player lost
	}
	@Override
	public void saveWeaponChoice(int ordinal) {
		GameProgression.currentGame.ctfWeapon = ordinal;	
		
	}
	
	
	@Override
	public void switchExplanation() {
		// The cycle runs from the opponent intro to explanation1, then explanation2, then back to
		// the intro, with explanation1 reset for the next pass.
		if(renderOpponent)
			renderOpponent = false;
		else
			if(explToRender == explanation1)
				explToRender = explanation2;
			else
			{
				explToRender = explanation1;
				renderOpponent = true;
			}
			
	}
	@Override
	public Music getGameModeMusic() {
		// Each call creates a new Music object, which the caller must dispose.
		return Gdx.audio.newMusic(Gdx.files.internal("music/LLS-CrossingLand.ogg"));// capture the bone.
	}
	@Override
	public String[] getTutorialTexts() {
		String[] strs = {TUT1,TUT2,TUT3,TUT4};
		return strs;
	}
}
