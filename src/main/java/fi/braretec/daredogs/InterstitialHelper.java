/*
 * Decides when a full-screen ad or the game's own promo appears between rounds. update()
 * accumulates a timer that counts toward adTime, and showInterstitial evaluates once per cycle
 * whether to show. endInterstitial resets that cycle and returns the game to CHOOSECHAR. The
 * static self reference lets the static callbacks reach the most recently constructed instance.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.graphics.GameModeStatus;

public class InterstitialHelper {
	private float adTime;
	private float interstitialTime;
	private boolean showInterstitial = false;
	private boolean evaluated = false;
	private boolean promoOrInter;
	private boolean promoOrInterDrawn;
	private int lastChallenge = -1;
	private int lastShownAtlevel;
	private boolean firstTime;
	private boolean noTimer; //keeps the timer at zero
	/**
	 * Set by the constructor, so only the latest instance receives skipPromo, gotoStore and
	 * InterstitialClicked; those calls do nothing while it is null.
	 */
	private static InterstitialHelper self;
	private boolean interstitialLaunched;

	public InterstitialHelper(float time) {
		self = this;
		this.firstTime = true;
		this.adTime = time;
		promoOrInterDrawn = false;
	}

	public boolean showInterstitial() {
		// The very first call never shows an ad, and once the timer reaches adTime the cycle ends.
		if (firstTime || !Settings.showAds() || interstitialTime >= adTime) {
			endInterstitial();
			return false;
		}
		if (!evaluated) {
			evaluated = true;
			// No ad is shown twice for the same level; lastShownAtlevel starts at 0.
			if (GameProgression.getLevel() == lastShownAtlevel) {
				endInterstitial();
				return false;
			}
			lastShownAtlevel = GameProgression.getLevel();
			showInterstitial = true;
		}
		// noTimer pins the timer at zero, so the ad stays until it is skipped or clicked.
		if (noTimer) {
			interstitialTime = 0;
		}
		return showInterstitial;
	}

	/**
	 * lastChallenge starts at -1, so the first call returns true and sets it to 1; the next two
	 * calls return false (0, then -1), and the one after that returns true again.
	 */
	public boolean showChallengeInterstitial() {
		if (lastChallenge < 0 && Settings.showAds()) {
			lastChallenge = 1;
		} else {
			lastChallenge--;
			return false;
		}
		return true;
	}

	public void endInterstitial() {
		Game.gameState = GameState.CHOOSECHAR;
		interstitialTime = 0;
		evaluated = false;
		showInterstitial = false;
		firstTime = false;
		promoOrInterDrawn = false;
		noTimer = false;
		interstitialLaunched = false;
	}

	public void update(float deltaTime) {
		interstitialTime += deltaTime;

	}

	//own promo is shown past level 1 or once the user has rated, without a timer
	public boolean showOwnPromo() {
		if (GameProgression.getLevel() > 1) {
			noTimer = true;
		} else if (Settings.globals.userHasRated()) {
			noTimer = true;
		} else {
			noTimer = false;
			return false;
		}
		return true;
	}

	private void endPromoAndGotoStore() {
		endInterstitial();
		Game.nextState = GameState.CHOOSECHAR;
		Game.gameState = GameState.INAPPPURCHASE;
	}

	/**
	 * Pushes the timer to adTime, so the next showInterstitial call ends the cycle.
	 */
	public static void skipPromo() {
		if (self != null) {
			self.interstitialTime = self.adTime;
			self.noTimer = false;
		}
	}

	public static void gotoStore() {
		if (self != null) {
			self.endPromoAndGotoStore();
		}
	}

	public static void InterstitialClicked() {
		// Clicks are ignored in challenge mode.
		if (self != null && !GameProgression.challengeMode) {
			self.interstitialTime = self.adTime;
			self.noTimer = false;
			self.endInterstitial();
		}
	}

	public void drawTimeLeft() {
		SpriteBatch gamebatch = GameGFX.self.beginGuiBatching();
		// The int cast truncates, e.g. adTime 5 and a timer of 1.3 shows 3.
		GameModeStatus.batchDrawNumber(760, 70, (int) (adTime - interstitialTime), gamebatch);
		GameGFX.self.endBatching();
	}

	public boolean showInterOrPromo(boolean interstitialReady) {
		if (!promoOrInterDrawn) {
			promoOrInterDrawn = true;
			if (interstitialReady) {
				// Decided once per cycle: when an ad is ready, the promo is chosen 10% of the
				// time; otherwise the promo is always used.
				promoOrInter = random.rand.nextFloat() < .1f;
			} else {
				promoOrInter = true;
			}
		}
		return promoOrInter;
	}

	public void launchInterstitial() {
		// Keeps repeated calls in one cycle from launching the ad again; endInterstitial clears
		// the guard.
		if (!interstitialLaunched) {
			Game.iCPC.showInterstitial();
			interstitialLaunched = true;
		}
	}

}
