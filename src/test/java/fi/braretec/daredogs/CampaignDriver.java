/*
 * Helpers that move a running game through a campaign for the tests: they open the career menu,
 * choose the next round's mode through the save's play counters, get past cutscenes, promotions
 * and get-ready, and force the end of a round. Taps and swipes go through GameDriver in game
 * coordinates. Changes to game state run on the render thread through onRenderThread. Waits poll
 * static fields such as Game.gameState, mostly every 20 ms. Each helper expects the game to be in
 * the state it starts from.
 */
package fi.braretec.daredogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import fi.braretec.daredogs.GameProgression.Campaign;
import fi.braretec.daredogs.desktop.GameDriver;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.DaredogsLevel.EndCriteria;
import fi.braretec.daredogs.levels.gamemodes.DogFight;
import fi.braretec.daredogs.levels.gamemodes.HindenHeist;
import fi.braretec.daredogs.levels.gamemodes.PiratesRevenge;
import fi.braretec.daredogs.levels.gamemodes.SheepAbduction;

/**
 * Campaign steps for the tests, taken as a user takes them (career menu, character selection,
 * get-ready), and ends of rounds through each mode's own objects: its counters, its units or
 * the places that end it.
 */
class CampaignDriver {

	static <T> T get(Callable<T> c) throws InterruptedException {
		return GameDriver.get(c);
	}

	/**
	 * Waits for the first of the states.
	 */
	static GameState waitForAny(long timeoutMillis, GameState... states) throws InterruptedException {
		// Each poll reads Game.gameState once and compares it with every state given, and the
		// state found is returned.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			GameState now = Game.gameState;
			for (GameState s : states)
				if (now == s)
					return s;
			Thread.sleep(20);
		}
		fail("still in " + Game.gameState);
		return null;
	}

	/**
	 * At the main menu: Career, then the campaign list swiped to c.
	 */
	static void openCareer(Campaign c) throws InterruptedException {
		Thread.sleep(500);
		GameDriver.tap(180, 300);
		Thread.sleep(300);
		// left to the next campaign, right to the previous one
		if (c == Campaign.secondWind)
			GameDriver.swipe(500, 280, 300);
		else
			GameDriver.swipe(300, 280, 500);
		Thread.sleep(500);
		assertEquals(c, GameProgression.currentCampaign);
	}

	/**
	 * Save shortcut: every other mode of the campaign counts as played more often, so the next
	 * round's mode is m.
	 */
	static void preferMode(final EndCriteria m) throws InterruptedException {
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				Savegame g = GameProgression.currentGame;
				// 9 | 9 << 16 puts 9 in both 16-bit halves, 9 + 9*65536 = 589833; 0 clears both
				// halves.
				g.ctfsPlayed = g.heistsPlayed = g.sheepsPlayed = g.revengesPlayed = 9;
				g.racesPlayed = g.fightsPlayed = 9 | 9 << 16;
				switch (m) {
				case CTF: g.ctfsPlayed = 0; break;
				case HINDENHEIST: g.heistsPlayed = 0; break;
				case SHEEPABDUCTION: g.sheepsPlayed = 0; break;
				case PIRATESREVENGE: g.revengesPlayed = 0; break;
				case RACE: g.racesPlayed = 0; break;
				// Every mode not listed, DOGFIGHT among them, prefers fights.
				default: g.fightsPlayed = 0;
				}
			}
		});
	}

	/**
	 * From the level's cutscene or the promotion to character selection, with their Skip
	 * buttons.
	 */
	static void toCharacterSelection() throws InterruptedException {
		assertEquals(GameState.CHOOSECHAR, next());
	}

	/**
	 * Waits for the next character selection or score board, skipping a cutscene or a promotion
	 * on the way. Both states are passed through in a frame when there is nothing to show.
	 */
	static GameState next() throws InterruptedException {
		while (true) {
			// Cutscenes and interstitials are skipped, and the loop checks again after each tap,
			// since one may follow the other.
			GameState s = waitForAny(20000, GameState.CUTSCENE, GameState.INTERSTITIAL, GameState.CHOOSECHAR, GameState.SCORE);
			if (s == GameState.CHOOSECHAR || s == GameState.SCORE) {
				shown();
				return s;
			}
			Thread.sleep(300);
			// The state is read again after the pause, so a screen that moved on by itself is not
			// tapped.
			if (Game.gameState == s)
				GameDriver.tap(720, 60); // Skip of the cutscene and of the promotion
		}
	}

	/**
	 * Waits until the state's screen is shown, and so takes touches.
	 */
	static void shown() throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		// Gives up silently after five seconds, and the caller goes on regardless.
		while (Game.fadeScreenToRender == null && System.currentTimeMillis() < end)
			Thread.sleep(20);
	}

	/**
	 * From character selection: Bravo's page, Continue, the tutorial popups, the countdown.
	 */
	static void play() throws InterruptedException {
		Thread.sleep(300);
		GameDriver.tap(700, 200); // on the round page, a tap on the right turns to Bravo
		// a button pressed before takes touches again half a second after it is shown
		Thread.sleep(700);
		GameDriver.tap(680, 60); // Continue
		GameDriver.waitFor(GameState.GETREADY, 10000);
		long end = System.currentTimeMillis() + 40000;
		// Taps every 1.1 s, for at most 40 s, through any tutorial popups and the countdown.
		while (Game.gameState == GameState.GETREADY && System.currentTimeMillis() < end) {
			Thread.sleep(1100);
			GameDriver.tap(400, 120); // "Tap here to continue"
		}
		GameDriver.waitFor(GameState.RUNGAME, 10000);
	}

	/**
	 * Ends the running round with the given winner, and waits until its end text shows.
	 */
	static void finish(final boolean playerWins) throws Exception {
		final EndCriteria mode = DaredogsLevel.levelEndCriteria;
		// One real kill comes first, so the mode's own death counter is seen to move before end
		// sets it to three.
		if (mode == EndCriteria.DOGFIGHT) {
			// one kill the way a bullet makes it, the rest on the mode's counter
			GameDriver.onRenderThread(new Runnable() {
				public void run() {
					(playerWins ? (Unit) DaredogsLevel.enemy : (Unit) Game.player).takeDamage(1000);
				}
			});
			long end = System.currentTimeMillis() + 10000;
			while ((playerWins ? DogFight.enemyDied : DogFight.playerDied) == 0 && System.currentTimeMillis() < end)
				Thread.sleep(20);
			assertEquals(1, playerWins ? DogFight.enemyDied : DogFight.playerDied);
		} else if (mode == EndCriteria.RACE && !playerWins) {
			GameDriver.onRenderThread(new Runnable() {
				public void run() {
					// the zone checks only while the player sees it
					float x = DaredogsLevel.EndzoneX == 0 ? 25 : DaredogsLevel.EndzoneX - 25;
					DaredogsLevel.enemy.setPosition(x, 600);
					Game.player.setPosition(DaredogsLevel.EndzoneX == 0 ? 425 : x - 400, 600);
				}
			});
			long end = System.currentTimeMillis() + 10000;
			// Waits until the enemy is recorded as first, so the player's later arrival loses the
			// race.
			while (GameProgression.firstAtEndZone == null && System.currentTimeMillis() < end)
				Thread.sleep(20);
		}
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				try {
					// Exceptions from reflection are wrapped so they can leave the Runnable.
					end(mode, playerWins);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		GameDriver.waitFor(GameState.MAPENDING, 15000);
		// getWinner, read on the render thread through get, must give 1 for a player win and -1
		// for an enemy win.
		assertEquals(mode + " winner", playerWins ? 1 : -1, (int) get(new Callable<Integer>() {
			public Integer call() {
				return DaredogsLevel.gameMode.getWinner();
			}
		}));
	}

	private static void end(EndCriteria mode, boolean playerWins) throws Exception {
		// winner is used only by the Hinden heist case.
		Unit winner = playerWins ? Game.player : DaredogsLevel.enemy;
		switch (mode) {
		case DOGFIGHT:
			if (playerWins) DogFight.enemyDied = 3;
			else DogFight.playerDied = 3;
			break;
		case BOSSFIGHT:
			// A boss loss is set as five player deaths on DogFight's counter.
			if (playerWins) DaredogsLevel.enemy.takeDamage(100000);
			else DogFight.playerDied = 5;
			break;
		case RACE:
			// into the end zone, the player last: only the player's arrival ends a race
			Game.player.setPosition(DaredogsLevel.EndzoneX == 0 ? 25 : DaredogsLevel.EndzoneX - 25, 600);
			break;
		case CTF:
			Field f = DaredogsLevel.gameMode.getClass().getDeclaredField(playerWins ? "playerScore" : "enemyScore");
			f.setAccessible(true);
			// CTF keeps its scores in private fields of the mode object, so they are set by
			// reflection; 3 ends the round.
			f.setInt(DaredogsLevel.gameMode, 3);
			break;
		case HINDENHEIST:
			// the ten money bags a side picks up
			for (int i = 0; i < 10; i++)
				HindenHeist.addScore(winner);
			break;
		case SHEEPABDUCTION:
			// Eight sheep end the round for either side.
			if (playerWins) SheepAbduction.playerScore = 8;
			else SheepAbduction.enemyScore = 8;
			break;
		case PIRATESREVENGE:
			// the losing cart falls behind the loss line
			Unit cart = playerWins ? PiratesRevenge.enemyCart : PiratesRevenge.playerCart;
			cart.setPosition(DaredogsLevel.cameraLeft + 100, cart.getPosition().y);
			break;
		default:
			fail("no end for " + mode);
		}
	}

	/**
	 * Continue on the score board, answering No if it asks for a rating.
	 */
	static void leaveScoreBoard() throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		// Taps until the state changes or 15 s pass; a rating popup gets No instead of Continue.
		while (Game.gameState == GameState.SCORE && System.currentTimeMillis() < end) {
			Screen board = Game.fadeScreenToRender;
			if (board != null && board.popupActive)
				GameDriver.tap(500, 170); // No
			else
				GameDriver.tap(740, 55); // continueButton
			Thread.sleep(500);
		}
	}
}
