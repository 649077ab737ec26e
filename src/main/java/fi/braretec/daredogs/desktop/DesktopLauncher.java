/*
 * Configures a fixed 800x480 window, fills Settings with the locale's country, its currency symbol
 * and the three platform flags, and starts Game with the desktop math, purchase and platform
 * helpers. With the ailab argument, the Game subclass checks the state every frame. On MENU it
 * loads a race challenge and jumps to CLEANCHARSEL; on GETREADY it starts the AI lab and replaces
 * the game's run mode. Clearing aiLab in startAiLab makes both hooks fire only once.
 */
package fi.braretec.daredogs.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.GameState;
import fi.braretec.daredogs.Settings;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.gameAI.AiLab;
import fi.braretec.daredogs.levels.DaredogsLevel;

import java.util.Currency;
import java.util.Locale;

/**
 * Starts the game in an 800x480 desktop window. The platform flags come from the system
 * properties daredogs.store, daredogs.gamewall and daredogs.buddycode (true when not set).
 * The game reads its data from the working directory or the classpath and writes its save files
 * into the working directory. The argument "ailab" starts the AI lab in place of the menu.
 */
public class DesktopLauncher {

	private static boolean aiLab;

	public static void main(String[] args) {
		// Only an exact first argument of ailab turns this on; further arguments are ignored.
		aiLab = args.length > 0 && args[0].equals("ailab");
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.title = "Daredogs";
		cfg.width = 800;
		cfg.height = 480;
		// Button hit boxes are converted to screen pixels once, so the size must not change.
		cfg.resizable = false;
		// The game draws through GL10, which a GL20 context does not offer.
		cfg.useGL20 = false;
		// The game quits itself; the process then ends with its last thread.
		cfg.forceExit = false;

		final Locale locale = Locale.getDefault();
		Settings.locals = new Settings.LocalSettings() {
			public String getCountry() {
				return locale.getCountry();
			}

			public String getCurrencySymbol() {
				// A locale without a country has no currency.
				try {
					return Currency.getInstance(locale).getSymbol(locale);
				} catch (IllegalArgumentException e) {
					return "";
				}
			}
		};
		Settings.StoreAvailable = flag("daredogs.store");
		Settings.GameWallAvailable = flag("daredogs.gamewall");
		Settings.BuddyCodeAvailable = flag("daredogs.buddycode");

		Game game = new Game(800, 480, false, new DesktopMath(), new DesktopPurchases(),
				new DesktopPlatform()) {
			public void render() {
				if (aiLab && gameState == GameState.MENU)
					loadAiLabLevel();
				if (aiLab && gameState == GameState.GETREADY)
					startAiLab();
				super.render();
			}
		};
		game.setInput(new DesktopInput());
		new LwjglApplication(game, cfg);
	}

	/**
	 * Once INTRO has loaded the library, loads the race challenge against the first opponent as
	 * the menu's challenge flow does, and goes on to the game's own loading of the round.
	 */
	private static void loadAiLabLevel() {
		DaredogsLevel.cleanup();
		DaredogsLevel.prepareChallenge("Race", 3);
		GameProgression.setDiff(0);
		DaredogsLevel.makeChallenge(0);
		DaredogsLevel.makeSpecificEnemy("Ajax", 0);
		DaredogsLevel.makeCollisionMaps();
		// Leaving MENU here stops render from calling this method again.
		Game.gameState = GameState.CLEANCHARSEL;
	}

	/**
	 * In place of the round's get-ready, hands every frame and the keys to the AI lab. Its Esc
	 * sets Game.QUIT, and the game then quits through EXIT.
	 */
	private static void startAiLab() {
		// Cleared first, so render never starts a second lab.
		aiLab = false;
		new AiLab(800, 480).makeEnemies();
		// From here the keys and pointer go to the AI lab, not to DesktopInput.
		Gdx.input.setInputProcessor(AiLab.pointer);
		Game.runMode = new Game.RunMode() {
			public void run() {
				if (Game.QUIT) {
					Game.gameState = GameState.EXIT;
					// Restoring gameSwitch hands the frames back to the game so that EXIT can run.
					Game.runMode = Game.gameSwitch;
				} else {
					// Reloads what a lost focus suspended, one region a frame.
					BraretecAssetLibrary.processOneFromQueue();
					AiLab.update();
				}
			}
		};
	}

	private static boolean flag(String name) {
		// A missing property reads as true; any value other than true, in any letter case, reads
		// as false.
		return Boolean.parseBoolean(System.getProperty(name, "true"));
	}
}
