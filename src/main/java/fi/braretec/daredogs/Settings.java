/*
 * Holds the game's process-wide settings as static fields: screen size, feature flags, audio
 * switches and volumes, and a GlobalSettings object. loadSettings reads them from the libGDX
 * "prefs" preferences, and save writes them back along with the running version string, so the
 * next load can report through updated() whether the version changed. The toggle methods flip the
 * audio flags and start or stop playback through the music and sound managers.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import fi.braretec.daredogs.managers.MusicManager;
import fi.braretec.daredogs.managers.SoundManager;

import java.util.concurrent.ExecutorService;

public class Settings {

	public static boolean disposeTexturePixmapsOnLoad = true;

	public static boolean saveOptimizedRegionPixmaps = true;

	public static int width, height;
	/**
	 * Half the screen size, set only by SetScreenSize.
	 */
	public static float screenW2, screenH2;
	public static boolean startWithNosounds;
	public static boolean writePngs;
	public static boolean fullVersion;
	public static boolean StoreAvailable;
	public static boolean GameWallAvailable;
	public static boolean BuddyCodeAvailable;

	public static GlobalSettings globals;
	public static LocalSettings locals;
	public static boolean soundEnabled;
	public static boolean musicEnabled;
	public static float soundVolume;
	public static float musicVolume;
	private static boolean updated;
	private static boolean firstTime;
	private static boolean buddyCodeEntered;
	public static boolean restoreTransactions;

	public interface LocalSettings {
		public String getCountry();

		public String getCurrencySymbol();
	}

	/**
	 * With no "notFirstTime" key, this counts as a first run: defaults are used and
	 * restoreTransactions is set to true. Otherwise the stored values are read. startWithNosounds
	 * then overrides both audio flags in either case.
	 */
	public static void loadSettings() {
		restoreTransactions = false;
		Preferences prefs = Gdx.app.getPreferences("prefs");
		boolean playedBefore = prefs.getBoolean("notFirstTime");
		if (playedBefore) {
			musicEnabled = prefs.getBoolean("music");
			soundEnabled = prefs.getBoolean("sound");
			soundVolume = prefs.getFloat("soundVolume", 0.5f);
			musicVolume = prefs.getFloat("musicVolume", 0.5f);
			restoreTransactions = prefs.getBoolean("restoreTransactions");
			buddyCodeEntered = prefs.getBoolean("code");
			globals = GlobalSettings.load();
			String oldversion = prefs.getString("v");
			// updated becomes true whenever the stored version differs from the running one.
			if (oldversion.equals(Game.iCPC.getVersion()))
				updated = false;
			else
				updated = true;
			firstTime = false;
		} else {
			firstTime = true;
			buddyCodeEntered = false;
			soundEnabled = true;
			musicEnabled = true;
			soundVolume = 0.5f;
			musicVolume = 0.5f;
			globals = new GlobalSettings();
			restoreTransactions = true;
		}
		if (startWithNosounds) {
			soundEnabled = false;
			musicEnabled = false;
		}
	}

	public static boolean restoreTransactions() {
		return restoreTransactions;
	}

	public static void SetScreenSize(int w, int h) {
		width = w;
		height = h;
		// The division is on ints before widening, so a width of 801 gives 400.0, not 400.5.
		screenW2 = (width / 2);
		screenH2 = (height / 2);

	}

	public static void save() {
		Preferences prefs = Gdx.app.getPreferences("prefs");
		prefs.putBoolean("music", musicEnabled);
		prefs.putBoolean("sound", soundEnabled);
		prefs.putBoolean("code", buddyCodeEntered);
		// Once this key is saved, the next loadSettings reads stored values instead of defaults.
		prefs.putBoolean("notFirstTime", true);
		prefs.putBoolean("restoreTransactions", restoreTransactions);
		prefs.putFloat("musicVolume", musicVolume);
		prefs.putFloat("soundVolume", soundVolume);
		prefs.putString("v", Game.iCPC.getVersion());
		prefs.flush();
		if (globals != null)
			globals.save();
	}

	public static boolean toggleMusic() {
		musicEnabled = !musicEnabled;
		if (!musicEnabled)
			MusicManager.Stop();
		else
			MusicManager.PlayAndLooping();
		return musicEnabled;
	}

	public static boolean toggleSound() {
		// Sounds are stopped only when switching off; switching on plays nothing immediately.
		if (soundEnabled) {
			SoundManager.stopAll();
		}
		soundEnabled = !soundEnabled;
		return soundEnabled;
	}

	public static boolean showAds() {
		// Ads are shown only when globals is loaded and adsOff is zero, so a null globals means no
		// ads.
		if (globals != null && globals.adsOff==0)
			return true;
		return false;
	}

	public static boolean updated() {
		return updated;
	}

	public static boolean firstTime() {
		return firstTime;
	}

	public static void SendData(ExecutorService exec) {
		if (globals == null || GameProgression.currentGame == null)
			return;
		globals.sendData(GameProgression.currentGame, exec);
	}

	/**
	 * Synchronized together with getBuddyCodeEntered. Loads globals lazily if needed, then records
	 * the unlock and saves it at once.
	 */
	public synchronized static void codeEntered() {
		buddyCodeEntered = true;
		if (globals == null) {
			globals = GlobalSettings.load();
			System.out.println("loading globals");
		}
		globals.incrementFreeUnlocks();
		globals.installedToken();
		globals.save();
	}

	public synchronized static boolean getBuddyCodeEntered() {
		return buddyCodeEntered;
	}

	public static void drawAB() {
		if (random.getChance())
			globals.setB();
	}

	public static boolean getAB() {
		return globals.getB();
	}
}
