package fi.braretec.daredogs.desktop;

import fi.braretec.daredogs.Game;
import fi.braretec.net.AssetRequest;
import fi.braretec.security.databaseTest;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for the phone platform: ads, placements, interstitials, more games, feedback, survey,
 * share and backup/restore only print what was asked. No interstitial is ready, unless the system
 * property daredogs.interstitial is true (or a test sets interstitialReady): then the game shows
 * its countdown while the platform would show the ad. The version (system property
 * daredogs.version, default 1.0) names the asset server's version folder; the device id (system
 * property daredogs.deviceid) defaults to one made from this machine's host and user names.
 * Asset requests go over TCP to the asset server.
 */
public class DesktopPlatform implements Game.IcrossPlatformCallback {

	public static boolean interstitialReady = Boolean.getBoolean("daredogs.interstitial");
	private final String deviceId;
	private Boolean adsShown;

	public DesktopPlatform() {
		String host;
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			host = "localhost";
		}
		deviceId = System.getProperty("daredogs.deviceid",
				"desktop" + Integer.toHexString((host + System.getProperty("user.name")).hashCode()));
	}

	private static void print(String what) {
		System.out.println("platform: " + what);
	}

	public void openPlayHaven() {
		print("openPlayHaven");
	}

	public void backupGameData() {
		print("backupGameData");
	}

	public void restoreGameData() {
		print("restoreGameData");
	}

	public void requestAd() {
		print("requestAd");
	}

	public void showPlacement(String placement) {
		print("showPlacement " + placement);
	}

	public void preloadPlacement(String placement) {
		print("preloadPlacement " + placement);
	}

	public void loadNewInterstitial() {
		print("loadNewInterstitial");
	}

	public void showInterstitial() {
		print("showInterstitial");
	}

	public boolean interstitialReady() {
		return interstitialReady;
	}

	public void showMoreGames() {
		print("showMoreGames");
	}

	/**
	 * Called on every frame of some screens, so only a change is printed.
	 */
	public void showAds(boolean active) {
		if (adsShown == null || adsShown != active)
			print("showAds " + active);
		adsShown = active;
	}

	public void openFeedback() {
		print("openFeedback");
	}

	public void openSurvey() {
		print("openSurvey");
	}

	public String getVersion() {
		return System.getProperty("daredogs.version", "1.0");
	}

	public String getDeviceId() {
		return deviceId;
	}

	public AssetRequest.AssetSocket getNewAssetSocket() {
		return databaseTest.makeAssetSocket();
	}

	public void share(String text, boolean getRid) {
		print("share " + text);
	}
}
