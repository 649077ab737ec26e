package fi.braretec.daredogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.GameProgression.Campaign;
import fi.braretec.daredogs.SelectableWeapons.SelectableWeaponType;
import fi.braretec.daredogs.characters.Rascal;
import fi.braretec.daredogs.desktop.GameDriver;
import fi.braretec.daredogs.entities.Sheep;
import fi.braretec.daredogs.entities.UFO;
import fi.braretec.daredogs.items.Coin;
import fi.braretec.daredogs.items.Medikit;
import fi.braretec.daredogs.items.MoneyBag;
import fi.braretec.daredogs.items.PopupItem;
import fi.braretec.daredogs.items.weapons.ActionShotgun;
import fi.braretec.daredogs.items.weapons.WhackHammer;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.DaredogsLevel.EndCriteria;
import fi.braretec.daredogs.levels.gamemodes.HindenHeist;
import fi.braretec.daredogs.levels.gamemodes.SheepAbduction;
import fi.braretec.daredogs.levels.gamemodes.SheepPlatform;
import fi.braretec.daredogs.managers.PopupManager;

/**
 * The campaign from the menu, in one run of the game and one restart: a new takeoff campaign's
 * cutscene, character selection and first level of three rounds (dog fight, race, capture the
 * bone, with the tutorials) to the score board and the next level; a quit, a restart and a
 * continue into a pirate heist; second wind's sheep abduction and pirates revenge; the last
 * takeoff level, a boss fight, with its score board, the ending, the credits and play again. The
 * tests run in name order, each going on from where the previous one left the game. The save is
 * set so that each round has the mode wanted.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CampaignTest {

	private static int gold;

	@BeforeClass
	public static void start() throws Exception {
		GameDriver.startFresh();
		GameDriver.waitFor(GameState.MENU, 60000);
	}

	private static int gold() throws InterruptedException {
		return CampaignDriver.get(new Callable<Integer>() {
			public Integer call() {
				return GameProgression.currentGame.gold;
			}
		});
	}

	// where the first pick-up of the type is
	private static float[] pickup(final Class<? extends PopupItem> type) throws InterruptedException {
		return CampaignDriver.get(new Callable<float[]>() {
			public float[] call() {
				for (PopupItem p : PopupManager.popups)
					if (type.isInstance(p))
						return new float[] { p.getPosition().x, p.getPosition().y };
				return null;
			}
		});
	}

	private static void movePlayer(final float[] to) throws InterruptedException {
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				Game.player.setPosition(to[0], to[1]);
			}
		});
	}

	private static void press(final float x, final float y, long millis) throws InterruptedException {
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				GameDriver.input().touchDown((int) x, (int) (480 - y), 0, 0);
			}
		});
		Thread.sleep(millis);
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				GameDriver.input().touchUp((int) x, (int) (480 - y), 0, 0);
			}
		});
	}

	private static float climb() throws InterruptedException {
		return CampaignDriver.get(new Callable<Float>() {
			public Float call() {
				return Game.player.getMovement().getSpeedY();
			}
		});
	}

	// the weapon box, one weapon further, select
	private static void chooseNextWeapon() throws InterruptedException {
		GameDriver.tap(400, 60); // selectWeaponBox
		Thread.sleep(300);
		GameDriver.swipe(500, 250, 300);
		Thread.sleep(300);
		GameDriver.tap(400, 60); // selectWeaponTextBox
		Thread.sleep(300);
	}

	@Test
	public void a1NewGameCutsceneBackAndSkip() throws Exception {
		CampaignDriver.openCareer(Campaign.takeoff);
		GameDriver.tap(150, 75); // NewGame
		GameDriver.waitFor(GameState.CUTSCENE, 20000);
		assertNotNull(DaredogsLevel.cs);
		int skipped = Settings.globals.csSkipped;
		Thread.sleep(300);
		GameDriver.key(Keys.ESCAPE); // back to the menu
		GameDriver.waitFor(GameState.MENU, 10000);
		assertEquals(skipped + 1, Settings.globals.csSkipped);

		CampaignDriver.openCareer(Campaign.takeoff);
		GameDriver.tap(150, 75); // NewGame
		CampaignDriver.preferMode(EndCriteria.DOGFIGHT);
		GameDriver.waitFor(GameState.CUTSCENE, 20000);
		Thread.sleep(300);
		GameDriver.tap(720, 60); // Skip
		GameDriver.waitFor(GameState.CHOOSECHAR, 10000);
		CampaignDriver.shown();
		assertEquals(skipped + 2, Settings.globals.csSkipped);
		assertEquals(0, GameProgression.getLevel());
		assertEquals(1, GameProgression.currentGame.getCurrentRound());
		assertEquals("Ajax", DaredogsLevel.enemy.getName());
	}

	@Test
	public void a2LockedPilotOffersItsUnlock() throws Exception {
		GameDriver.tap(700, 200); // to Bravo
		Thread.sleep(300);
		GameDriver.swipe(500, 250, 300); // to Rascal, locked
		Thread.sleep(700);
		GameDriver.tap(680, 60); // unlockButton in the Continue spot
		Thread.sleep(300);
		assertTrue(Game.fadeScreenToRender.popupActive);
		GameDriver.key(Keys.ESCAPE); // closes the popup only
		Thread.sleep(300);
		assertFalse(Game.fadeScreenToRender.popupActive);
		assertEquals(GameState.CHOOSECHAR, Game.gameState);
		GameDriver.swipe(300, 250, 500); // back to Bravo
		Thread.sleep(700);
	}

	@Test
	public void b1DogFightFlownWithTheWheelButtonsAndPickups() throws Exception {
		assertEquals(EndCriteria.DOGFIGHT, DaredogsLevel.levelEndCriteria);
		// save shortcut: a second dog fight weapon, as bought in the shop
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				GameProgression.currentGame.boughtItem(SelectableWeaponType.ActionShotgun.ordinal());
			}
		});
		chooseNextWeapon();
		assertEquals(SelectableWeaponType.ActionShotgun.ordinal(), GameProgression.currentGame.dogFightWeapon);
		CampaignDriver.play(); // taps through the tutorial popups
		assertTrue(GameProgression.currentGame.getTutorialPlayed());
		assertTrue(Game.player.getWeapon() instanceof ActionShotgun);

		// the wheel's arrow points where the plane flies: up, then down
		press(88, 78 + 100, 1500);
		assertTrue("climbs", climb() > 0);
		press(88, 78 - 100, 1500);
		assertTrue("dives", climb() < 0);

		press(760, 55, 300); // shoot
		assertTrue(CampaignDriver.get(new Callable<Boolean>() {
			public Boolean call() {
				return Game.player.getWeaponCooldownRatio() > 0;
			}
		}));
		press(570, 55, 100); // special: Bravo's bone
		Thread.sleep(300);
		assertTrue(CampaignDriver.get(new Callable<Boolean>() {
			public Boolean call() {
				return Game.player.getSpecialCooldownRatio() > 0;
			}
		}));

		int gold = gold();
		movePlayer(pickup(Coin.class));
		Thread.sleep(200);
		assertTrue("a coin gives 20 gold", gold() >= gold + 20 && (gold() - gold) % 20 == 0);

		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				Game.player.takeDamage(50);
			}
		});
		movePlayer(pickup(Medikit.class));
		Thread.sleep(200);
		assertEquals(100, Game.player.getHealth());

		CampaignDriver.preferMode(EndCriteria.RACE);
		CampaignDriver.finish(true);
		assertEquals(GameState.CHOOSECHAR, CampaignDriver.next());
		assertTrue(GameProgression.currentGame.playerWonRound(1));
	}

	@Test
	public void b2Race() throws Exception {
		assertEquals(EndCriteria.RACE, DaredogsLevel.levelEndCriteria);
		assertEquals(2, GameProgression.currentGame.getCurrentRound());
		CampaignDriver.play();
		CampaignDriver.preferMode(EndCriteria.CTF);
		CampaignDriver.finish(true);
		assertEquals(GameState.CHOOSECHAR, CampaignDriver.next());
		assertTrue(GameProgression.currentGame.playerWonRound(2));
	}

	@Test
	public void b3CaptureTheBoneLostThenTheScoreBoard() throws Exception {
		assertEquals(EndCriteria.CTF, DaredogsLevel.levelEndCriteria);
		assertEquals(3, GameProgression.currentGame.getCurrentRound());
		CampaignDriver.play();
		CampaignDriver.finish(false);
		assertEquals(GameState.SCORE, CampaignDriver.next());
		Savegame g = GameProgression.currentGame;
		assertFalse(g.playerWonRound(3));
		assertEquals(2, GameProgression.countWins());
		// two stars, and the perfect rounds, are paid on the board
		int perfect = 0;
		for (int round = 1; round <= 3; round++)
			if (g.getPerfectRound(round))
				perfect += 300;
		assertEquals(GameProgression.getGoldCollected() + 2 * 200 + perfect, gold());
		assertEquals(1, GameProgression.getLevel());
	}

	@Test
	public void b4NextLevel() throws Exception {
		CampaignDriver.preferMode(EndCriteria.HINDENHEIST);
		CampaignDriver.leaveScoreBoard();
		CampaignDriver.toCharacterSelection();
		assertEquals(1, GameProgression.getLevel());
		assertEquals(1, GameProgression.currentGame.getCurrentRound());
		assertEquals("Jack", DaredogsLevel.enemy.getName());
	}

	@Test
	public void c1QuitKeepsTheSave() throws Exception {
		GameDriver.key(Keys.ESCAPE);
		GameDriver.waitFor(GameState.MENU, 10000);
		Savegame g = GameProgression.currentGame;
		gold = g.gold;
		Thread.sleep(500);
		GameDriver.key(Keys.ESCAPE);
		assertTrue("the game did not quit", GameDriver.ended(20000));

		Savegame saved = Savegame.load();
		GameProgression.currentCampaign = Campaign.takeoff;
		assertEquals(1, saved.getLevel(Campaign.takeoff));
		assertEquals(1, saved.getCurrentRound());
		assertEquals(gold, saved.gold);
		// the modes played: how often, and in which rounds
		assertEquals(g.fightsPlayed, saved.fightsPlayed);
		assertEquals(g.racesPlayed, saved.racesPlayed);
		assertEquals(g.ctfsPlayed, saved.ctfsPlayed);
		assertEquals(g.round1, saved.round1);
		assertEquals(g.round3, saved.round3);
		assertEquals(SelectableWeaponType.ActionShotgun.ordinal(), saved.dogFightWeapon);
	}

	@Test
	public void c2RestartAndContinue() throws Exception {
		GameDriver.start();
		GameDriver.waitFor(GameState.MENU, 60000);
		CampaignDriver.openCareer(Campaign.takeoff);
		// "Campaign 3 %"
		assertEquals(1 * 100 / 26, GameProgression.getProgress());
		assertEquals(gold, GameProgression.currentGame.gold);
		GameDriver.tap(150, 75); // Continue
		CampaignDriver.toCharacterSelection();
		assertEquals(1, GameProgression.getLevel());
		assertEquals(1, GameProgression.currentGame.getCurrentRound());
		assertEquals("Jack", DaredogsLevel.enemy.getName());
		// from here on the tutorials count as seen
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				GameProgression.currentGame.tutorialPlayed = -1;
			}
		});
	}

	@Test
	public void d1PirateHeist() throws Exception {
		assertEquals(EndCriteria.HINDENHEIST, DaredogsLevel.levelEndCriteria);
		CampaignDriver.play();
		// a hit on the airship drops a money bag: 50 gold and a point for the one who takes it
		int gold = gold();
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				HindenHeist.hindenburg.setHit();
			}
		});
		movePlayer(pickup(MoneyBag.class));
		Thread.sleep(300);
		assertEquals(gold + 50, gold());

		CampaignDriver.finish(true);
		assertEquals(GameState.CHOOSECHAR, CampaignDriver.next());
		assertTrue(GameProgression.currentGame.playerWonRound(1));
		GameDriver.key(Keys.ESCAPE);
		GameDriver.waitFor(GameState.MENU, 10000);
	}

	@Test
	public void e1SheepAbductionWithAChosenWeapon() throws Exception {
		CampaignDriver.openCareer(Campaign.secondWind);
		CampaignDriver.preferMode(EndCriteria.SHEEPABDUCTION);
		GameDriver.tap(150, 75); // Continue
		CampaignDriver.toCharacterSelection();
		assertEquals(EndCriteria.SHEEPABDUCTION, DaredogsLevel.levelEndCriteria);

		// save shortcut: a second sheep abduction weapon, as bought in the shop
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				GameProgression.currentGame.boughtItem(SelectableWeaponType.WhackHammer.ordinal());
			}
		});
		GameDriver.tap(700, 200); // to Bravo
		Thread.sleep(700);
		chooseNextWeapon();
		assertEquals(SelectableWeaponType.WhackHammer.ordinal(), GameProgression.currentGame.hindenWeapon);

		CampaignDriver.play();
		assertTrue(Game.player.getWeapon() instanceof WhackHammer);

		// a UFO on this round's platforms: no sheep to seek when it arrives, then one under its beam
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				UFO ufo = new UFO(new SheepPlatform[] {SheepAbduction.playerPlatform, SheepAbduction.enemyPlatform});
				Array<Sheep> atSpawn = SheepAbduction.sheepAtSpawnPoint;
				SheepAbduction.sheepAtSpawnPoint = new Array<Sheep>(false, 5, Sheep.class);
				for (int i = 0; i < 30; i++)
					ufo.updateUFO(0.1f);
				SheepAbduction.sheepAtSpawnPoint = atSpawn;
				Sheep sheep = UFO.seekAspawnSheep();
				ufo.updateUFO(0.1f);
				ufo.setPosition(sheep.getPositionX(), sheep.getPositionY() + 170);
				boolean beamed = false;
				for (int i = 0; i < 40 && !beamed; i++) {
					ufo.updateUFO(0.1f);
					beamed = sheep.iAmBeingBeamed;
				}
				ufo.setPosition(sheep.getPositionX() + 1000, sheep.getPositionY() + 170);
				ufo.updateUFO(0.1f);
				ufo.updateUFO(0.1f); // the beam has left the sheep
				ufo.dispose();
				assertTrue("the sheep under the beam shows as beamed", beamed);
				assertFalse("the sheep left by the beam stays beamed", sheep.iAmBeingBeamed);
			}
		});
		CampaignDriver.preferMode(EndCriteria.PIRATESREVENGE);
		CampaignDriver.finish(true);
		assertEquals(GameState.CHOOSECHAR, CampaignDriver.next());
	}

	@Test
	public void f1PiratesRevengeLostWithTheSheepRoundsWeapon() throws Exception {
		assertEquals(EndCriteria.PIRATESREVENGE, DaredogsLevel.levelEndCriteria);
		assertEquals(SelectableWeaponType.WhackHammer, SelectableWeapons.getSelectedWeapon().type);
		CampaignDriver.play();
		assertTrue(Game.player.getWeapon() instanceof WhackHammer);
		CampaignDriver.finish(false);
		assertEquals(GameState.CHOOSECHAR, CampaignDriver.next());
		assertFalse(GameProgression.currentGame.playerWonRound(2));
		GameDriver.key(Keys.ESCAPE);
		GameDriver.waitFor(GameState.MENU, 10000);
	}

	@Test
	public void g1BossFightOnTheLastLevelGivesAToken() throws Exception {
		CampaignDriver.openCareer(Campaign.takeoff);
		// save shortcut: the last takeoff level (Rocco), its first two rounds won
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				Savegame g = GameProgression.currentGame;
				GameProgression.setCampaign(Campaign.takeoff);
				g.setLevel(Campaign.takeoff, 25);
				g.resetCampaignRound();
				g.setRound(true);
				g.incrRound();
				g.setRound(true);
				g.incrRound();
			}
		});
		GameDriver.tap(150, 75); // Continue
		CampaignDriver.toCharacterSelection();
		assertEquals(EndCriteria.BOSSFIGHT, DaredogsLevel.levelEndCriteria);
		assertEquals(3, GameProgression.currentGame.getCurrentRound());
		int tokens = GameProgression.currentGame.charTokens;

		CampaignDriver.play();
		CampaignDriver.finish(true);
		assertEquals(GameState.SCORE, CampaignDriver.next());
		Thread.sleep(300);
		assertEquals(tokens + 1, GameProgression.currentGame.charTokens);
		assertEquals(26, GameProgression.getLevel());
	}

	@Test
	public void h1EndingCreditsThenPlayAgain() throws Exception {
		CampaignDriver.leaveScoreBoard();
		GameDriver.waitFor(GameState.CREDITS, 10000);
		assertNotNull(DaredogsLevel.cs); // the ending news
		Thread.sleep(300);
		GameDriver.tap(720, 60); // Skip
		GameDriver.waitFor(GameState.MENU, 60000);

		CampaignDriver.openCareer(Campaign.takeoff);
		assertEquals(100, GameProgression.getProgress());
		GameDriver.tap(150, 75); // playAgain
		Thread.sleep(300);
		GameDriver.tap(300, 170); // Yes
		CampaignDriver.toCharacterSelection();
		assertEquals(0, GameProgression.getLevel());
		assertEquals(1, GameProgression.currentGame.getCurrentRound());
	}

	@Test
	public void h2TokenPlaysALockedPilot() throws Exception {
		int tokens = GameProgression.currentGame.charTokens;
		GameDriver.tap(700, 200); // to Bravo
		Thread.sleep(300);
		GameDriver.swipe(500, 250, 300); // to Rascal, locked
		Thread.sleep(700);
		GameDriver.tap(680, 60); // useTokenButton in the Continue spot
		GameDriver.waitFor(GameState.GETREADY, 10000);
		assertEquals(tokens - 1, GameProgression.currentGame.charTokens);
		assertTrue(Game.player instanceof Rascal);
	}
}
