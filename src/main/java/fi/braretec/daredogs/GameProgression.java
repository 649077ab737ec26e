/*
 * Wraps the loaded Savegame in static calls for the screens: the current campaign and level, the
 * three-round match cycle, gold, time accounting and purchases. currentGame is null until newGame
 * or loadGame runs, and every method except saveGame reads it without a check. After a round is
 * played, checkWinner records it and either advances or ends the match. newLevel builds the next
 * round's level, opponent and collision maps, and saveGame adds the elapsed time before writing.
 * Purchase, refund and unlock calls change Settings.globals and save it.
 */
package fi.braretec.daredogs;

import fi.braretec.daredogs.inAppPurhcase.ItemBoughtNotification;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.DaredogsLevel.EndCriteria;
import fi.braretec.net.Timer;

/**
 * Campaign, level and round bookkeeping on top of Savegame, plus the in-app purchase and unlock
 * hooks. A level is a match of three rounds against the same opponent; winning two of them raises
 * the campaign's level.
 */
public class GameProgression {
	/**
	 * Savegame packs one 8-bit lane per campaign at ordinal * 8, so the order must not change.
	 */
	public enum Campaign { takeoff, secondWind, wittyWiskers, jetwindTurmoil }
	public static Savegame currentGame;
	public static Campaign currentCampaign = Campaign.takeoff;
	/**
	 * Cleared by newLevel; while it is set, getDifficulty returns the value given to setDiff.
	 */
	public static boolean challengeMode;
	public static Timer playTime;
	// The first unit to reach a race's end zone; Unit sets it, newLevel and setDiff clear it.
	public static Unit firstAtEndZone;

	private static final String SAVEFILE = "savegame";
	// Modes a campaign level picks from, as in Savegame.getPlaydTheLeast
	private static final EndCriteria[] takeoffModes = {EndCriteria.RACE, EndCriteria.DOGFIGHT, EndCriteria.HINDENHEIST, EndCriteria.CTF};
	private static final EndCriteria[] otherModes = {EndCriteria.RACE, EndCriteria.DOGFIGHT, EndCriteria.SHEEPABDUCTION, EndCriteria.PIRATESREVENGE};

	private static int challengeDifficulty;
	// whole seconds of each timer already added to the save
	private static long playSecondsCounted, descSecondsCounted;

	/**
	 * Index of the current opponent in the current campaign; 26 (takeoff) or 23 (secondWind) once
	 * the campaign is finished.
	 */
	public static int getLevel() {
		return currentGame.getLevel(currentCampaign);
	}

	public static int getLevel(Campaign c) {
		return currentGame.getLevel(c);
	}

	/**
	 * The opponent index chosen in challenge mode, otherwise the campaign level.
	 */
	public static int getDifficulty() {
		return challengeMode ? challengeDifficulty : getLevel();
	}

	public static void setDiff(int d) {
		challengeDifficulty = d;
		// Clears the end-zone leader as newLevel does, so a challenge starts without a leader left
		// over from the last race.
		firstAtEndZone = null;
	}

	/**
	 * Percent of the current campaign played, exactly 100 when it is finished.
	 */
	public static int getProgress() {
		// Integer division truncates: takeoff level 13 gives 50, level 1 gives 3, and level 26
		// gives 100.
		int last = currentCampaign == Campaign.secondWind ? 23 : 26;
		return getLevel() * 100 / last;
	}

	/**
	 * Rounds the player won in the current match.
	 */
	public static int countWins() {
		int wins = 0;
		for (int round = 1; round <= 3; round++) {
			if (currentGame.playerWonRound(round)) wins++;
		}
		return wins;
	}

	public static int getGoldCollected() {
		return currentGame.goldCollectedInLevel;
	}

	public static void addGold(int amount) {
		currentGame.gold += amount;
		currentGame.goldCollectedInLevel += amount;
	}

	/**
	 * Records the round just played (Game has already called playedRound for it) and moves to the
	 * next round. After the third round it ends the match: a majority of won rounds raises the
	 * level, and the next match starts at round 1 again.
	 * @return 1 if the player won; after the third round, the match result
	 */
	public static int checkWinner() {
		// 1 means the player won; any other value is saved as a loss.
		int winner = DaredogsLevel.gameMode.getWinner();
		// both write the slot of getCurrentRound(), so they come before the round changes
		currentGame.setRound(winner == 1);
		DaredogsLevel.gameMode.incrementGameModesPlayedAndSetPerfect();

		// Rounds 1 and 2 only advance the round and return that round's own result.
		if (currentGame.getCurrentRound() < 3) {
			currentGame.incrRound();
			return winner;
		}
		// For example, won, won, lost gives two wins, so the level rises and 1 is returned
		// although the last round was lost. Won, lost, lost returns -1.
		currentGame.resetCampaignRound();
		if (countWins() >= 2) {
			// raised before the score board and CLEANSCOREBOARD read the level
			currentGame.setLevel(currentCampaign, getLevel() + 1);
			return 1;
		}
		return -1;
	}

	/**
	 * Called right after checkWinner, which puts the round back to 1 when a match ends.
	 */
	public static boolean allRoundsPlayed() {
		return currentGame.getCurrentRound() == 1;
	}

	/**
	 * Sets up the current round: its mode, map, opponent and collision maps.
	 */
	public static void newLevel() {
		challengeMode = false;
		firstAtEndZone = null;
		// Gold collected is kept across the match and reset only when its first round is set up.
		if (currentGame.getCurrentRound() == 1) currentGame.goldCollectedInLevel = 0;

		EndCriteria crit;
		// Boss fights ignore the mode lists.
		if (DaredogsLevel.isABossFight(currentCampaign)) crit = EndCriteria.BOSSFIGHT;
		else {
			EndCriteria[] modes = currentCampaign == Campaign.takeoff ? takeoffModes : otherModes;
			// This mode is kept only when no listed mode is playable in this campaign.
			crit = currentGame.getPlaydTheLeast(currentCampaign);
			// the first allowed mode from a random start
			int start = random.rand.nextInt(modes.length);
			for (int i = 0; i < modes.length; i++) {
				EndCriteria mode = modes[(start + i) % modes.length];
				if (currentGame.canPlayMode(mode, currentCampaign)) {
					crit = mode;
					break;
				}
			}
		}
		// The level comes first, then the opponent, then the collision maps, the same order
		// loadAiLabLevel uses.
		DaredogsLevel.makeLevel(crit, currentCampaign);
		DaredogsLevel.makeEnemy(currentCampaign);
		DaredogsLevel.makeCollisionMaps();
	}

	/**
	 * A fresh save in memory only; it replaces the file at the next saveGame().
	 */
	public static void newGame() {
		currentGame = new Savegame();
	}

	public static void loadGame() {
		currentGame = Savegame.load();
	}

	/**
	 * Adds the play time and the character description time since the last save, in seconds,
	 * then writes the save.
	 */
	public static void saveGame() {
		if (currentGame == null) return;
		if (playTime != null) {
			// Only the seconds since the last save are added: a timer at 125400 ms with 100 s
			// already counted adds 25 and records 125.
			long seconds = playTime.getRunning() / 1000;
			currentGame.time += (int) (seconds - playSecondsCounted);
			playSecondsCounted = seconds;
		}
		if (CharacterSelection.descTimer != null) {
			long seconds = CharacterSelection.descTimer.getRunning() / 1000;
			currentGame.dt += (int) (seconds - descSecondsCounted);
			descSecondsCounted = seconds;
		}
		currentGame.save();
	}

	public static boolean ContinueGameExists() {
		return EncryptedAutoSavedFile.exists(SAVEFILE);
	}

	public static void setCampaign(Campaign c) {
		currentCampaign = c;
	}

	/**
	 * Grants a product bought or restored through in-app billing. Every purchase also removes
	 * ads.
	 */
	public static void purchasedAnItem(String productId) {
		// An unknown product id adds no gold and no character, but it still turns ads off and
		// counts as a purchase.
		currentGame.gold += goldOf(productId);
		setCharacters(productId, 1);
		Settings.globals.adsOff = 1;
		Settings.globals.iapPurchases++;
		Notification.addNotificiation(new ItemBoughtNotification(productId));
		Settings.globals.save();
		saveGame();
	}

	/**
	 * Takes a refunded product back; ads return once no purchase is left.
	 */
	public static void refundedAnItem(String productId) {
		// Clamped at zero: 4000 gold minus the 10000 of gold_one_dollar leaves 0, not -6000.
		currentGame.gold = Math.max(0, currentGame.gold - goldOf(productId));
		setCharacters(productId, 0);
		// The count never goes below zero, so a refund with no recorded purchase still turns ads
		// back on.
		if (Settings.globals.iapPurchases > 0) Settings.globals.iapPurchases--;
		if (Settings.globals.iapPurchases == 0) Settings.globals.adsOff = 0;
		Settings.globals.save();
		saveGame();
	}

	/**
	 * A free or buddy code unlock. "second_campaign" has nothing stored for it.
	 */
	public static void unlockedAnItem(String id) {
		// Unlike a purchase, this changes neither gold, ads nor the save game.
		setCharacters(id, 1);
		Settings.globals.save();
	}

	private static int goldOf(String productId) {
		if (productId.equals("gold_one_dollar")) return 10000;
		if (productId.equals("gold_30k")) return 30000;
		// no amount is given for it: 10k gold per dollar, as gold_one_dollar
		if (productId.equals("gold_5_dollar")) return 50000;
		return 0;
	}

	private static void setCharacters(String productId, int unlocked) {
		// The bundle sets all three characters; a single character id sets only its own flag.
		boolean bundle = productId.equals("character_bundle");
		if (bundle || productId.equals("character_ronya")) Settings.globals.ronyaUnlocked = unlocked;
		if (bundle || productId.equals("character_rascal")) Settings.globals.rascalUnlocked = unlocked;
		if (bundle || productId.equals("character_indie")) Settings.globals.indieUnlocked = unlocked;
	}
}
