package fi.braretec.daredogs.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Settings;

import java.util.Currency;
import java.util.Locale;

/**
 * Starts the game in an 800x480 desktop window. The platform flags come from the system
 * properties daredogs.store, daredogs.gamewall and daredogs.buddycode (true when not set).
 * The game reads its data from the working directory or the classpath and writes its save files
 * into the working directory.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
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
				new DesktopPlatform());
		game.setInput(new DesktopInput());
		new LwjglApplication(game, cfg);
	}

	private static boolean flag(String name) {
		return Boolean.parseBoolean(System.getProperty(name, "true"));
	}
}
