package fi.braretec.daredogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Input.Keys;

import fi.braretec.daredogs.GameProgression.Campaign;
import fi.braretec.daredogs.SelectableWeapons.SelectableWeaponType;
import fi.braretec.daredogs.desktop.GameDriver;
import fi.braretec.daredogs.items.Coin;
import fi.braretec.daredogs.items.Medikit;
import fi.braretec.daredogs.items.MoneyBag;
import fi.braretec.daredogs.items.PopupItem;
import fi.braretec.daredogs.items.weapons.WhackHammer;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.DaredogsLevel.EndCriteria;
import fi.braretec.daredogs.levels.gamemodes.HindenHeist;
import fi.braretec.daredogs.managers.PopupManager;

/**
 * Each game mode played in the campaign, in one run of the game: takeoff's four modes, second
 * wind's two, then the last takeoff level (a boss) with its score board, the ending and the
 * credits. The tests run in name order, each going on from where the previous one left the game.
 * The tutorials count as seen, and the save is set so the next round has the mode wanted.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CampaignModesTest {

	@BeforeClass
	public static void newTakeoffCampaign() throws Exception {
		GameDriver.startFresh();
		GameDriver.waitFor(GameState.MENU, 60000);
		CampaignDriver.openCareer(Campaign.takeoff);
		GameDriver.tap(150, 75); // NewGame
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				GameProgression.currentGame.tutorialPlayed = -1;
			}
		});
		CampaignDriver.preferMode(EndCriteria.DOGFIGHT);
		CampaignDriver.toCharacterSelection();
	}

	private static int gold() throws InterruptedException {
		return CampaignDriver.get(new Callable<Integer>() {
			public Integer call() {
				return GameProgression.currentGame.gold;
			}
		});
	}

	private static Vector pickup(final Class<? extends PopupItem> type) throws InterruptedException {
		return CampaignDriver.get(new Callable<Vector>() {
			public Vector call() {
				for (PopupItem p : PopupManager.popups)
					if (type.isInstance(p))
						return new Vector(p.getPosition().x, p.getPosition().y);
				return null;
			}
		});
	}

	private static class Vector {
		final float x, y;

		Vector(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	private static void movePlayer(final float x, final float y) throws InterruptedException {
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				Game.player.setPosition(x, y);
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

	@Test
	public void a1FlyingWithTheWheelButtonsAndPickups() throws Exception {
		assertEquals(EndCriteria.DOGFIGHT, DaredogsLevel.levelEndCriteria);
		CampaignDriver.play();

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
		Vector coin = pickup(Coin.class);
		movePlayer(coin.x, coin.y);
		Thread.sleep(200);
		assertTrue("a coin gives 20 gold", gold() >= gold + 20 && (gold() - gold) % 20 == 0);

		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				Game.player.takeDamage(50);
			}
		});
		Vector medikit = pickup(Medikit.class);
		movePlayer(medikit.x, medikit.y);
		Thread.sleep(200);
		assertEquals(100, Game.player.getHealth());
	}

	@Test
	public void a2DogFight() throws Exception {
		CampaignDriver.preferMode(EndCriteria.RACE);
		CampaignDriver.finish(true);
		assertEquals(GameState.CHOOSECHAR, CampaignDriver.next());
		assertTrue(GameProgression.currentGame.playerWonRound(1));
	}

	@Test
	public void b1Race() throws Exception {
		assertEquals(EndCriteria.RACE, DaredogsLevel.levelEndCriteria);
		CampaignDriver.play();
		CampaignDriver.preferMode(EndCriteria.CTF);
		CampaignDriver.finish(true);
		assertEquals(GameState.CHOOSECHAR, CampaignDriver.next());
		assertTrue(GameProgression.currentGame.playerWonRound(2));
	}

	@Test
	public void c1CaptureTheBone() throws Exception {
		assertEquals(EndCriteria.CTF, DaredogsLevel.levelEndCriteria);
		CampaignDriver.play();
		CampaignDriver.finish(false);
		assertEquals(GameState.SCORE, CampaignDriver.next());
		assertFalse(GameProgression.currentGame.playerWonRound(3));
		CampaignDriver.preferMode(EndCriteria.HINDENHEIST);
		CampaignDriver.leaveScoreBoard();
		CampaignDriver.toCharacterSelection();
		assertEquals(1, GameProgression.getLevel());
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
		Vector bag = pickup(MoneyBag.class);
		movePlayer(bag.x, bag.y);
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

		// with a second weapon owned, Bravo's weapon box offers it
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				GameProgression.currentGame.boughtItem(SelectableWeaponType.WhackHammer.ordinal());
			}
		});
		GameDriver.tap(700, 200);
		Thread.sleep(300);
		GameDriver.tap(400, 60); // selectWeaponBox
		Thread.sleep(300);
		GameDriver.swipe(500, 250, 300);
		Thread.sleep(300);
		GameDriver.tap(400, 60); // selectWeaponTextBox
		Thread.sleep(300);
		assertEquals(SelectableWeaponType.WhackHammer.ordinal(), GameProgression.currentGame.hindenWeapon);

		CampaignDriver.play();
		assertTrue(Game.player.getWeapon() instanceof WhackHammer);
		CampaignDriver.preferMode(EndCriteria.PIRATESREVENGE);
		CampaignDriver.finish(true);
		assertEquals(GameState.CHOOSECHAR, CampaignDriver.next());
	}

	@Test
	public void f1PiratesRevengeKeepsTheWeaponOfTheSheepRound() throws Exception {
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
}
