package fi.braretec.daredogs.gameAI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameState;
import fi.braretec.daredogs.desktop.GameDriver;
import fi.braretec.daredogs.enemies.Enemy;
import fi.braretec.daredogs.levels.DaredogsLevel;

/**
 * The AI lab's start from the desktop launcher: its frames fly the level's enemy, F7 runs more
 * steps a frame, and Esc quits.
 */
public class AiLabTest {

	@Test
	public void ailabStartFliesTheEnemyAndEscQuits() throws Exception {
		GameDriver.startFresh("ailab");
		long end = System.currentTimeMillis() + 60000;
		while (AiLab.pointer == null && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue("the lab did not start, the game is in " + Game.gameState, AiLab.pointer != null);
		float slow = advance();
		assertTrue("the enemy did not fly: " + slow, slow > 0);
		press(Keys.F7);
		float fast = advance();
		assertTrue("F7 did not speed the lab up: " + slow + " then " + fast, fast > 4 * slow);
		// a copy, as the lab makes them to fly beside the level's enemy
		final boolean[] shared = new boolean[1];
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				Enemy original = DaredogsLevel.enemy;
				shared[0] = original.copy().getWeapon() == original.getWeapon();
				DaredogsLevel.enemy = original;
			}
		});
		assertFalse("the copy fires the original's weapon", shared[0]);
		press(Keys.ESCAPE);
		assertTrue("the lab did not quit", GameDriver.ended(20000));
		assertEquals(GameState.NOTHING, Game.gameState);
	}

	/**
	 * A key pressed through the input processor, on the render thread.
	 */
	private static void press(final int keycode) throws InterruptedException {
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				Gdx.input.getInputProcessor().keyDown(keycode);
			}
		});
	}

	/**
	 * How far right the level's enemy flies in 300 ms of the lab's frames.
	 */
	private static float advance() throws InterruptedException {
		final float[] x = new float[2];
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				x[0] = DaredogsLevel.enemy.getPositionX();
			}
		});
		Thread.sleep(300);
		GameDriver.onRenderThread(new Runnable() {
			public void run() {
				x[1] = DaredogsLevel.enemy.getPositionX();
			}
		});
		return x[1] - x[0];
	}
}
