/*
 * Holds GUI state shared by every screen: two fonts, the list of touchable elements that GameInput
 * reads, and the factors between game units and screen pixels. setTranslations must run before any
 * translate or getFromScreen call. loadAssets must run before cutsceneUI or ingameMenu, since
 * those show the buttons it builds. Each UI method first clears the list, which releases the
 * animations of the buttons it held, then loads and lists its own buttons, so only one set is
 * loaded at a time. disposeAll tears everything down and may run more than once.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.ui.StageButton;
import fi.braretec.daredogs.ui.UIelement;

/**
 * Shared GUI resources: the two fonts, the touchable GUI elements currently on screen, and the
 * conversion between game units (Settings.width x Settings.height) and screen pixels.
 */
public class Assets {
	/** The action a GUI element triggers; GameInput performs it. */
	public enum ActionMovement { Skip, Continue, ToggleSound, ToggleMusic }
	/**
	 * Created by loadFonts and set back to null by disposeAll.
	 */
	public static BitmapFont white;
	public static BitmapFont gold;
	/**
	 * Made with the component class, so items is a real UIelement[]: GameInput reads items[i]
	 * through the parameterised type.
	 */
	public static Array<UIelement<ActionMovement>> uiElements = new Array<UIelement<ActionMovement>>(true, 5, UIelement.class);

	// Screen pixels per game unit, cached by setTranslations.
	private static float toScreenX, toScreenY;
	/**
	 * Built once by loadAssets and reused: every show loads a button again, and clearGUI disposes
	 * it.
	 */
	private static StageButton skip, continueButton, sound, music;

	/** Needs Gdx.graphics and Settings.SetScreenSize. */
	public static void setTranslations() {
		// The cast keeps the division in floats. With a 1600 pixel wide window and Settings.width
		// 800, toScreenX is 2, so translateXpos(100) gives 200 and getFromScreenToGameX(200) gives
		// 100.
		toScreenX = Gdx.graphics.getWidth() / (float) Settings.width;
		toScreenY = Gdx.graphics.getHeight() / (float) Settings.height;
	}

	/** libGDX's built-in font; gold is the same font tinted gold. */
	public static void loadFonts() {
		white = new BitmapFont();
		gold = new BitmapFont();
		// RGB 1, 0.84, 0 at full opacity.
		gold.setColor(1f, 0.84f, 0f, 1f);
	}

	/**
	 * Builds the GUI elements that cutsceneUI and ingameMenu put on screen; their animations load
	 * only when they are put there. Needs the parsed library for the health bar.
	 */
	public static void loadAssets() {
		skip = new StageButton(720, 60, "skipButton");
		skip.setBoundingShape(660, 20, 120, 80);
		skip.setAction(ActionMovement.Skip);

		continueButton = new StageButton(400, 260, "continueButton");
		continueButton.setBoundingShape(350, 210, 100, 100);
		continueButton.setAction(ActionMovement.Continue);

		// GameInput finds these two by name to show their on/off frame.
		music = new StageButton(330, 110, "musicIcon");
		music.setBoundingShape(280, 60, 100, 100);
		music.setAction(ActionMovement.ToggleMusic);
		sound = new StageButton(470, 110, "soundIcon");
		sound.setBoundingShape(420, 60, 100, 100);
		sound.setAction(ActionMovement.ToggleSound);

		// Drawn above every unit; a game object, so it is left to the optimizer.
		Unit.healthBar = BraretecAssetLibrary.getAnimation("healthBar", false);
	}

	/** GameInput handles no gameplay action, so play has no GUI elements of its own. */
	public static void gameUI() {
		clearGUI();
	}

	public static void cutsceneUI() {
		clearGUI();
		show(skip);
	}

	public static void ingameMenu() {
		clearGUI();
		show(continueButton);
		show(sound);
		show(music);
		// The off frame is at state time 0.5, as GameInput.checkButtons sets it.
		sound.setStateTime(Settings.soundEnabled ? 0f : 0.5f);
		music.setStateTime(Settings.musicEnabled ? 0f : 0.5f);
	}

	private static void show(StageButton button) {
		button.load();
		button.setTouched(false);
		// GameInput drains the timer of a press only while a pointer is down, so a timer left
		// from the last pause would swallow the next short press.
		button.touchTimer = 0;
		uiElements.add(button);
	}

	/** Empties the list and releases the animations of the buttons it held. */
	public static void clearGUI() {
		// The loop is bounded by size, not items.length, because the slots past size are unused.
		for (int i = 0; i < uiElements.size; i++) {
			if (uiElements.items[i] instanceof StageButton)
				((StageButton) uiElements.items[i]).dispose();
		}
		uiElements.clear();
	}

	/** Called twice on exit (Game.dispose and BraretecAssetLibrary.dispose). */
	public static void disposeAll() {
		clearGUI();
		// The null checks and resets make a second call a no-op for the fonts and the health bar,
		// and clearGUI on an empty list does nothing.
		if (white != null) {
			white.dispose();
			white = null;
		}
		if (gold != null) {
			gold.dispose();
			gold = null;
		}
		if (Unit.healthBar != null) {
			Unit.healthBar.releaseAsset();
			Unit.healthBar = null;
		}
	}

	/** Game units to screen pixels; also scales sizes. */
	public static float translateXpos(float x) {
		// Valid only after setTranslations has set the factors.
		return x * toScreenX;
	}

	public static float translateYpos(float y) {
		return y * toScreenY;
	}

	/** Screen pixels to game units, the inverse of translateXpos. */
	public static float getFromScreenToGameX(float x) {
		// Divides by the same factor, so getFromScreenToGameX(translateXpos(x)) returns x up to
		// float rounding.
		return x / toScreenX;
	}

	public static float getFromScreenToGameY(float y) {
		return y / toScreenY;
	}
}
