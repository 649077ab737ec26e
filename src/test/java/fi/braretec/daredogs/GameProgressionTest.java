/*
 * Checks GameProgression's round, level, mode and purchase bookkeeping without running the game,
 * reading results back through Savegame.load and GlobalSettings.load. Each test starts with the
 * savegame and global files deleted, fresh globals, a new takeoff game and a DogFight mode. The
 * round helper then plays one round in the order MAPENDED uses: death counters, playedRound,
 * checkWinner.
 */
package fi.braretec.daredogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;

import fi.braretec.daredogs.GameProgression.Campaign;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.DaredogsLevel.EndCriteria;
import fi.braretec.daredogs.levels.gamemodes.DogFight;

/**
 * Rounds, levels and purchases kept by GameProgression, read back through Savegame. Rounds are
 * dog fights decided by DogFight's death counters, as Game's MAPENDED state records them.
 */
public class GameProgressionTest {

	@Before
	public void freshGame() {
		// Gdx.files is set to the desktop backend so saves can be written and read without
		// starting the application; the two deletes keep one test's save out of the next.
		Gdx.files = new LwjglFiles();
		new File("savegame").delete();
		new File("global").delete();
		Settings.globals = new GlobalSettings();
		GameProgression.setCampaign(Campaign.takeoff);
		GameProgression.newGame();
		DaredogsLevel.gameMode = new DogFight();
	}

	// one round as Game's MAPENDED plays it
	private static int round(boolean playerWins) {
		// Three deaths on the losing side and none on the winner's, so every won round is also a
		// perfect one.
		DogFight.playerDied = playerWins ? 0 : 3;
		DogFight.enemyDied = playerWins ? 3 : 0;
		GameProgression.currentGame.playedRound(EndCriteria.DOGFIGHT);
		return GameProgression.checkWinner();
	}

	@Test
	public void wonMatchRaisesTheLevelAndStartsAgainAtRoundOne() {
		// checkWinner gives 1 after round 1 is won, and 1 again after round 3 is lost because the
		// match is won two to one; lostMatchKeepsTheLevel shows -1 for a lost match whose last
		// round was won.
		assertEquals(1, round(true));
		assertFalse(GameProgression.allRoundsPlayed());
		round(true);
		assertFalse(GameProgression.allRoundsPlayed());
		// two rounds of three win the match
		assertEquals(1, round(false));
		assertTrue(GameProgression.allRoundsPlayed());
		assertEquals(2, GameProgression.countWins());

		// After the match, the saved game has moved on to level 1, round 1, with three fights
		// counted; round 2 was won with no player death, so it counts as perfect.
		GameProgression.saveGame();
		Savegame saved = Savegame.load();
		assertEquals(1, saved.getLevel(Campaign.takeoff));
		assertEquals(1, saved.getCurrentRound());
		assertEquals(3, saved.getFights(Campaign.takeoff));
		assertTrue(saved.getPerfectRound(2));
		assertFalse(saved.getPerfectRound(3));
		assertFalse(saved.playerWonRound(3));
	}

	@Test
	public void lostMatchKeepsTheLevel() {
		round(false);
		round(false);
		assertEquals(-1, round(true));
		assertTrue(GameProgression.allRoundsPlayed());

		GameProgression.saveGame();
		Savegame saved = Savegame.load();
		assertEquals(0, saved.getLevel(Campaign.takeoff));
		assertEquals(1, saved.getCurrentRound());
	}

	@Test
	public void modePlayedTwoRoundsAgoIsNotPickedAcrossMatches() {
		for (EndCriteria mode : new EndCriteria[] { EndCriteria.DOGFIGHT, EndCriteria.RACE, EndCriteria.CTF, EndCriteria.HINDENHEIST }) {
			GameProgression.currentGame.playedRound(mode);
			GameProgression.checkWinner();
		}
		// round 2 of the second match: the last match's third round was CTF
		assertFalse(GameProgression.currentGame.canPlayMode(EndCriteria.CTF, Campaign.takeoff));
		assertTrue(GameProgression.currentGame.canPlayMode(EndCriteria.RACE, Campaign.takeoff));
	}

	@Test
	public void finishedCampaignIsExactlyHundredPercent() {
		// From level 25 a won match reaches 26, which must show exactly 100 %; second wind at
		// level 23 also shows 100 %.
		GameProgression.currentGame.setLevel(Campaign.takeoff, 25);
		assertTrue(GameProgression.getProgress() < 100);
		round(true);
		round(true);
		round(true);
		assertEquals(26, GameProgression.getLevel());
		assertEquals(100, GameProgression.getProgress());

		GameProgression.setCampaign(Campaign.secondWind);
		GameProgression.currentGame.setLevel(Campaign.secondWind, 23);
		assertEquals(100, GameProgression.getProgress());
	}

	@Test
	public void purchaseAndRefundGoIntoTheSavedGame() {
		GameProgression.currentGame.setLevel(Campaign.takeoff, 3);
		// Purchases are saved at once: the loads read level 3 and 30000 gold without saveGame
		// being called. The bundle unlocks three pilots and turns ads off, and each purchase adds
		// one to iapPurchases.
		GameProgression.purchasedAnItem("character_bundle");
		GameProgression.purchasedAnItem("gold_30k");
		Savegame saved = Savegame.load();
		assertEquals(3, saved.getLevel(Campaign.takeoff));
		assertEquals(30000, saved.gold);
		GlobalSettings globals = GlobalSettings.load();
		assertEquals(1, globals.ronyaUnlocked);
		assertEquals(1, globals.rascalUnlocked);
		assertEquals(1, globals.indieUnlocked);
		assertEquals(1, globals.adsOff);
		assertEquals(2, globals.iapPurchases);

		// The refunds undo both purchases, bringing gold, the unlocks, adsOff and the purchase
		// count back to 0.
		GameProgression.refundedAnItem("gold_30k");
		GameProgression.refundedAnItem("character_bundle");
		assertEquals(0, Savegame.load().gold);
		globals = GlobalSettings.load();
		assertEquals(0, globals.ronyaUnlocked + globals.rascalUnlocked + globals.indieUnlocked);
		assertEquals(0, globals.adsOff);
		assertEquals(0, globals.iapPurchases);
	}
}
