/*
 * Drives the real game's main menu as a user would, tapping at game coordinates through GameDriver
 * and checking the game's static state in between. Each test starts from the screen and the saved
 * state the previous one left: b and d end on the menu, e quits the game, and f starts it again
 * over e's save files and prefs. Taps are preceded by sleeps wherever the same button was pressed
 * less than half a second before. A local socket receives the game's usage data so that the quit
 * in e can check that some was sent.
 */
package fi.braretec.daredogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import fi.braretec.daredogs.desktop.GameDriver;
import fi.braretec.daredogs.inAppPurhcase.InappPurchaseScreen;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.DaredogsLevel.EndCriteria;
import fi.braretec.daredogs.levels.gamemodes.DogFight;
import fi.braretec.daredogs.ui.ScrollList;
import fi.braretec.daredogs.ui.StageButton;

/**
 * The main menu's jobs as a new user meets them, through the game the launcher starts: the
 * toggles, the purchase screen, more games, a challenge match, back and quit; then, after a
 * restart with a new version and no store, the update log, the restored toggles and the credits.
 * The tests run in name order on one game run each. Usage data goes to a listener of this test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {

	/**
	 * Listening socket on a free port, whose number the game is given through
	 * daredogs.server.port; only stop closes it.
	 */
	private static ServerSocket usageListener;
	/**
	 * Total bytes received over all connections. The receiver thread writes it and the tests read
	 * it, hence the atomic type.
	 */
	private static final AtomicInteger usageBytes = new AtomicInteger();

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port.
		usageListener = new ServerSocket(0);
		// Set before the game is started, so the property is already present when the game first
		// runs.
		System.setProperty("daredogs.server.port", Integer.toString(usageListener.getLocalPort()));
		Thread t = new Thread(new Runnable() {
			public void run() {
				receiveUsageData();
			}
		});
		// A daemon thread, so the endless accept loop never keeps the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
		GameDriver.startFresh();
		GameDriver.waitFor(GameState.MENU, 60000);
		GameDriver.frames(3);
	}

	@AfterClass
	public static void stop() throws IOException {
		// Clears what f set, so later test classes in this JVM start the game without a forced
		// version or store setting.
		System.clearProperty("daredogs.version");
		System.clearProperty("daredogs.store");
		// Closing the listener makes the blocked accept throw, which ends the receiver thread
		// through its catch.
		usageListener.close();
	}

	// counts the bytes the game sends; the game waits for the reply until the connection closes
	private static void receiveUsageData() {
		try {
			while (true) {
				Socket s = usageListener.accept();
				// Without the timeout, a client that keeps its connection open would block read
				// forever. After one quiet second the message is taken as complete.
				s.setSoTimeout(1000);
				InputStream in = s.getInputStream();
				byte[] buf = new byte[1024];
				try {
					int n;
					// read returns -1 at the end of the stream, which also ends the loop; every
					// positive count is added to the total.
					while ((n = in.read(buf)) > 0)
						usageBytes.addAndGet(n);
				} catch (SocketTimeoutException e) {
					// the whole message has arrived
				}
				s.close();
			}
		} catch (IOException e) {
			// closed by stop()
		}
	}

	private static Game game() {
		// The running application's listener is the Game instance; the cast fails if anything else
		// is running.
		return (Game) Gdx.app.getApplicationListener();
	}

	/**
	 * True when any button now on the menu has the given name; the tests use this to tell which
	 * menu page is shown.
	 */
	private static boolean menuShows(String button) {
		// by index: libGDX's Array iterators are shared with the render thread
		Array<StageButton> buttons = game().menu.buttons;
		for (int i = 0; i < buttons.size; i++)
			if (buttons.get(i).name.equals(button))
				return true;
		return false;
	}

	@Test
	public void a_musicAndSoundToggleOnTheMenu() throws Exception {
		// startFresh deleted the prefs, so a fresh start must begin with both music and sound on.
		assertTrue(Settings.musicEnabled && Settings.soundEnabled);
		GameDriver.tap(600, 80);
		GameDriver.tap(730, 80);
		GameDriver.frames(2);
		assertFalse(Settings.musicEnabled);
		assertFalse(Settings.soundEnabled);
	}

	@Test
	public void b_storeListsTheProductsAndPurchasesAnswerUnpaid() throws Exception {
		GameDriver.tap(220, 187);
		GameDriver.waitFor(GameState.INAPPPURCHASE, 5000);
		GameDriver.frames(2);
		final InappPurchaseScreen store = (InappPurchaseScreen) Game.fadeScreenToRender;
		// The product list is a private field read by reflection, so renaming inapps breaks this
		// test.
		Field f = InappPurchaseScreen.class.getDeclaredField("inapps");
		f.setAccessible(true);
		ScrollList products = (ScrollList) f.get(store);
		List<String> listed = new ArrayList<String>();
		for (int i = 0; i < products.getSize(); i++)
			listed.add(products.items.get(i).name);
		List<String> titles = new ArrayList<String>();
		XmlReader.Element items = new XmlReader().parse(getClass().getResourceAsStream("/inAppItems.xml"));
		for (int i = 0; i < items.getChildCount(); i++)
			titles.add(items.getChild(i).getAttribute("title"));
		// The listed names must equal the XML titles in file order, so reordering either the XML
		// or the list fails the check.
		assertEquals(titles, listed);

		// two purchases, the second after a swipe to the next product
		buyAndReadAnswer(store, "gold_one_dollar");
		// Dragging left by exactly one icon width from x 500 moves the selection to the next
		// product, index 1.
		GameDriver.swipe(500, 250, 500 - products.getCurrentSelectedItem().getIconWidth());
		assertEquals(1, products.getCurrentSelectedItemIndex());
		buyAndReadAnswer(store, "gold_30k");
		// Both orders were canceled, so no gold was added, no purchase was recorded and ads stay
		// on.
		assertEquals(0, GameProgression.currentGame.gold);
		assertEquals(0, Settings.globals.iapPurchases);
		assertTrue(Settings.showAds());

		// Taps the store's back position to return to the menu, where c begins.
		GameDriver.tap(60, 70);
		GameDriver.waitFor(GameState.MENU, 5000);
	}

	private static void buyAndReadAnswer(final InappPurchaseScreen store, String product) throws Exception {
		// a button takes no new press for half a second after one
		Thread.sleep(600);
		// Taps the buy position for the product that is selected at the moment.
		GameDriver.tap(740, 70);
		// The popup's fields are read on the render thread. The wait ends when the popup is shown
		// and its second line holds the cancel message.
		GameDriver.waitUntil("the purchase's answer", 5000, new Callable<Boolean>() {
			public Boolean call() {
				GenericPopupScreen popup = (GenericPopupScreen) store.currentPopup;
				return store.popupActive && "The order was canceled!".equals(popup.lines[1]);
			}
		});
		// The billing print names the product that was bought, so the id the caller expects checks
		// which product was selected.
		assertTrue(GameDriver.printed().contains("billing: purchase " + product + " answers CANCELED"));
		Thread.sleep(600);
		// This tap closes the answer popup, as the check after it confirms; the sleep before it
		// waits out the button's lock again.
		GameDriver.tap(400, 170);
		GameDriver.frames(2);
		assertFalse(store.popupActive);
	}

	@Test
	public void c_moreGamesAsksThePlatform() throws Exception {
		// printed keeps everything since the JVM's first start, so this makes sure the wait below
		// is not met by an older print.
		assertFalse(GameDriver.printed().contains("platform: showMoreGames"));
		// the menu is shown again from the next frame
		GameDriver.frames(2);
		GameDriver.tap(70, 75);
		GameDriver.waitUntil("the platform's more games", 2000, new Callable<Boolean>() {
			public Boolean call() {
				return GameDriver.printed().contains("platform: showMoreGames");
			}
		});
	}

	@Test
	public void d_challengeMatchIsNotRecorded() throws Exception {
		// Opens the challenge list through the event button, as e notes.
		GameDriver.tap(260, 75);
		GameDriver.frames(2);
		// Pirate Heist is first; two swipes to Dog Fight
		for (int i = 0; i < 2; i++)
			GameDriver.swipe(500, 280, 370);
		GameDriver.frames(2);
		// Four presses at the same spot step through the selection screens until the match begins.
		// After the first press the level's end criterion must already be the dog fight.
		for (int i = 0; i < 4; i++) {
			// a button takes no new press for half a second after one
			Thread.sleep(600);
			GameDriver.tap(150, 75);
			GameDriver.frames(2);
			if (i == 0)
				assertEquals(EndCriteria.DOGFIGHT, DaredogsLevel.levelEndCriteria);
		}
		GameDriver.waitFor(GameState.GETREADY, 10000);
		assertTrue(GameProgression.challengeMode);
		Savegame before = GameProgression.currentGame;
		// The counters are copied into ints before the match, so later changes to the same
		// Savegame object can't hide a recorded result.
		int fights = before.fightsPlayed, round1 = before.round1, level = before.level;
		// Logan's first-time texts, then the countdown
		while (Game.gameState == GameState.GETREADY) {
			// Taps every 300 ms until the state leaves GETREADY, however many texts are shown
			// first.
			GameDriver.tap(400, 120);
			Thread.sleep(300);
		}
		GameDriver.waitFor(GameState.RUNGAME, 1000);
		// Setting DogFight.enemyDied to 3 on the render thread ends the match, as the wait for
		// MENU shows; on the way the platform is asked for an interstitial.
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				DogFight.enemyDied = 3;
			}
		});
		GameDriver.waitFor(GameState.MENU, 15000);
		assertTrue(GameDriver.printed().contains("platform: showInterstitial"));
		// Reloads the save on the render thread, so the values compared are the ones written to
		// disk and not the game in memory.
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				GameProgression.loadGame();
			}
		});
		// Unchanged counters show that the challenge match was not recorded in the save.
		assertEquals(fights, GameProgression.currentGame.fightsPlayed);
		assertEquals(round1, GameProgression.currentGame.round1);
		assertEquals(level, GameProgression.currentGame.level);
	}

	@Test
	public void e_backStepsThroughTheMenuAndQuitsFromItsMain() throws Exception {
		// the event button was pressed just before the match
		Thread.sleep(600);
		GameDriver.tap(260, 75);
		GameDriver.frames(2);
		// With the challenge list shown, the main page's Career button is gone.
		assertFalse(menuShows("Career"));
		Thread.sleep(600);
		GameDriver.tap(150, 75);
		GameDriver.frames(2);
		// characters -> challenges -> main
		GameDriver.key(Keys.ESCAPE);
		GameDriver.key(Keys.ESCAPE);
		GameDriver.frames(2);
		assertEquals(GameState.MENU, Game.gameState);
		assertTrue(menuShows("Career"));
		// This tap opens a menu page without the event button. Esc must then bring the main page
		// back instead of quitting.
		GameDriver.tap(180, 300);
		GameDriver.frames(2);
		assertFalse(menuShows("eventButton"));
		GameDriver.key(Keys.ESCAPE);
		GameDriver.frames(2);
		assertTrue(menuShows("eventButton"));

		// The count before the quit, so only data sent by the quit counts below.
		int sent = usageBytes.get();
		File save = new File("savegame");
		// Deleting the save first means that its presence afterwards proves the quit wrote it;
		// delete must succeed, so the file existed.
		assertTrue(save.delete());
		GameDriver.key(Keys.ESCAPE);
		assertTrue("the game did not quit", GameDriver.ended(20000));
		assertTrue("the game was not saved", save.exists());
		// The count is polled every 50 ms for up to 5 s, because the receiver thread adds the
		// bytes on its own schedule.
		long end = System.currentTimeMillis() + 5000;
		while (usageBytes.get() == sent && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue("no usage data was sent", usageBytes.get() > sent);
	}

	@Test
	public void f_afterAnUpdateTheLogShowsAndTheTogglesAreKept() throws Exception {
		// Set before start, so this run sees a newer version and no store. start, unlike
		// startFresh, keeps e's save files and prefs.
		System.setProperty("daredogs.version", "1.1");
		System.setProperty("daredogs.store", "false");
		GameDriver.start();
		GameDriver.waitFor(GameState.MENU, 60000);
		GameDriver.frames(3);
		// The toggles switched off in a come back from the saved prefs.
		assertFalse(Settings.musicEnabled);
		assertFalse(Settings.soundEnabled);
		Menu menu = game().menu;
		assertTrue(menu.popupActive);
		// The popup's first line must equal the u attribute of the update log resource.
		String log = new XmlReader().parse(getClass().getResourceAsStream("/updatelog.xml")).getAttribute("u");
		assertEquals(log, ((GenericPopupScreen) menu.currentPopup).lines[0]);
		// The same position that closed the store's answer popups closes this one.
		GameDriver.tap(400, 170);
		GameDriver.frames(2);
		assertFalse(menu.popupActive);
	}

	@Test
	public void g_creditsFromTheMenuWithoutStore() throws Exception {
		// With the store off its button is gone, and the tap at the position that opened the store
		// in b now opens the credits.
		assertFalse(menuShows("storeButton"));
		GameDriver.tap(220, 187);
		GameDriver.waitFor(GameState.CREDITS, 5000);
		// The credits end on their own and return to the menu within 30 s.
		GameDriver.waitFor(GameState.MENU, 30000);
		GameDriver.frames(3);
		GameDriver.key(Keys.ESCAPE);
		assertTrue("the game did not quit", GameDriver.ended(20000));
	}
}
