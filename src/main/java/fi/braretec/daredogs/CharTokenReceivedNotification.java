/*
 * Draws a "Character token received!" note for Notification. init loads the token and frame
 * animations and zeroes the clock, update advances the clock, display draws the frame, the token
 * and the text, and dispose releases both animations. init must come before the other calls.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;

/**
 * The note shown when a character token is received (Savegame.addCharToken): the token in the
 * "added" frame, as ItemBoughtNotification shows a purchase.
 */
public class CharTokenReceivedNotification implements Notification.Note {

	private static final String TEXT = "Character token received!";
	private float delta;
	private BraretecAnimation token;
	private BraretecAnimation frame;

	@Override
	public void init() {
		delta = 0;
		token = BraretecAssetLibrary.getAnimation("useTokenButton", true);
		frame = BraretecAssetLibrary.getAnimation("addedFrame", true);
	}

	@Override
	public void display(float x, float y, SpriteBatch batch) {
		// Caps y at 65, so the text drawn 70 above it stays at or below 135.
		if (y > 65)
			y = 65;
		frame.draw(delta, x, y, 1.1F, 1.1F, 0.0F, batch);
		token.draw(delta, x - 70, y, 0.8F, 0.0F, batch);
		// The font fades with the batch colour Notification sets.
		Assets.white.setColor(1, 1, 1, batch.getColor().a);
		BitmapFont.TextBounds b = Assets.white.getBounds(TEXT);
		// The text is centred on x by subtracting half its measured width.
		Assets.white.draw(batch, TEXT, x - b.width / 2, y + 70);
		Assets.white.setColor(1, 1, 1, 1);
	}

	@Override
	public void dispose() {
		token.releaseAsset();
		frame.releaseAsset();
	}

	@Override
	public void update(float delta) {
		this.delta += delta;
	}
}
