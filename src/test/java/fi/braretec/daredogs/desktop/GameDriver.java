package fi.braretec.daredogs.desktop;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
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

	private static Thread appThread;

	/**
	 * Deletes the save files (working directory) and the prefs (user.home), then starts the game.
	 */
	public static void startFresh() {
		Assume.assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64|x86|i[3-6]86"));
		for (String name : new String[] { "savegame", "global", "localFiles.xml", "unlockItems.xml" })
			new File(name).delete();
		new File(System.getProperty("user.home"), ".prefs/prefs").delete();
		start();
	}

	/**
	 * Starts the game with the save files it finds (again, after it quit).
	 */
	public static void start() {
		Assume.assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64|x86|i[3-6]86"));
		DesktopLauncher.main(new String[0]);
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("LWJGL Application"))
				appThread = t;
	}

	public static void waitFor(GameState state, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (Game.gameState != state) {
			if (!appThread.isAlive() || System.currentTimeMillis() > end)
				fail("waiting for " + state + ", the game is in " + Game.gameState
						+ (appThread.isAlive() ? "" : " and has ended"));
			Thread.sleep(20);
		}
	}

	/**
	 * True when the application's thread ended within the time.
	 */
	public static boolean ended(long timeoutMillis) throws InterruptedException {
		appThread.join(timeoutMillis);
		return !appThread.isAlive();
	}

	/**
	 * Runs r on the render thread, between two frames, and waits for it.
	 */
	public static void onRenderThread(final Runnable r) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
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
		return result.get();
	}

	public static InputProcessor input() {
		return (InputProcessor) Game.ui;
	}

	public static void key(final int keycode) throws InterruptedException {
		onRenderThread(new Runnable() {
			public void run() {
				input().keyDown(keycode);
				input().keyUp(keycode);
			}
		});
	}

	/**
	 * Drags horizontally from x1 to x2 at height y (game coordinates), one step per frame.
	 */
	public static void swipe(float x1, float y, float x2) throws InterruptedException {
		final int sy = (int) (Gdx.graphics.getHeight() - y * Gdx.graphics.getHeight() / Settings.height);
		for (int i = 0; i <= 4; i++) {
			final int sx = (int) ((x1 + (x2 - x1) * i / 4) * Gdx.graphics.getWidth() / Settings.width);
			final int step = i;
			onRenderThread(new Runnable() {
				public void run() {
					if (step == 0)
						input().touchDown(sx, sy, 0, 0);
					else
						input().touchDragged(sx, sy, 0);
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
		final int sx = (int) (x * Gdx.graphics.getWidth() / Settings.width);
		final int sy = (int) (Gdx.graphics.getHeight() - y * Gdx.graphics.getHeight() / Settings.height);
		onRenderThread(new Runnable() {
			public void run() {
				input().touchDown(sx, sy, 0, 0);
			}
		});
		onRenderThread(new Runnable() {
			public void run() {
				input().touchUp(sx, sy, 0, 0);
			}
		});
	}
}
