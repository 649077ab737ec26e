package fi.braretec.daredogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Input.Keys;

import fi.braretec.daredogs.GameProgression.Campaign;
import fi.braretec.daredogs.SelectableWeapons.SelectableWeaponType;
import fi.braretec.daredogs.desktop.GameDriver;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.DaredogsLevel.EndCriteria;

/**
 * A new takeoff campaign from the menu: the first level's cutscene, character selection, three
 * rounds with the tutorials, the score board and the next level; then the game quits, starts
 * again and continues where it was.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CampaignCycleTest {

	private static int gold;
	private static EndCriteria firstMode;
	private static SelectableWeaponType chosen;

	@BeforeClass
	public static void start() throws Exception {
		GameDriver.startFresh();
		GameDriver.waitFor(GameState.MENU, 60000);
	}

	private static int weaponOf(Savegame g, EndCriteria mode) {
		switch (mode) {
		case RACE: return g.raceWeapon;
		case CTF: return g.ctfWeapon;
		case HINDENHEIST: return g.hindenWeapon;
		default: return g.dogFightWeapon;
		}
	}

	@Test
	public void a1NewGameShowsTheCutsceneThenTheRound() throws Exception {
		CampaignDriver.openCareer(Campaign.takeoff);
		GameDriver.tap(150, 75); // NewGame
		GameDriver.waitFor(GameState.CUTSCENE, 20000);
		int skipped = Settings.globals.csSkipped;
		Thread.sleep(300);
		GameDriver.tap(720, 60); // Skip
		GameDriver.waitFor(GameState.CHOOSECHAR, 10000);
		CampaignDriver.shown();
		assertEquals(skipped + 1, Settings.globals.csSkipped);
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
	}

	@Test
	public void a3WeaponChoice() throws Exception {
		// save shortcut: a second weapon for every takeoff mode, as bought in the shop
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				GameProgression.currentGame.boughtItem(SelectableWeaponType.ActionShotgun.ordinal());
				GameProgression.currentGame.boughtItem(SelectableWeaponType.WhackHammer.ordinal());
			}
		});
		firstMode = DaredogsLevel.levelEndCriteria;
		int before = weaponOf(GameProgression.currentGame, firstMode);
		Thread.sleep(700);
		GameDriver.tap(400, 60); // selectWeaponBox
		Thread.sleep(300);
		GameDriver.swipe(500, 250, 300);
		Thread.sleep(300);
		GameDriver.tap(400, 60); // selectWeaponTextBox
		Thread.sleep(300);
		chosen = SelectableWeapons.getSelectedWeapon().type;
		assertNotEquals(before, chosen.ordinal());
		assertEquals(chosen.ordinal(), weaponOf(GameProgression.currentGame, firstMode));
	}

	@Test
	public void b1ThreeRoundsThenTheScoreBoard() throws Exception {
		for (int round = 1; round <= 3; round++) {
			assertEquals(round, GameProgression.currentGame.getCurrentRound());
			CampaignDriver.play(); // taps through the tutorial popups
			assertTrue(GameProgression.currentGame.getTutorialPlayed());
			if (round == 1)
				assertEquals(chosen.name(), Game.player.getWeapon().getClass().getSimpleName());
			CampaignDriver.finish(round < 3);
			assertEquals(round < 3 ? GameState.CHOOSECHAR : GameState.SCORE, CampaignDriver.next());
		}
		Savegame g = GameProgression.currentGame;
		assertEquals(2, GameProgression.countWins());
		int perfect = 0;
		for (int round = 1; round <= 3; round++)
			if (g.getPerfectRound(round))
				perfect += 300;
		// stars and perfect rounds are paid on the board
		Thread.sleep(500);
		assertEquals(GameProgression.getGoldCollected() + 2 * 200 + perfect, g.gold);
		gold = g.gold;
		assertEquals(1, GameProgression.getLevel());
	}

	@Test
	public void b2NextLevel() throws Exception {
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
		Thread.sleep(500);
		GameDriver.key(Keys.ESCAPE);
		assertTrue("the game did not quit", GameDriver.ended(20000));

		Savegame saved = Savegame.load();
		GameProgression.currentCampaign = Campaign.takeoff;
		assertEquals(1, saved.getLevel(Campaign.takeoff));
		assertEquals(1, saved.getCurrentRound());
		assertEquals(gold, saved.gold);
		// three rounds of three different modes
		int[] played = { saved.getFights(Campaign.takeoff), saved.getRaces(Campaign.takeoff), saved.ctfsPlayed,
				saved.heistsPlayed };
		int sum = 0;
		for (int p : played) {
			assertTrue(p <= 1);
			sum += p;
		}
		assertEquals(3, sum);
		assertEquals(chosen.ordinal(), weaponOf(saved, firstMode));
	}

	@Test
	public void c2RestartContinuesTheLevel() throws Exception {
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
	}
}
