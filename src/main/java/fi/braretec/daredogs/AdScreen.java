/*
 * Shows the promotion animation across the GUI with a skip and a store button. The constructor
 * builds and registers both buttons, loadCustom fetches the background and cleanupCustom releases
 * it, so draw and cleanup both need a load first. Input reaches the screen only through
 * buttonTouched; update and the touch hooks do nothing.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.ui.StageButton;

/**
 * The game's own promotion, shown in INTERSTITIAL instead of an ad. It has no timer, so it ends
 * only through its buttons: skip goes on to character selection, store to the purchase screen.
 */
public class AdScreen extends Screen {

	private final StageButton skip;
	private final StageButton store;
	private BraretecAnimation background;

	public AdScreen() {
		// The hit box spans 660 to 780 across and 20 to 100 up, around the button's position at
		// 720, 60.
		skip = new StageButton(720, 60, "skipButton");
		skip.setBoundingShape(660, 20, 120, 80);
		addButton(skip);

		store = new StageButton(400, 90, "storeGame");
		// The hit box starts at 300, 15 and is 200 by 150; it is set separately from the 1.2
		// drawing scale.
		store.setBoundingShape(300, 15, 200, 150);
		store.setScale(1.2f, 1.2f);
		addButton(store);
	}

	@Override
	protected void cleanupCustom() {
		background.releaseAsset();
	}

	@Override
	protected void loadCustom() {
		background = BraretecAssetLibrary.getAnimation("ownPromo", true);
	}

	@Override
	public void draw() {
		SpriteBatch gamebatch = gameGfx.beginGuiBatching();
		// The state time is fixed at 0, and the background is drawn at 400, 240 with scale 1 and
		// no rotation.
		background.draw(0, 400, 240, 1, 1, 0, gamebatch);
		drawAllButtons();
		gameGfx.endBatching();
	}

	@Override
	protected void update(float deltaTime) {
	}

	@Override
	protected void touchUpCustom(float x, float y) {
	}

	@Override
	protected void touchDownCustom(float x, float y) {
	}

	@Override
	public void buttonTouched(String buttonName) {
		// Skip ends the promotion on the next INTERSTITIAL frame, store leaves at once. The screen
		// stays loaded until Game.cleanup.
		if (buttonName.equals(skip.name))
			InterstitialHelper.skipPromo();
		else if (buttonName.equals(store.name))
			InterstitialHelper.gotoStore();
	}

	@Override
	public void touchDraggedCustom(float x, float y) {
	}

	@Override
	protected void popupClosed(boolean answer, int id) {
	}
}
