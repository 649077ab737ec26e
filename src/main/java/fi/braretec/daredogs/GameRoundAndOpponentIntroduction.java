/*
 * Loads and draws the round counter, the opponent's plane and the opponent's name as one panel,
 * and turns enemy definitions into challenge menu items. load picks the enemy from
 * BraretecAssetLibrary.enemies and the round animation from the save, and draw must follow load.
 * draw advances its own clock, which only the plane uses; the round graphic stays at state time 0.
 * dispose releases both animations.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.XmlReader;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.ui.ScrollListItem;

/**
 * The round and next-opponent panel on the first page of character selection, drawn by the game
 * mode's info screen. Also makes the opponent items of the challenge menu.
 */
public class GameRoundAndOpponentIntroduction {

	private BraretecAnimation plane;
	private BraretecAnimation round;
	private String opponentName;
	private float time;

	/**
	 * Loads the current opponent of campaign c (enemy getLevel(), offset by 26 in secondWind) and
	 * the current round.
	 */
	public void load(GameProgression.Campaign c) {
		// The level comes from GameProgression's current campaign, and c only adds the offset, so
		// secondWind level 3 reads enemies.items[29].
		int index = GameProgression.getLevel();
		if (c == GameProgression.Campaign.secondWind)
			index += 26;
		XmlReader.Element enemy = BraretecAssetLibrary.enemies.items[index];
		opponentName = enemy.getAttribute("name");
		plane = BraretecAssetLibrary.getAnimation(enemy.getAttribute("planeName"), true);
		// Round 2, for example, loads the animation named round2of3.
		round = BraretecAssetLibrary.getAnimation("round" + GameProgression.currentGame.getCurrentRound() + "of3", true);
		time = 0;
	}

	/**
	 * Draws into the caller's open batch at panel offset (x, y), faded by alpha; the batch and the
	 * font are left opaque.
	 */
	public void draw(float x, float y, float deltaTime, float alpha, SpriteBatch batch) {
		time += deltaTime;
		batch.setColor(1f, 1f, 1f, alpha);
		round.drawClipping(0, x + 100, y + 310, 0.8f, 0.8f, 0, batch);
		plane.drawClipping(time, x + 100, y + 210, 1, 1, 0, batch);
		batch.setColor(1f, 1f, 1f, 1f);
		Assets.white.setColor(1f, 1f, 1f, alpha);
		BitmapFont.TextBounds b = Assets.white.getBounds(opponentName);
		// Centred on x + 100, the same column as both animations.
		Assets.white.draw(batch, opponentName, x + 100 - b.width / 2, y + 130);
		Assets.white.setColor(1f, 1f, 1f, 1f);
	}

	public void dispose() {
		// The null checks and resets let dispose run before load, or twice.
		if (plane != null) {
			plane.releaseAsset();
			plane = null;
		}
		if (round != null) {
			round.releaseAsset();
			round = null;
		}
	}

	/**
	 * The challenge menu's item for an enemy definition. Its name is the enemy's name, which Menu
	 * hands to DaredogsLevel.makeSpecificEnemy.
	 */
	public static ScrollListItem getOpponent(XmlReader.Element enemy) {
		return new ScrollListItem(enemy.getAttribute("planeName"), enemy.getAttribute("name"));
	}
}
