/*
 * Starts the game fresh from the launcher, waits for the main menu and quits with Esc. The quit
 * must end the app thread, set Game.gameState to NOTHING, and write the savegame and global files,
 * which startFresh deleted beforehand.
 */
package fi.braretec.daredogs.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameState;

/**
 * The game's start from the desktop launcher, and its quit from the main menu.
 */
public class DesktopLauncherTest {

	@Test
	public void startReachesMenuAndEscQuits() throws Exception {
		GameDriver.startFresh();
		GameDriver.waitFor(GameState.MENU, 60000);
		GameDriver.key(Keys.ESCAPE);
		assertTrue("the game did not quit", GameDriver.ended(20000));
		assertEquals(GameState.NOTHING, Game.gameState);
		assertTrue(new File("savegame").exists());
		assertTrue(new File("global").exists());
	}
}
