/*
 * Drives one fresh game through the screens around a campaign round. The tests run in name order,
 * each starting where the one before stopped. Setup points the usage data at a closed port, starts
 * a new career and moves the save to takeoff level 4 before character selection appears. Helpers
 * tap through GameDriver, wait a set number of frames, swipe scroll lists one item at a time, and
 * read private popup and notification state by reflection. Gold, purchases and tokens carry from
 * one test to the next, and j_ checks that the save holds them.
 */
package fi.braretec.daredogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import fi.braretec.daredogs.GameProgression.Campaign;
import fi.braretec.daredogs.SelectableWeapons.SelectableWeaponType;
import fi.braretec.daredogs.SelectableWeapons.WeaponIcon;
import fi.braretec.daredogs.characters.Player;
import fi.braretec.daredogs.characters.Ronya;
import fi.braretec.daredogs.desktop.DesktopPlatform;
import fi.braretec.daredogs.desktop.DesktopPurchases;
import fi.braretec.daredogs.desktop.GameDriver;
import fi.braretec.daredogs.inAppPurhcase.InappPurchaseScreen;
import fi.braretec.daredogs.inAppPurhcase.ItemBoughtNotification;
import fi.braretec.daredogs.inAppPurhcase.PurchaseState;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.ui.ScrollList;

/**
 * The screens around a campaign round, through the game the launcher starts: Logan's shop, the
 * weapon choice, the unlock popup, pause, notifications, the own promotion and the interstitial,
 * a character token, a paid purchase and going back. A new campaign is started at level 4 (a
 * level without a cutscene, where the own promotion may show), as if the player had won four.
 * The tests run in name order on one game run.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CampaignScreensTest {

	@BeforeClass
	public static void startCampaign() throws Exception {
		// the usage data sent at the quit goes to a port nobody listens on
		ServerSocket closed = new ServerSocket(0);
		// The port was free a moment ago and nothing listens on it after close, so the data sent
		// at the quit finds no server.
		System.setProperty("daredogs.server.port", Integer.toString(closed.getLocalPort()));
		closed.close();
		GameDriver.startFresh();
		GameDriver.waitFor(GameState.MENU, 60000);
		GameDriver.frames(3);
		GameDriver.tap(180, 300);
		GameDriver.frames(3);
		GameDriver.tap(150, 75);
		// setLevel runs during the fade after New game, so character selection opens on level 4.
		GameDriver.waitFor(GameState.FADEOUT, 2000);
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				GameProgression.currentGame.setLevel(Campaign.takeoff, 4);
			}
		});
		GameDriver.waitFor(GameState.CHOOSECHAR, 20000);
		GameDriver.frames(3);
		// from the round's page to Bravo's
		GameDriver.tap(700, 200);
		GameDriver.frames(2);
	}

	private static Game game() {
		return (Game) Gdx.app.getApplicationListener();
	}

	private static boolean shows(Screen screen, String button) {
		// by index: libGDX's Array iterators are shared with the render thread
		for (int i = 0; i < screen.buttons.size; i++)
			if (screen.buttons.get(i).name.equals(button))
				return true;
		return false;
	}

	private static boolean listed(SelectableWeaponType type) {
		// By index, for the same reason as in shows.
		for (int i = 0; i < SelectableWeapons.getInstance().getSize(); i++)
			if (SelectableWeapons.getItem(i).type == type)
				return true;
		return false;
	}

	// a swipe of one item: forward (dir 1) moves the finger left
	private static void step(ScrollList list, float y, int dir) throws Exception {
		// The swipe spans one icon width from x 400, so with a 120-wide icon a forward step drags
		// from 400 to 280.
		float w = list.getCurrentSelectedItem().getIconWidth();
		GameDriver.swipe(400, y, 400 - dir * w);
		GameDriver.frames(2);
	}

	// swipes to the item, at least once, so that the screen hears of the choice
	private static void choose(SelectableWeaponType type, float y) throws Exception {
		ScrollList list = SelectableWeapons.getInstance();
		int target = -1;
		for (int i = 0; i < list.getSize(); i++)
			if (SelectableWeapons.getItem(i).type == type)
				target = i;
		assertTrue(type + " is not listed", target >= 0);
		// When the target is already selected, the list steps one item away first, so the swipe
		// back reports the choice: index 0 steps forward, every other index back.
		if (list.getCurrentSelectedItemIndex() == target)
			step(list, y, target == 0 ? 1 : -1);
		// Then steps toward the target, one item per swipe.
		while (list.getCurrentSelectedItemIndex() != target)
			step(list, y, target > list.getCurrentSelectedItemIndex() ? 1 : -1);
	}

	// a button takes no new press for half a second after one
	private static void press(float x, float y) throws Exception {
		Thread.sleep(600);
		GameDriver.tap(x, y);
		GameDriver.frames(2);
	}

	private static String popupText(Screen screen) {
		GenericPopupScreen popup = (GenericPopupScreen) screen.currentPopup;
		StringBuilder text = new StringBuilder();
		// Lines are joined with newlines and null lines left out, so a full text ends in a
		// newline, as the asserts expect.
		for (String line : popup.lines)
			if (line != null)
				text.append(line).append('\n');
		return text.toString();
	}

	private static Object currentNote() throws Exception {
		// The notifications object is a private field of Game.gameSwitch, and the note it shows is
		// Notification's private currentNote; both are read by reflection.
		Field f = Game.gameSwitch.getClass().getDeclaredField("notifications");
		f.setAccessible(true);
		Object notifications = f.get(Game.gameSwitch);
		Field n = Notification.class.getDeclaredField("currentNote");
		n.setAccessible(true);
		return n.get(notifications);
	}

	private static void playThroughGetReady() throws Exception {
		GameDriver.waitFor(GameState.GETREADY, 15000);
		// Logan's texts the first time a mode is met, then the countdown
		while (Game.gameState == GameState.GETREADY) {
			GameDriver.tap(400, 120);
			Thread.sleep(300);
		}
		GameDriver.waitFor(GameState.RUNGAME, 1000);
	}

	@Test
	public void a_shopSellsForGoldWhatYourLevelAllows() throws Exception {
		// Character selection's shop button.
		press(120, 60);
		GameDriver.waitFor(GameState.SHOP, 3000);
		GameDriver.frames(3);
		final Shop shop = (Shop) Game.fadeScreenToRender;
		assertTrue(listed(SelectableWeaponType.WhackHammer));
		// above level 4: TrailingBomb (5) and Missile (10); Engine2 needs Engine1 first
		assertFalse(listed(SelectableWeaponType.TrailingBomb));
		assertFalse(listed(SelectableWeaponType.Missile));
		assertFalse(listed(SelectableWeaponType.Engine2));

		choose(SelectableWeaponType.ActionShotgun, 300);
		press(740, 70);
		// A new career has too little gold for the shotgun, so the shop offers more gold; the
		// press at 500,170 below answers No.
		assertEquals("You do not have enough gold!\n\nGet more gold?\n", popupText(shop));
		press(500, 170);
		assertFalse(shop.popupActive);
		assertFalse(GameProgression.currentGame.itemIsBought(SelectableWeaponType.ActionShotgun.ordinal()));

		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				GameProgression.addGold(3500);
			}
		});
		// Starting from no gold: 3500 - 1500 = 2000 after the shotgun, and 2000 - 1600 = 400 after
		// the hammer, which is too little for Engine1.
		buy(shop, SelectableWeaponType.ActionShotgun, 1500);
		assertEquals(2000, GameProgression.currentGame.gold);
		buy(shop, SelectableWeaponType.WhackHammer, 1600);
		assertEquals(400, GameProgression.currentGame.gold);
		choose(SelectableWeaponType.Engine1, 300);
		press(740, 70);
		assertTrue(popupText(shop).startsWith("You do not have enough gold!"));
		press(500, 170);
		assertEquals(400, GameProgression.currentGame.gold);

		// back to the character selection, and in again: the bought items are owned
		GameDriver.key(Keys.ESCAPE);
		GameDriver.waitFor(GameState.CHOOSECHAR, 3000);
		press(120, 60);
		GameDriver.waitFor(GameState.SHOP, 3000);
		GameDriver.frames(3);
		// Owned items are no longer listed for sale.
		assertFalse(listed(SelectableWeaponType.ActionShotgun));
		assertFalse(listed(SelectableWeaponType.WhackHammer));
		GameDriver.key(Keys.ESCAPE);
		GameDriver.waitFor(GameState.CHOOSECHAR, 3000);
	}

	private static void buy(Shop shop, SelectableWeaponType type, int cost) throws Exception {
		choose(type, 300);
		press(740, 70);
		// The confirm popup names its price last, and 300,170 answers Yes.
		assertTrue(popupText(shop).startsWith("Do you want to buy this item?"));
		assertTrue(popupText(shop).endsWith("Costs:" + cost + "\n"));
		press(300, 170);
		assertTrue(GameProgression.currentGame.itemIsBought(type.ordinal()));
	}

	@Test
	public void b_weaponChoiceOffersOwnedWeaponsAndIsSavedForTheMode() throws Exception {
		final CharacterSelection chars = game().chooseChars;
		press(400, 60);
		assertTrue(chars.currentPopup instanceof SelectWeaponsPopup);
		GameDriver.frames(2);
		Set<SelectableWeaponType> offered = new HashSet<SelectableWeaponType>();
		for (int i = 0; i < SelectableWeapons.getInstance().getSize(); i++)
			offered.add(SelectableWeapons.getItem(i).type);
		SelectableWeaponType[] owned;
		// The expected set follows the level's mode; the shotgun and the hammer bought in a_
		// appear only in the modes that offer them.
		switch (DaredogsLevel.levelEndCriteria) {
		case DOGFIGHT: owned = new SelectableWeaponType[] { SelectableWeaponType.MachineGun, SelectableWeaponType.ActionShotgun }; break;
		case CTF: owned = new SelectableWeaponType[] { SelectableWeaponType.ParachuteGun, SelectableWeaponType.FistGun,
				SelectableWeaponType.MachineGun, SelectableWeaponType.WhackHammer, SelectableWeaponType.ActionShotgun }; break;
		case RACE: owned = new SelectableWeaponType[] { SelectableWeaponType.ParachuteGun, SelectableWeaponType.FistGun,
				SelectableWeaponType.WhackHammer }; break;
		default: owned = new SelectableWeaponType[] { SelectableWeaponType.FistGun, SelectableWeaponType.WhackHammer }; break;
		}
		assertEquals(new HashSet<SelectableWeaponType>(Arrays.asList(owned)), offered);

		WeaponIcon chosen = pickOther();
		// A second press on the same button closes the popup and saves the pick for the mode.
		press(400, 60);
		assertFalse(chars.popupActive);
		assertEquals(chosen.type.ordinal(), savedChoice());
		assertEquals(chosen.type, SelectableWeapons.getSelectedWeapon().type);

		// another pick, left with back: nothing is saved
		press(400, 60);
		pickOther();
		GameDriver.key(Keys.ESCAPE);
		GameDriver.frames(2);
		assertFalse(chars.popupActive);
		assertEquals(GameState.CHOOSECHAR, Game.gameState);
		assertEquals(chosen.type.ordinal(), savedChoice());
	}

	private static WeaponIcon pickOther() throws Exception {
		ScrollList list = SelectableWeapons.getInstance();
		// Steps forward unless on the last item, so a list of two or more always gives a different
		// weapon.
		step(list, 270, list.getCurrentSelectedItemIndex() < list.getSize() - 1 ? 1 : -1);
		return (WeaponIcon) list.getCurrentSelectedItem();
	}

	private static int savedChoice() {
		Savegame save = GameProgression.currentGame;
		// The Hinden heist slot is used for every mode not named.
		switch (DaredogsLevel.levelEndCriteria) {
		case DOGFIGHT: return save.dogFightWeapon;
		case CTF: return save.ctfWeapon;
		case RACE: return save.raceWeapon;
		default: return save.hindenWeapon;
		}
	}

	@Test
	public void c_unlockPopupLeadsToTheStoreOrSpendsAFreeUnlock() throws Exception {
		final CharacterSelection chars = game().chooseChars;
		// A 150-pixel drag to the left moves one card on from Bravo, to Rascal.
		GameDriver.swipe(600, 300, 450);
		GameDriver.frames(2);
		assertEquals(Player.Character.Rascal, chars.getChar());
		assertTrue(shows(chars, "unlockButton"));
		press(680, 60);
		assertTrue(chars.currentPopup == Game.unlockPopup);
		// With no free unlocks the popup offers only the store.
		assertTrue(shows(Game.unlockPopup, "storeGame"));
		assertFalse(shows(Game.unlockPopup, "freeButton"));
		press(200, 150);
		GameDriver.waitFor(GameState.INAPPPURCHASE, 2000);
		// The store is to return to character selection.
		assertEquals(GameState.CHOOSECHAR, Game.nextState);
		GameDriver.frames(2);
		GameDriver.key(Keys.ESCAPE);
		GameDriver.waitFor(GameState.CHOOSECHAR, 2000);

		// a free unlock, as an accepted buddy code gives
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				// codeEntered grants the free unlock that freeButton then spends.
				Settings.codeEntered();
			}
		});
		press(680, 60);
		assertTrue(chars.popupActive);
		assertTrue(shows(Game.unlockPopup, "freeButton"));
		press(600, 150);
		GameDriver.waitUntil("the unlock's congratulation", 2000, new Callable<Boolean>() {
			public Boolean call() {
				return shows(Game.unlockPopup, "yesIcon");
			}
		});
		assertEquals(1, Settings.globals.rascalUnlocked);
		assertEquals(0, Settings.globals.getFreeUnlocks());
		press(400, 250);
		assertFalse(chars.popupActive);
		assertTrue(shows(chars, "Continue"));
	}

	@Test
	public void d_pauseFreezesTheRoundAndContinueResumesIt() throws Exception {
		// back to Bravo, and into a round
		GameDriver.swipe(300, 300, 450);
		GameDriver.frames(2);
		assertEquals(Player.Character.Bravo, game().chooseChars.getChar());
		final SelectableWeaponType weapon = SelectableWeapons.getSelectedWeapon().type;
		press(680, 60);
		playThroughGetReady();
		// The weapon class is named after its type, so this shows the round uses the saved choice.
		assertEquals(weapon.name(), Game.player.getWeapon().getClass().getSimpleName());
		GameDriver.frames(10);

		GameDriver.key(Keys.P);
		assertEquals(GameState.PAUSE, Game.gameState);
		assertFrozen(true);
		assertTrue(Settings.musicEnabled && Settings.soundEnabled);
		// 330,110 and 470,110 toggle music and sound, and 400,260 continues.
		press(330, 110);
		press(470, 110);
		assertFalse(Settings.musicEnabled);
		assertFalse(Settings.soundEnabled);
		press(400, 260);
		assertEquals(GameState.RUNGAME, Game.gameState);
		assertFrozen(false);

		// the application is paused and resumed, as when the player leaves it
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				game().pause();
			}
		});
		assertEquals(GameState.PAUSE, Game.gameState);
		// The pause stored the settings; they are read back from the desktop preferences file
		// under the user's home.
		Properties prefs = new Properties();
		FileInputStream in = new FileInputStream(new File(System.getProperty("user.home"), ".prefs/prefs"));
		prefs.loadFromXML(in);
		in.close();
		assertEquals("false", prefs.getProperty("music"));
		assertEquals("false", prefs.getProperty("sound"));
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				game().resume();
			}
		});
		GameDriver.frames(2);
		// After the application resumes, the game stays paused until Continue is pressed.
		assertEquals(GameState.PAUSE, Game.gameState);
		assertFrozen(true);
		press(400, 260);
		assertEquals(GameState.RUNGAME, Game.gameState);
		assertFrozen(false);
	}

	private static void assertFrozen(boolean frozen) throws Exception {
		// Compares both units' positions before and after at least 300 ms and two frames; any move
		// means the round runs.
		float x = DaredogsLevel.enemy.getPositionX(), y = DaredogsLevel.enemy.getPositionY();
		float px = Game.player.getPositionX(), py = Game.player.getPositionY();
		Thread.sleep(300);
		GameDriver.frames(2);
		boolean still = x == DaredogsLevel.enemy.getPositionX() && y == DaredogsLevel.enemy.getPositionY()
				&& px == Game.player.getPositionX() && py == Game.player.getPositionY();
		assertEquals(frozen ? "the scene moves" : "the scene stands still", frozen, still);
	}

	@Test
	public void e_tokenReceivedInPlaySlidesInAfterIt() throws Exception {
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				GameProgression.currentGame.addCharToken();
			}
		});
		GameDriver.frames(10);
		// A token received during a round is not shown while the round runs.
		assertFalse(currentNote() instanceof CharTokenReceivedNotification);
		// back from a campaign round rebuilds it
		GameDriver.key(Keys.ESCAPE);
		GameDriver.waitUntil("the token's note", 5000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return currentNote() instanceof CharTokenReceivedNotification;
			}
		});
	}

	@Test
	public void f_ownPromotionShowsUntilSkipped() throws Exception {
		// e_ left the round, and on the way back the own promotion shows as an AdScreen.
		GameDriver.waitFor(GameState.INTERSTITIAL, 10000);
		GameDriver.frames(2);
		assertTrue(Game.fadeScreenToRender instanceof AdScreen);
		Thread.sleep(1500);
		// It still shows 1.5 s later, since only Skip ends it.
		assertEquals(GameState.INTERSTITIAL, Game.gameState);
		press(720, 60);
		GameDriver.waitFor(GameState.CHOOSECHAR, 2000);
	}

	@Test
	public void g_lockedPilotPlaysWithAToken() throws Exception {
		final CharacterSelection chars = game().chooseChars;
		GameDriver.frames(2);
		// From the round's page to Bravo, then two cards on to Ronya.
		GameDriver.tap(700, 200);
		GameDriver.frames(2);
		GameDriver.swipe(600, 300, 450);
		GameDriver.swipe(600, 300, 450);
		GameDriver.frames(2);
		assertEquals(Player.Character.Ronya, chars.getChar());
		assertTrue(shows(chars, "useTokenButton"));
		// The token added in e_.
		assertEquals(1, GameProgression.currentGame.charTokens);
		press(680, 60);
		assertEquals(0, GameProgression.currentGame.charTokens);
		GameDriver.waitFor(GameState.GETREADY, 10000);
		assertTrue(Game.player instanceof Ronya);
	}

	@Test
	public void h_interstitialCountsDown() throws Exception {
		final Random random = fi.braretec.daredogs.random.rand;
		try {
			// Reported as ready, so the end of the level can choose the interstitial.
			DesktopPlatform.interstitialReady = true;
			GameDriver.onRenderThread(new Runnable() {
				public void run() {
					// level 6 has no cutscene either
					GameProgression.currentGame.setLevel(Campaign.takeoff, 6);
				}
			});
			GameDriver.key(Keys.ESCAPE);
			// once the round is built: the interstitial, not the promotion, which takes one time
			// in ten
			GameDriver.waitUntil("the rebuilt round", 10000, new Callable<Boolean>() {
				public Boolean call() {
					GameState s = Game.gameState;
					// Returning false keeps waiting until the game reaches one of these states.
					if (s != GameState.DUMMY && s != GameState.CUTSCENE && s != GameState.ClEARCUTSCENE)
						return false;
					fi.braretec.daredogs.random.rand = new Random() {
						public float nextFloat() {
							return 0.5f;
						}
					};
					return true;
				}
			});
			GameDriver.waitFor(GameState.INTERSTITIAL, 2000);
			long start = System.currentTimeMillis();
			GameDriver.waitUntil("the interstitial", 2000, new Callable<Boolean>() {
				public Boolean call() {
					return GameDriver.printed().contains("platform: showInterstitial");
				}
			});
			assertFalse(Game.fadeScreenToRender instanceof AdScreen);
			GameDriver.waitFor(GameState.CHOOSECHAR, 15000);
			// The interstitial holds the game for more than six seconds before character selection
			// returns.
			assertTrue(System.currentTimeMillis() - start > 6000);
		} finally {
			// Restored even on failure, because later tests share the static flag and the
			// generator.
			DesktopPlatform.interstitialReady = false;
			fi.braretec.daredogs.random.rand = random;
		}
	}

	@Test
	public void i_paidPurchaseShowsItsNoteAndGold() throws Exception {
		GameDriver.frames(2);
		// Bravo's page, then the shop.
		GameDriver.tap(700, 200);
		press(120, 60);
		GameDriver.waitFor(GameState.SHOP, 3000);
		GameDriver.frames(3);
		int gold = GameProgression.currentGame.gold;
		choose(SelectableWeaponType.BuyGold, 300);
		press(740, 70);
		GameDriver.waitFor(GameState.INAPPPURCHASE, 2000);
		// The store is to return to the shop.
		assertEquals(GameState.SHOP, Game.nextState);
		GameDriver.frames(2);
		final InappPurchaseScreen store = (InappPurchaseScreen) Game.fadeScreenToRender;
		try {
			// the test's own answer: paid
			DesktopPurchases.answer = PurchaseState.PURCHASED;
			// The desktop store takes its answer from this static field; CANCELED is put back
			// right after the press.
			press(740, 70);
		} finally {
			DesktopPurchases.answer = PurchaseState.CANCELED;
		}
		GameDriver.frames(2);
		assertTrue(popupText(store).contains("Purchase complete."));
		// The gold pack adds 10000.
		assertEquals(gold + 10000, GameProgression.currentGame.gold);
		GameDriver.waitUntil("the purchase's note", 2000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return currentNote() instanceof ItemBoughtNotification;
			}
		});
		// 400,170 closes the purchase popup; the two backs then leave the store and the shop.
		press(400, 170);
		GameDriver.key(Keys.ESCAPE);
		GameDriver.waitFor(GameState.SHOP, 2000);
		GameDriver.key(Keys.ESCAPE);
		GameDriver.waitFor(GameState.CHOOSECHAR, 3000);
	}

	@Test
	public void j_backLeavesPauseForTheMenuWhichSavedTheGame() throws Exception {
		GameDriver.frames(2);
		press(680, 60);
		playThroughGetReady();
		GameDriver.key(Keys.P);
		assertEquals(GameState.PAUSE, Game.gameState);
		GameDriver.key(Keys.ESCAPE);
		GameDriver.waitFor(GameState.MENU, 5000);
		final Savegame[] saved = new Savegame[1];
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				// Loads the save file again on the render thread, so the asserts check what was
				// written and not the game in memory.
				saved[0] = Savegame.load();
			}
		});
		assertTrue(saved[0].itemIsBought(SelectableWeaponType.ActionShotgun.ordinal()));
		assertTrue(saved[0].itemIsBought(SelectableWeaponType.WhackHammer.ordinal()));
		// The token spent in g_ stays spent.
		assertEquals(0, saved[0].charTokens);
		assertNotEquals(0, saved[0].gold);
		GameDriver.frames(3);
		GameDriver.key(Keys.ESCAPE);
		assertTrue("the game did not quit", GameDriver.ended(20000));
	}
}
