/*
 * Runs the race game mode, in which the player tries to reach the end zone first while a
 * mine-throwing rabbit flies across the level. newGame builds the shared static rabbit, the
 * position arrows, the speed booster and the intro animations. update moves the rabbit each frame
 * and checks who touches it; getWinner and the perfect-round logic read
 * GameProgression.firstAtEndZone and the catch flags. The intro screen cycles from the opponent
 * intro to the first explanation to the second through switchExplanation, the callback handed to
 * the switcher. Assets are released in two groups: dispose frees the in-game ones and disposeInfo
 * frees the intro-screen ones.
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
import fi.braretec.daredogs.gameAI.behaviour.RaceAI;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.items.weapons.ParachuteGun;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.BulletManager;
import fi.braretec.daredogs.random;

public class Race implements DaredogsLevel.GameMode, GameModeExplanationSwitcher.CallBack {

	/**
	 * Static so other code can reach the current rabbit; newGame replaces it each round.
	 */
	public static Rabbit rabbit;

	private BraretecAnimation explanation1, explanation2, explToRender, rabbitAnim;

	private BraretecAnimation name;
	private BraretecAnimation win, lost;
	private BraretecAnimation perfect;

	private SpeedBooster speedBoost;
	private boolean renderOpponent;
	/**
	 * True only when the player, not the enemy, made the catch; it feeds the perfect text and the
	 * perfect-round flag.
	 */
	private boolean playerCaughtRabbit;
	private GameModeExplanationSwitcher switcher;

	private static final String TUT1 = "Time to race Bravo! " + "The one who is first at the finish line wins.";
	private static final String TUT2 = "Use speed boosts to advance faster. Watch out though, there is a mean rabbit throwing mines. Weapons that slow down your opponent work well here.";
	private static final String TUT3 = "Tip: If you catch the rabbit, you get a sweet reward. " + "I am rooting for you Bravo, off you go!";

	private PositionArrow enemyNormalArrow, playerArrow;

	/**
	 * Set when either unit touches the rabbit, after which the rabbit is frozen and ignored.
	 */
	private boolean rabbitCaught;

	@Override
	public void newGame() {

		playerCaughtRabbit = false;
		rabbitCaught = false;

		SelectableWeapons.selectWeapon(GameProgression.currentGame.raceWeapon);

		name = BraretecAssetLibrary.getAnimation("dogRace", true);
		explanation1 = BraretecAssetLibrary.getAnimation("RACEExplanation", true);
		explanation2 = BraretecAssetLibrary.getAnimation("RACEExplanation2", true);
		rabbitAnim = BraretecAssetLibrary.getAnimation("rabbit", true);
		win = BraretecAssetLibrary.getAnimation("youWin", false);
		perfect = BraretecAssetLibrary.getAnimation("PerfectWinText", false);

		lost = BraretecAssetLibrary.getAnimation("youLost", false);
		rabbit = new Rabbit(BraretecAssetLibrary.getAnimation("rabbit", false));
		// The rabbit starts 1000 units in from the left or right level edge, chosen by EndzoneX.
		// Its height is 250 to 749, because nextInt(500) returns 0 to 499.
		if (DaredogsLevel.EndzoneX > 500) {
			Game.clouds.setSpeed(-100);
			rabbit.setStart(1000, random.rand.nextInt(500) + 250);
		} else {
			Game.clouds.setSpeed(100);
			rabbit.setStart(DaredogsLevel.width - 1000, random.rand.nextInt(500) + 250);
		}
		rabbit.setStartRotation();
		switcher = new GameModeExplanationSwitcher(7, this);
		explToRender = explanation1;

		enemyNormalArrow = new PositionArrow("enemyPositionArrow");
		playerArrow = new PositionArrow("playerPositionArrow");
		speedBoost = new SpeedBooster(1, 5, 0, true);
		renderOpponent = true;
	}

	@Override
	public void update(float deltaTime) {

		// The enemy AI is reset when the player moves ahead of it.
		if (RaceAI.checkPlayerAhead(DaredogsLevel.enemy.getPositionX())) {
			DaredogsLevel.enemy.resetAi();
		}

		// Only the first catch counts. Once caught, the rabbit is neither updated nor hit-tested
		// again.
		if (!rabbitCaught) {
			rabbit.update(deltaTime);
			BulletManager.checkCollision(rabbit);
			// The player is checked before the enemy. If both overlap the rabbit in the same
			// frame, playerCaughtRabbit is still set and the player gets the gold.
			checkRabbitCollision(Game.player);
			checkRabbitCollision(DaredogsLevel.enemy);
		}
		enemyNormalArrow.update(DaredogsLevel.enemy);
		playerArrow.update(Game.player);

		// The level's start positions are overwritten with the units' current positions every
		// frame.
		DaredogsLevel.playerStartX = Game.player.getPositionX();
		DaredogsLevel.enemyStartX = DaredogsLevel.enemy.getPositionX();
	}

	private void checkRabbitCollision(Unit unit) {
		if (unit.bShape.overlapPoint(rabbit.bShape)) {
			rabbitCaught = true;
			if (unit == Game.player) {
				playerCaughtRabbit = true;
				Game.player.addGold(1000, rabbit.getPosition());
			}
		}
	}

	@Override
	public void dispose() {
		Race.rabbit.dispose();
		lost.releaseAsset();
		win.releaseAsset();
		enemyNormalArrow.dispose();
		playerArrow.dispose();
		perfect.releaseAsset();
	}

	@Override
	public boolean levelIsFinished() {
		// Only the player reaching the end zone ends the level; the enemy arriving first does not.
		return Game.player.getEndZone();

	}

	@Override
	public int getWinner() {
		// 0 means no winner. It is returned when nobody has reached the end zone first, unless the
		// player is dead and the enemy alive, which counts as a loss.
		int ret = 0;
		if (GameProgression.firstAtEndZone == Game.player) {
			ret = 1;
		} else if (GameProgression.firstAtEndZone == DaredogsLevel.enemy) {
			ret = -1;
		} else if (Game.player.getHealth() <= 0 && DaredogsLevel.enemy.getHealth() > 0) {
			ret = -1;
		}

		return ret;
	}

	@Override
	public void bulletHit(Bullet b, Entity e) {

	}

	@Override
	public void makeWeapons() {
		Game.player.setWeapon(SelectableWeapons.makeSelectedWeapon());
		DaredogsLevel.enemy.setWeapon(new ParachuteGun());
	}

	@Override
	public float getEndTime() {
		return 0;
	}

	@Override
	public void drawInfoScreen(float camerax, float cameray, float deltaTime, GameRoundAndOpponentIntroduction opponentIntro, SpriteBatch gamebatch) {
		switcher.update(deltaTime);
		name.drawClipping(0, 100 + camerax, 380 + cameray, gamebatch);

		if (renderOpponent) {
			opponentIntro.draw(camerax, cameray, deltaTime, switcher.getAlpha(), gamebatch);
		} else {
			// The explanation is stretched vertically by the switcher's scale. The icon below is
			// drawn with the switcher's alpha, and the colour is reset to opaque afterwards so
			// later draws are unaffected.
			explToRender.drawClipping(0, 100 + camerax, 250 + cameray, 1, switcher.explScaleY, 0, gamebatch);
			gamebatch.setColor(1, 1, 1, switcher.getAlpha());
			// The first explanation is shown with the rabbit and the second with the speed boost
			// icon.
			if (explToRender == explanation1) {
				rabbitAnim.drawClipping(deltaTime, camerax + 100, cameray + 80, gamebatch);
			} else {
				speedBoost.draw(deltaTime, camerax + 100, cameray + 80, gamebatch);
			}
			gamebatch.setColor(1, 1, 1, 1);
		}
	}

	@Override
	public void incrementGameModesPlayedAndSetPerfect() {
		GameProgression.currentGame.incrRaces(GameProgression.currentCampaign);
		// A perfect round needs both a first finish and the player's own rabbit catch.
		if (GameProgression.firstAtEndZone == Game.player && playerCaughtRabbit) {
			GameProgression.currentGame.setPerfectRound(true);
		} else {
			GameProgression.currentGame.setPerfectRound(false);
		}
	}

	@Override
	public void drawWinOrLoseText() {

		if (this.getWinner() == 1) {

			if (playerCaughtRabbit) {
				perfect.drawOrderDraw(0, DrawBuffer.getCameraX(), DrawBuffer.getCameraY() + 100, 2, 2, 0);
			} else {
				win.drawOrderDraw(0, DrawBuffer.getCameraX(), DrawBuffer.getCameraY() + 100, 2, 2, 0);
			}

		} else {
			lost.drawOrderDraw(0, DrawBuffer.getCameraX(), DrawBuffer.getCameraY() + 100, 2, 2, 0);

		}
	}

	@Override
	public void saveWeaponChoice(int ordinal) {
		GameProgression.currentGame.raceWeapon = ordinal;

	}

	@Override
	public void switchExplanation() {
		// The cycle runs opponent intro, then explanation 1, then explanation 2, and back to the
		// opponent intro with explanation 1 reset.
		if (renderOpponent) {
			renderOpponent = false;
		} else {
			if (explToRender == explanation1) {
				explToRender = explanation2;
			} else {
				renderOpponent = true;
				explToRender = explanation1;
			}
		}
	}

	@Override
	public void disposeInfo() {

		rabbitAnim.releaseAsset();
		speedBoost.dispose();
		name.releaseAsset();
		explanation1.releaseAsset();
		explanation2.releaseAsset();
	}

	@Override
	public Music getGameModeMusic() {

		// A new Music instance is created on every call.
		return Gdx.audio.newMusic(Gdx.files.internal("music/LLS-GeoPRISM.ogg"));
	}

	@Override
	public String[] getTutorialTexts() {
		String[] strs = new String[] { TUT1, TUT2, TUT3 };
		return strs;
	}

}
