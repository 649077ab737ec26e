/*
 * Runs a scrolling cart race in which a pirate ship fires mines and a cart that drops behind the
 * camera's left edge plus 250 loses. newGame builds the ship, the two carts and the rabbit, and it
 * must run before update or dispose. update advances these objects, scrolls the camera, moves the
 * shared target point and runs bullet and unit collisions. Other classes read the static fields:
 * the ship checks revengeRabbit, and rabbits steer toward getTargetCartPosition. The info screen
 * cycles through opponent intro, first explanation and second explanation through the switcher
 * callback.
 */
package fi.braretec.daredogs.levels.gamemodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameLogic;
import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.GameRoundAndOpponentIntroduction;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.SelectableWeapons;
import fi.braretec.daredogs.entities.Animal;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.items.weapons.FistGun;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.BulletManager;
import fi.braretec.daredogs.managers.WildLifeManager;
import fi.braretec.daredogs.physics.Bumpable;
import fi.braretec.daredogs.random;

public class PiratesRevenge implements DaredogsLevel.GameMode, GameModeExplanationSwitcher.CallBack{

	public static Cart enemyCart;
	public static Cart playerCart;
	public static RevengeRabbit revengeRabbit;
	public static PirateShipFront pirateShip;
	
	private BraretecAnimation lost;
	private BraretecAnimation win;
	private BraretecAnimation perfect;
	
	private GameModeExplanationSwitcher gameExplanationSwitcher;
	private BraretecAnimation PiratesRevengeHeadLine;
	private BraretecAnimation PiratesRevengeExplanation1;
	private BraretecAnimation PiratesRevengeExplanation2;
	private BraretecAnimation blueCartIntroAnimation;
	private boolean renderOpponent;
	private BraretecAnimation ExplanationToRender;

	private static final float ShipY = 900;
	private static Vector2 randomTarget;

	private float angle;
	private float cameraX;
	private boolean enemyWon;
	private boolean playerWon;
	
	private static final String TUT1 = "Bravo, you will be participating in Pirates Revenge right now.";

	private static final String TUT2 = "The blue cart is yours, do not let the pirates get to it before the red one! The rabbit shows them where to shoot, you can push him around.";

	private static final String TUT3 = "The birds and mines push your cart back, push the birds towards the red cart and block the mines. Good luck!";
	
	@Override
	public void newGame() {
		SelectableWeapons.selectWeapon(GameProgression.currentGame.hindenWeapon);
		
		DaredogsLevel.cameraFloor = 100;
		DaredogsLevel.playerStartX = 100;
		// The start height is uniform in [500, 1200); the enemy start height below is drawn the
		// same way.
		DaredogsLevel.playerStartY = random.rand.nextFloat()*700 + 500;
		
		DaredogsLevel.enemyStartX = 100;
		DaredogsLevel.enemyStartY = random.rand.nextFloat()*700 + 500;
		gameExplanationSwitcher = new GameModeExplanationSwitcher(7, this);
		
		win = BraretecAssetLibrary.getAnimation("youWin",false);
		lost = BraretecAssetLibrary.getAnimation("youLost",false);
		perfect = BraretecAssetLibrary.getAnimation("PerfectWinText",false);
		
		PiratesRevengeHeadLine = BraretecAssetLibrary.getAnimation("PiratesRevengeHeadLine",true);
		PiratesRevengeExplanation1 = BraretecAssetLibrary.getAnimation("PiratesRevengeExplanation1",true);
		PiratesRevengeExplanation2 = BraretecAssetLibrary.getAnimation("PiratesRevengeExplanation2",true);
		blueCartIntroAnimation = BraretecAssetLibrary.getAnimation("blueCart",true);
		renderOpponent = true;
		ExplanationToRender = PiratesRevengeExplanation1;
		
		
		pirateShip = new PirateShipFront();
		//pirate ship
		pirateShip.setPosition(DaredogsLevel.cameraLeft - 10 , ShipY);
		float upperTrackY = 950;
		float lowerTrackY = 670;
		// Above difficulty 8 a coin flip decides which track each cart starts on; otherwise the
		// player always starts on the lower track at 670 and the enemy on the upper track at 950.
		if(GameProgression.getDifficulty() > 8){
			//50/50 chance to spawn either on upper or lower track at high difficulty:
			if(random.getChance()){
				//player start up
				this.playerCart = new Cart(false,true,upperTrackY);
				playerCart.setPosition(700, upperTrackY);	
				//enemy down
				enemyCart = new Cart(false,false,lowerTrackY);
				enemyCart.setPosition(700, lowerTrackY);
			}else{
				//player start Down
				this.playerCart = new Cart(false,true,lowerTrackY);
				playerCart.setPosition(700, lowerTrackY);	
				//enemy up
				enemyCart = new Cart(false,false,upperTrackY);
				enemyCart.setPosition(700, upperTrackY);
			}
		}else{
			//player start lower
			this.playerCart = new Cart(false,true,lowerTrackY);
			playerCart.setPosition(700, lowerTrackY);	
			//enemy up
			enemyCart = new Cart(false,false,upperTrackY);
			enemyCart.setPosition(700, upperTrackY);
		}
		
		revengeRabbit = new RevengeRabbit();
		revengeRabbit.setPosition(0, 800);
		
		cameraX = 700;
		// Only the starting value: update ties x to the camera each frame and moves y in a wave.
		randomTarget = new Vector2(100, 600);
		
		angle = 0;
		Game.clouds.setSpeed(-600);
	}
	
	@Override
	public void update(float deltaTime) { 
		updatePirateShip(deltaTime);
		playerCart.update(deltaTime);
		enemyCart.update(deltaTime);
		revengeRabbit.update(deltaTime);

		// The camera moves 303.3 units per second. With cameraX 700, cameraLeft is 100 and the
		// level width is 2300.
		cameraX += 303.3f*deltaTime;
		DaredogsLevel.width = (int) ((cameraX + 1600));
		DaredogsLevel.cameraLeft = (int) (cameraX - 600);
		randomTarget.x = DaredogsLevel.cameraLeft + 500;
		// This per-frame step is not scaled by deltaTime, so the size of the vertical swing
		// depends on the frame rate.
		randomTarget.y += 2.5f*Game.math.sin(angle);
		angle += deltaTime;
		
		BulletManager.checkCollision(pirateShip);
		BulletManager.checkCollision(playerCart);
		BulletManager.checkCollision(enemyCart);
		BulletManager.checkCollision(revengeRabbit);
		GameLogic.checkCollision(Game.player, revengeRabbit);
		GameLogic.checkCollision(DaredogsLevel.enemy, revengeRabbit);

		// Moves the respawn x along with the camera so units re-enter near the left edge of the
		// view.
		DaredogsLevel.enemyStartX = DaredogsLevel.cameraLeft + 100;
		DaredogsLevel.playerStartX = DaredogsLevel.cameraLeft + 100;
		
	}

	
	
	private void updatePirateShip(float deltaTime) {
		// Aims the ship from the rabbit's position: y is 900 minus the rabbit's height, and x =
		// (rabbit x − cameraLeft − 250 − y)/3 + 303. For a rabbit at cameraLeft+550 and height
		// 800, y=100, x≈369.7 and the velocity is about (739.3, 1300). The velocity is set before
		// the ship's update so that frame's shot uses it.
		float y = (900 - revengeRabbit.getPositionY());
		float x = (revengeRabbit.getPositionX() - DaredogsLevel.cameraLeft - 250 - y)/3.0f +303;
		
		pirateShip.setProjectileVelocity(2*x,1300);
		pirateShip.update(deltaTime);
		
	}

	public void dispose() {
		revengeRabbit.dispose();
		playerCart.dispose();
		enemyCart.dispose();
		win.releaseAsset();
		lost.releaseAsset();
		perfect.releaseAsset();
	}

	
	public boolean levelIsFinished() {
		// The player cart is checked first, so if both carts fall behind in the same frame the
		// enemy wins.
		if(playerCart.getPositionX() < DaredogsLevel.cameraLeft + 250){
			enemyWon = true;
			return true;
		}else if(enemyCart.getPositionX() < DaredogsLevel.cameraLeft + 250){
			playerWon = true;
			return true;
		}
		return false;
	}

	
	public int getWinner() {
		// Returns 1 for a player win, -1 for an enemy win and 0 while no one has won.
		return playerWon?1:(enemyWon?-1:0);
	}

	
	public void bulletHit(Bullet b, Entity e) {
		// Only the three mine bullet types push a cart, by 1000 to the left; other bullets have no
		// effect here.
		if(b.getType() == Bullet.BulletType.Mine1||b.getType() == Bullet.BulletType.Mine2||b.getType() == Bullet.BulletType.Mine3){
			if(e == playerCart||e == enemyCart){
				Bumpable plane = e.getBumpable();
				if(plane!=null){
					plane.forceBump(-1000, 0);
				}
			}
		}
		
	}
	
	public void makeWeapons(){
		Game.player.setWeapon(SelectableWeapons.makeSelectedWeapon());
		DaredogsLevel.enemy.setWeapon(new FistGun());
	}

	
	public float getEndTime() {
		return 2;
	}

	
	public void incrementGameModesPlayedAndSetPerfect() {
		GameProgression.currentGame.revengesPlayed++;
		GameProgression.currentGame.setPerfectRound(false); // no perfect win in this mode; clears an earlier match's flag
	}

	
	public void drawInfoScreen(float cameraX, float cameraY,
			float deltaTime, GameRoundAndOpponentIntroduction opponentIntro, SpriteBatch gamebatch) {
		gameExplanationSwitcher.update(deltaTime);
		PiratesRevengeHeadLine.drawClipping(0, cameraX + 100, 380 + cameraY, gamebatch);
		
		if(renderOpponent){
			opponentIntro.draw(cameraX, cameraY, deltaTime, gameExplanationSwitcher.getAlpha(), gamebatch); 
		}else{
			ExplanationToRender.drawClipping(deltaTime, cameraX + 100, cameraY + 250, 1f, gameExplanationSwitcher.explScaleY, 0f, gamebatch);
			
			blueCartIntroAnimation.drawClipping(deltaTime, cameraX + 100, cameraY + 70, 0.8f, 0.8f, 0, gamebatch);
		}
		
		
	}
	
	/**
	 * Cycles opponent intro → explanation 1 → explanation 2 → opponent intro, and resets to
	 * explanation 1 for the next pass.
	 */
	public void switchExplanation() {
		if(renderOpponent){
			renderOpponent = false;
		}else if(ExplanationToRender == PiratesRevengeExplanation1){
			ExplanationToRender = PiratesRevengeExplanation2;
		}else{
			ExplanationToRender = PiratesRevengeExplanation1;
			renderOpponent = true;
		}
	}

	public void disposeInfo() {
		PiratesRevengeHeadLine.releaseAsset();
		PiratesRevengeExplanation1.releaseAsset();
		PiratesRevengeExplanation2.releaseAsset();
		blueCartIntroAnimation.releaseAsset();
	}

	
	public void drawWinOrLoseText() {
		
		// Any result other than 1, including 0, shows the losing text.
		if(this.getWinner() == 1)
			win.drawOrderDraw(0, DrawBuffer.getCameraX(), DrawBuffer.getCameraY(), 2, 2, 0);
		else
			lost.drawOrderDraw(0, DrawBuffer.getCameraX(), DrawBuffer.getCameraY(), 2, 2, 0);
		
	}

	
	public void saveWeaponChoice(int selectedWeaponId) {
		GameProgression.currentGame.hindenWeapon = selectedWeaponId;
		
	}

	
	public Music getGameModeMusic() {
		// Each call creates a new libGDX Music object, which is Disposable, so the caller must
		// dispose it.
		return Gdx.audio.newMusic(Gdx.files.internal("music/OnThePlains.ogg"));
	}

	
	public String[] getTutorialTexts() {
		String[] strings = {TUT1,TUT2,TUT3};
		return strings;
	}

	/**
	 * Returns the same Vector2 that update changes, so callers see the live target point rather
	 * than a snapshot.
	 */
	public static Vector2 getTargetCartPosition() {
		return randomTarget;
	}
	
	/**
	 * Only birds with health left count. The enemy cart is tested first and the method returns on
	 * the first hit, so a bird touching both carts bumps only the enemy cart.
	 */
	public static boolean cartHitByAnimal(Animal a){
		
		if(a.getHealth() > 0){
			if(a.getType() == Animal.animalType.BIRD){
				if(checkCollisionWithCart(a, enemyCart))return true;
				if(checkCollisionWithCart(a, playerCart))return true;
			}
		}
		return false;
	}
	
	private static boolean checkCollisionWithCart(Animal a, Cart cart){
		if(a.checkCollision(cart.bShape)){
			Bumpable plane = cart.getBumpable();
			if(plane!=null){
				float xspeed = a.getMovement().getSpeedX();
				// The x speed is forced to be zero or negative so the push always goes left, and
				// it is scaled by 5. A bird moving at (200, −40) bumps the cart by (−1000, −200).
				if(xspeed > 0) xspeed = -xspeed;
				plane.forceBump(xspeed*5, a.getMovement().getSpeedY()*5);
			}
			return true;
		}
		return false;
	}

	public static Vector2 findClosesBirdToCart(Vector2 toThisCartPosition) {
		//Looks among the birds within 200 units of the given height; the first one found
		//is taken, then closer birds to the right of the position replace it.
		Array<Animal> animals = WildLifeManager.getAnimals();
		float range = 200;
		Animal closest = null;
		for (Animal a : animals) {
			if(a.getType() == Animal.animalType.BIRD){
				Vector2 animalVector = a.getPosition();
				// The band is inclusive: birds exactly 200 above or below are still considered.
				if(animalVector.y > toThisCartPosition.y + range || animalVector.y < toThisCartPosition.y - range) continue;
					if(closest == null){
						closest = a;
						continue;
					}
					
					// A bird to the left of the position can never replace the first match, even
					// if it is nearer.
					if(animalVector.x > toThisCartPosition.x){
						//to the right side
						if(closest.getPosition().dst2(toThisCartPosition) > animalVector.dst2(toThisCartPosition)){
							closest = a;
						}
					}
			}
		}
		return closest == null? null : closest.getPosition();
	}

	
}
