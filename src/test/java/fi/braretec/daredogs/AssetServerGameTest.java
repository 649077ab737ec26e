/*
 * Tests the game end to end against a real asset server. Setup copies the bundled library into the
 * server's asset folder and starts the server, then plants a corrupted library file and an unknown
 * unlock code in the working folder and starts the game once. The lettered tests drive that single
 * game by taps and keys and call AssetRequest directly as other devices. They read game state
 * through static fields and reflection. Each test depends on the state the one before left, and d_
 * ends the game.
 */
package fi.braretec.daredogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import fi.braretec.daredogs.Library.LibraryVerifier;
import fi.braretec.daredogs.desktop.GameDriver;
import fi.braretec.net.AssetRequest;
import fi.braretec.net.AssetServerTest;
import fi.braretec.security.databaseTest;

/**
 * The game with its asset server: library repair at the first start, the unlock popup's code,
 * buddy codes, and usage data on quit. The real AssetServer runs in this JVM on a free port with a
 * copy of the game's library as gameassets/Daredogs/1.0, and the game is started once, as a new
 * user whose working copy holds a corrupted library file. The tests run in name order on that
 * one game. The server bans an address after 21 connections, so they stay below that.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AssetServerGameTest {
	private static final String GAME = "Daredogs";
	private static final String DEVICE = "devGame";
	private static File library;

	@BeforeClass
	public static void startServerAndGame() throws Exception {
		// removeWorkingCopy also runs after the class; calling it first clears what an aborted
		// earlier run left behind.
		removeWorkingCopy();
		AssetServerTest.deleteTree(new File("databases"));
		new File("databases").mkdirs();
		File assets = new File("gameassets/"+GAME+"/1.0");
		AssetServerTest.deleteTree(assets);
		assets.mkdirs();
		// The folder holding crcmain.tpdg on the test classpath is taken as the library to serve.
		library = new File(AssetServerGameTest.class.getResource("/library/crcmain.tpdg").toURI()).getParentFile();
		for (File f : library.listFiles())
			Files.copy(f.toPath(), new File(assets, f.getName()).toPath());
		// The files are copied before the server starts, so they are in place before any request.
		AssetServerTest.runServer();

		GameDriver.deleteSaves();
		// The working folder's library/ shadows the bundled one.
		new File("library").mkdirs();
		// Its content differs from the bundled file, and a_ expects the first start to replace it
		// with the server's copy.
		write(new File("library/texturesmain.tpdg"), "<t/>");
		// A code this device holds for Rascal that the server does not know.
		write(new File("unlockItems.xml"), "<unlock><u n=\"Rascal\" t=\"zzzzz\" s=\"1\"/></unlock>");
		// Sets the device id the server records, which d_ looks for in the saved usage data.
		System.setProperty("daredogs.deviceid", DEVICE);
		GameDriver.start();
	}

	@AfterClass
	public static void removeWorkingCopy() {
		// Later tests start as new users, whose library check would fail on these.
		AssetServerTest.deleteTree(new File("library"));
		// localFiles.xml is written by the game when it is disposed, as d_ shows.
		for (String name : new String[] { "texturesmain.tpdg", "unlockItems.xml", "localFiles.xml" })
			new File(name).delete();
	}

	@Test
	public void a_firstStartFetchesTheCorruptedLibraryFile() throws Exception {
		GameDriver.waitFor(GameState.MENU, 60000);
		// fileIsLocal shows the game now uses the working-folder copy, and its bytes must equal
		// those the server holds.
		assertTrue(LibraryVerifier.fileIsLocal("texturesmain.tpdg"));
		assertArrayEquals(Files.readAllBytes(new File(library, "texturesmain.tpdg").toPath()),
				Files.readAllBytes(new File("texturesmain.tpdg").toPath()));
	}

	@Test
	public void b_unlockPopupCodeIsSharedAndUnlocksWhenUsed() throws Exception {
		GameDriver.waitFor(GameState.MENU, 60000);
		Thread.sleep(1000);
		tapAndWait(180, 300); // Career
		GameDriver.tap(150, 75); // New game
		GameDriver.waitFor(GameState.CUTSCENE, 60000);
		Thread.sleep(1000);
		GameDriver.tap(720, 60); // skip
		GameDriver.waitFor(GameState.CHOOSECHAR, 60000);
		Thread.sleep(1000);
		tapAndWait(700, 200); // page 1, Bravo
		swipe(); // Rascal
		tapAndWait(680, 60); // unlock
		// Rascal's code is asked about at once.
		waitForStatus("State:Ooops an error, try again later");
		GameDriver.key(Keys.ESCAPE);
		Thread.sleep(1000);
		swipe(); // Ronya
		tapAndWait(680, 60); // unlock
		tapAndWait(600, 150); // share
		// substring(20) drops the 20-character prefix "Received buddy code:", which leaves the
		// five-letter code.
		String code = waitForStatus("Received buddy code:.*").substring(20);
		assertTrue(code, code.matches("[a-z]{5}"));
		tapAndWait(200, 50); // send
		// The desktop platform prints share requests, so the message is checked in the captured
		// output.
		assertTrue(GameDriver.printed(), GameDriver.printed().contains("platform: share Install Daredogs Android game for free and insert this code:"+code+" "));
		// The server knows a new code after its next queue pass, about a second later, and
		// refresh works again 2 s after a poll.
		Thread.sleep(1500);
		tapAndWait(600, 50); // refresh
		waitForStatus("State:Code not yet activated");
		// Another device installs the code through the server, and that turns the next poll to
		// activated.
		assertTrue(AssetRequest.installToken(databaseTest.makeAssetSocket(), GAME, "devFriendB", code));
		Thread.sleep(2000);
		tapAndWait(600, 50); // refresh
		waitForStatus("State:Code activated");
		assertEquals(1, Settings.globals.ronyaUnlocked);
		tapAndWait(400, 250); // yes
		GameDriver.key(Keys.ESCAPE);
		GameDriver.waitFor(GameState.MENU, 30000);
	}

	@Test
	public void c_buddyCodeFromAnotherDeviceGivesAFreeUnlock() throws Exception {
		GameDriver.waitFor(GameState.MENU, 60000);
		Thread.sleep(1000);
		tapAndWait(460, 75); // buddy code
		// Three letters are rejected before any connection, while the five letters below reach the
		// network.
		answerTextInput("abc");
		waitForPopupText("Invalid code entered!");
		tapAndWait(400, 180); // yes

		// Points the game at a port that was free a moment ago and is now closed, so the next code
		// cannot connect; the old port is put back afterwards.
		String port = System.getProperty("daredogs.server.port");
		ServerSocket probe = new ServerSocket(0);
		System.setProperty("daredogs.server.port", Integer.toString(probe.getLocalPort()));
		probe.close();
		tapAndWait(460, 75);
		answerTextInput("abcde");
		waitForPopupText("Could not connect to server.\nTry again later");
		System.setProperty("daredogs.server.port", port);
		tapAndWait(400, 180);

		// A code made by another device. Polling for "Code not used" waits for the server to know
		// it, for at most eight half-second tries, and the test goes on even if it never does.
		String code = AssetRequest.getToken(databaseTest.makeAssetSocket(), GAME, "devFriendA");
		// known once the server's queue pass has run
		String poll = null;
		for (int i = 0; i < 8 && !"Code not used".equals(poll); i++) {
			Thread.sleep(500);
			poll = AssetRequest.pollToken(databaseTest.makeAssetSocket(), GAME, "devFriendA", code);
		}
		tapAndWait(460, 75);
		answerTextInput(code);
		waitForPopupText("Buddy code activated successfully!\nYou have now 1 free unlock.");
		assertEquals(1, Settings.globals.getFreeUnlocks());
		assertTrue(Settings.getBuddyCodeEntered());
		tapAndWait(400, 180);
	}

	@Test
	public void d_quitSendsUsageDataAndRecordsFetchedFiles() throws Exception {
		GameDriver.waitFor(GameState.MENU, 60000);
		GameDriver.key(Keys.ESCAPE);
		// Escape at the menu quits, and ended waits up to 20 s for the game to finish.
		assertTrue("the game did not quit", GameDriver.ended(20000));
		// written when the game is disposed
		String locals = new String(Files.readAllBytes(new File("localFiles.xml").toPath()), "UTF-8");
		assertTrue(locals, locals.contains("<texturesmain.tpdg/>"));
		// Needs the test device's line, with a user element that has ti="true" and fu="1", then a
		// game element, inside the Daredogs data; (?s) lets .* cross the lines around it.
		String record = "(?s).*"+DEVICE+"::[^\n]*<data><user [^>]*ti=\"true\" fu=\"1\"[^>]*/><game [^\n]*</data></Daredogs></g>.*";
		String text = AssetServerTest.savedUserData(record);
		assertTrue(text, text.matches(record));
	}

	private static void tapAndWait(float x, float y) throws InterruptedException {
		GameDriver.tap(x, y);
		Thread.sleep(700);
	}

	/**
	 * Drags a finger across the character cards, to the next one.
	 */
	private static void swipe() throws InterruptedException {
		// Screen pixels, from seven eighths to three eighths of the width at mid-height: 700 to
		// 300 on an 800-wide window.
		final int y = Gdx.graphics.getHeight()/2;
		final int from = Gdx.graphics.getWidth()*7/8;
		final int to = Gdx.graphics.getWidth()*3/8;
		// Down and drag go in one render-thread task and the lift in a separate one, so the game
		// handles the drag before the finger comes up.
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				GameDriver.input().touchDown(from, y, 0, 0);
				GameDriver.input().touchDragged(to, y, 0);
			}
		});
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				GameDriver.input().touchUp(to, y, 0, 0);
			}
		});
		// Gives the cards time to settle on the next one.
		Thread.sleep(1500);
	}

	/**
	 * The status line the unlock popup shows under its code.
	 */
	private static String waitForStatus(String regex) throws Exception {
		// Reads the popup's private item and its statusText by reflection every 50 ms for up to
		// ten seconds; statusText is looked up on the runtime class of whichever item is shown.
		Field item = UnlockPopup.class.getDeclaredField("item");
		item.setAccessible(true);
		long end = System.currentTimeMillis()+10000;
		String status = "";
		while (System.currentTimeMillis()<end) {
			Object shown = item.get(Game.unlockPopup);
			Field statusText = shown.getClass().getDeclaredField("statusText");
			statusText.setAccessible(true);
			status = (String) statusText.get(shown);
			if (status.matches(regex))
				return status;
			Thread.sleep(50);
		}
		fail("unlock popup shows \""+status+"\", not "+regex);
		// Not reached, since fail throws.
		return null;
	}

	private static void waitForPopupText(String line) throws InterruptedException {
		long end = System.currentTimeMillis()+10000;
		String text = "";
		while (System.currentTimeMillis()<end) {
			GenericPopupScreen popup = (GenericPopupScreen) Game.fadeScreenToRender.currentPopup;
			StringBuilder b = new StringBuilder();
			synchronized (popup) {
				for (String s : popup.lines)
					if (s!=null)
						b.append(s).append('|');
			}
			// Each line is followed by |, so contains(line+"|") matches only text that ends one of
			// the lines.
			text = b.toString();
			if (text.contains(line+"|"))
				return;
			Thread.sleep(50);
		}
		fail("popup shows \""+text+"\", not "+line);
	}

	/**
	 * Types text into the desktop's text input, a Swing dialog, and presses its first button (OK).
	 */
	private static void answerTextInput(final String text) throws Exception {
		final AtomicBoolean answered = new AtomicBoolean();
		long end = System.currentTimeMillis()+10000;
		// Polls every 100 ms for up to ten seconds; the search runs on the Swing event thread
		// through invokeAndWait, where Swing components are meant to be touched.
		while (!answered.get()) {
			assertTrue("no text input was shown", System.currentTimeMillis()<end);
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing()) {
							JTextField field = find(w, JTextField.class);
							// The first button found in a depth-first walk is taken to be OK.
							JButton ok = find(w, JButton.class);
							if (field!=null && ok!=null) {
								field.setText(text);
								ok.doClick();
								answered.set(true);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Depth-first: checks each child before going into it, returns the first component of the
	 * type, or null when there is none.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found!=null)
					return found;
			}
		}
		return null;
	}

	private static void write(File f, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("US-ASCII"));
		out.close();
	}
}
