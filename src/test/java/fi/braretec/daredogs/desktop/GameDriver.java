/*
 * Runs the game inside the test JVM and drives it from the test thread. start calls
 * DesktopLauncher.main and then finds the application thread by its name. Every action on the game
 * is posted with Gdx.app.postRunnable and waited for through onRenderThread, so input and reads of
 * game state happen between frames. Output to System.out is copied into a buffer that printed
 * returns. The wait helpers poll Game.gameState or a condition every 20 ms and fail with the
 * current state on timeout.
 */
package fi.braretec.daredogs.desktop;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Assume;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameState;
import fi.braretec.daredogs.Settings;

/**
 * Test harness: starts the game in this JVM the way DesktopLauncher.main does, and drives it
 * through its input processor on the render thread. Skips the test on machines without the
 * x86 natives of LWJGL. The display is the environment's DISPLAY.
 */
public class GameDriver {

	/**
	 * The application thread that start found; waitFor and ended watch it to tell whether the game
	 * has quit.
	 */
	private static Thread appThread;
	/**
	 * Written by whatever thread prints and read by the tests, hence the synchronized
	 * StringBuffer. It is created once per JVM, so it grows across restarts.
	 */
	private static StringBuffer printed;

	/**
	 * Deletes the save files (working directory) and the prefs (user.home), then starts the game
	 * with the launcher's arguments.
	 */
	public static void startFresh(String... args) {
		deleteSaves();
		start(args);
	}

	/**
	 * Deletes the save files (working directory) and the prefs (user.home).
	 */
	public static void deleteSaves() {
		for (String name : new String[] { "savegame", "global", "localFiles.xml", "unlockItems.xml" })
			new File(name).delete();
		new File(System.getProperty("user.home"), ".prefs/prefs").delete();
	}

	/**
	 * Starts the game with the save files and prefs as they are, with the launcher's arguments.
	 */
	public static void start(String... args) {
		// Skips the test on other processors instead of failing it.
		Assume.assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64|x86|i[3-6]86"));
		// System.out is wrapped only once, so restarts don't stack copies of the wrapper.
		if (printed == null) {
			printed = new StringBuffer();
			final PrintStream out = System.out;
			System.setOut(new PrintStream(new OutputStream() {
				public void write(int b) {
					out.write(b);
					printed.append((char) b);
				}
			}, true));
		}
		// main returns while the game runs on its own thread, which is then found by its name.
		DesktopLauncher.main(args);
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("LWJGL Application"))
				appThread = t;
	}

	public static void waitFor(GameState state, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (Game.gameState != state) {
			// A dead app thread fails the wait at once instead of waiting out the timeout.
			if (!appThread.isAlive() || System.currentTimeMillis() > end)
				fail("waiting for " + state + ", the game is in " + Game.gameState
						+ (appThread.isAlive() ? "" : " and has ended"));
			Thread.sleep(20);
		}
	}

	/**
	 * Waits until the condition holds, checking it on the render thread.
	 */
	public static void waitUntil(String what, long timeoutMillis, final Callable<Boolean> condition)
			throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		// A one-element array carries the result out of the anonymous class, which can only
		// capture final locals.
		final boolean[] holds = new boolean[1];
		while (true) {
			onRenderThread(new Runnable() {
				public void run() {
					try {
						holds[0] = condition.call();
					} catch (Exception e) {
						// Wrapped so the exception reaches onRenderThread's catch and is rethrown
						// here as an AssertionError.
						throw new RuntimeException(e);
					}
				}
			});
			if (holds[0])
				return;
			if (System.currentTimeMillis() > end)
				fail("waiting for " + what + ", the game is in " + Game.gameState);
			Thread.sleep(20);
		}
	}

	/**
	 * Lets n frames pass.
	 */
	public static void frames(int n) throws InterruptedException {
		// Each empty task returns only after the render thread has run its posted tasks, which it
		// does once a frame, so n calls let about n frames pass.
		for (int i = 0; i < n; i++)
			onRenderThread(new Runnable() {
				public void run() {
				}
			});
	}

	/**
	 * What the program printed since the game was first started in this JVM (the stand-ins print
	 * what the platform and billing are asked).
	 */
	public static String printed() {
		return printed.toString();
	}

	/**
	 * True when the application's thread ended within the time.
	 */
	public static boolean ended(long timeoutMillis) throws InterruptedException {
		// Waits up to the timeout for the app thread to end. A timeout of zero would wait forever,
		// as Thread.join(0) does.
		appThread.join(timeoutMillis);
		return !appThread.isAlive();
	}

	/**
	 * Runs r on the render thread, between two frames, and waits for it.
	 */
	public static void onRenderThread(final Runnable r) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		// Throwables are caught on the render thread, so a failing check can't crash the game loop
		// and the latch is always released.
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				try {
					r.run();
				} catch (Throwable t) {
					failure.set(t);
				}
				done.countDown();
			}
		});
		// Must not be called from the render thread, which would wait on itself and fail after 10
		// s.
		assertTrue("the render thread did not run the task", done.await(10, TimeUnit.SECONDS));
		if (failure.get() != null)
			throw new AssertionError(failure.get());
	}

	/**
	 * Runs c on the render thread and returns its result.
	 */
	public static <T> T get(final Callable<T> c) throws InterruptedException {
		final AtomicReference<T> result = new AtomicReference<T>();
		onRenderThread(new Runnable() {
			public void run() {
				try {
					result.set(c.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		// null when c returns null.
		return result.get();
	}

	public static InputProcessor input() {
		// Game.ui is cast to InputProcessor; the cast fails if the current ui is not one.
		return (InputProcessor) Game.ui;
	}

	public static void key(final int keycode) throws InterruptedException {
		onRenderThread(new Runnable() {
			public void run() {
				// Down and up are sent in one task, so the key is pressed and released within one
				// frame.
				input().keyDown(keycode);
				input().keyUp(keycode);
			}
		});
	}

	/**
	 * Drags horizontally from x1 to x2 at height y (game coordinates), one step per frame.
	 */
	public static void swipe(float x1, float y, float x2) throws InterruptedException {
		// Game y grows upward and screen y downward. With a 480-pixel-high window and
		// Settings.height 480, y 80 maps to 480 - 80 = 400.
		final int sy = (int) (Gdx.graphics.getHeight() - y * Gdx.graphics.getHeight() / Settings.height);
		for (int i = 0; i <= 4; i++) {
			// x moves in quarters. swipe(500, 280, 370) touches at 500, 467.5, 435, 402.5 and 370,
			// each in its own task.
			final int sx = (int) ((x1 + (x2 - x1) * i / 4) * Gdx.graphics.getWidth() / Settings.width);
			final int step = i;
			onRenderThread(new Runnable() {
				public void run() {
					if (step == 0)
						input().touchDown(sx, sy, 0, 0);
					else
						input().touchDragged(sx, sy, 0);
					// Step 4 both drags to x2 and releases there.
					if (step == 4)
						input().touchUp(sx, sy, 0, 0);
				}
			});
		}
	}

	/**
	 * Presses at game coordinates (800x480, y up), holds for one frame, and releases.
	 */
	public static void tap(float x, float y) throws InterruptedException {
		// A swipe of zero length, so its five steps press, drag in place and release at one point.
		swipe(x, y, x);
	}
}
