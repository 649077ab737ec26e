/*
 * Implements a popup that shows up to ten lines of text above a yes and a no button and records
 * which one closed it. open stores the id, clears the text, resets the answer and marks the popup
 * active. Yes, no or back then set the answer and clear stillOpen, which stillActive reports. Text
 * may be added from other threads, so addText, clearLines and the drawing loop all lock on the
 * popup.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.ui.StageButton;

/**
 * The yes/no popup: a few lines of text over a box, answered with the yes or no button or closed
 * by back. Screen.basicPopup is one; NotificationPopup, EnterBuddyPopup and
 * InAppPurchasePopupScreen build on it.
 */
public class GenericPopupScreen extends Screen implements Screen.IScreenPopup {
	protected StageButton yes;
	protected StageButton no;
	protected boolean stillOpen;
	/**
	 * addText drops any text past the tenth line.
	 */
	protected String[] lines = new String[10];
	/** Index of the next free line. */
	protected int currentLine;
	private boolean answer;
	private int id;
	private BraretecAnimation background;

	public GenericPopupScreen() {
		yes = new StageButton(300, 170, "yesIcon");
		yes.setBoundingShape(250, 140, 100, 60);
		no = new StageButton(500, 170, "noIcon");
		no.setBoundingShape(450, 140, 100, 60);
		// Screen.basicPopup is built before the library is parsed, when addButton's load would
		// fail, so the buttons are only listed here; loadAll loads them when the popup opens.
		buttons.add(yes);
		buttons.add(no);
	}

	/** Adds a line; null is ignored. Worker threads call this too. */
	public synchronized void addText(String s) {
		if (s != null && currentLine < lines.length)
			lines[currentLine++] = s;
	}

	public synchronized void clearLines() {
		for (int i = 0; i < lines.length; i++)
			lines[i] = null;
		currentLine = 0;
	}

	public void close() {
		stillOpen = false;
	}

	@Override
	public void open(String body, int id) {
		this.id = id;
		answer = false;
		stillOpen = true;
		// Clears the old text before adding the body, so a reopened popup never shows the previous
		// lines.
		clearLines();
		addText(body);
	}

	@Override
	public boolean stillActive() {
		return stillOpen;
	}

	@Override
	public boolean getAnswer() {
		return answer;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public boolean back() {
		// Back counts as no.
		answer = false;
		stillOpen = false;
		return false;
	}

	@Override
	protected void cleanupCustom() {
		background.releaseAsset();
		// Subclasses remove no from the button list while it is loaded, so Screen.cleanup misses
		// it.
		no.dispose();
	}

	@Override
	protected void loadCustom() {
		background = BraretecAssetLibrary.getAnimation("selectWeaponPopupBG", true);
	}

	@Override
	public void draw() {
		SpriteBatch gamebatch = gameGfx.beginGuiBatching();
		background.draw(0, 400, 280, 1, 1, 0, gamebatch);
		float y = 400;
		synchronized (this) {
			// Every line is drawn, not only those below currentLine: InAppPurchasePopupScreen
			// writes a placeholder at currentLine.
			for (String line : lines) {
				if (line == null)
					continue;
				BitmapFont.TextBounds b = Assets.white.drawMultiLine(gamebatch, line, 200, y, 400, BitmapFont.HAlignment.CENTER);
				y -= b.height + Assets.white.getLineHeight() / 2;
			}
		}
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
		// Both buttons close the popup; only yes leaves answer true.
		if (buttonName.equals(yes.name)) {
			answer = true;
			stillOpen = false;
		} else if (buttonName.equals(no.name)) {
			answer = false;
			stillOpen = false;
		}
	}

	@Override
	public void touchDraggedCustom(float x, float y) {
	}

	@Override
	protected void popupClosed(boolean answer, int id) {
	}
}
