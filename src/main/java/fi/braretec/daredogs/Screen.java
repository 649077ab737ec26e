/*
 * Base for menu screens: it keeps a list of StageButtons, sends touch input either to them or to
 * an open popup screen, and turns presses into buttonTouched calls. A press is tracked in three
 * steps: touchDown or touchDragged highlights the button under the finger and keeps it as
 * selectedButton, touchUp marks it touched, and the next updateScreen plays the click sound,
 * passes its name on and resets it. While a popup is open, input and updates go to that popup.
 * setGameGfx must run before any drawing or openPopup, because it sets the shared graphics and
 * creates basicPopup.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.managers.SoundManager;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.ui.StageButton;

public abstract class Screen {
	protected static GameGFX gameGfx;
	public static GenericPopupScreen basicPopup;
	protected Array<StageButton> buttons = new Array<StageButton>(false, 5, StageButton.class);
	private Screen popup;
	/**
	 * Starts true so that the first loadAll loads the buttons and calls loadCustom.
	 */
	private boolean cleanedUp = true;
	protected boolean popupActive = false;
	protected IScreenPopup currentPopup;
	protected StageButton selectedButton;

	public static void setGameGfx (GameGFX gfx) {
		gameGfx = gfx;
		basicPopup = new GenericPopupScreen();
	}

	protected void drawAllButtons() {
		for (StageButton button : buttons) {
			if (button.animationSet()) button.draw(0, 0, gameGfx.gamebatch);
		}
	}

	public void touchUp (float x, float y) {
		if (!popupActive) {
			if (selectedButton != null) {
				selectedButton.setTouched(true);
				selectedButton = null;
			}
			touchUpCustom(x, y);
		}
		else popup.touchUp(x, y);
	}

	public void touchDown (float x, float y) {
		if (!popupActive) {
			for (StageButton button : buttons) {
				// The touch y is flipped against the screen height before the hit test, e.g. a
				// touch at y=100 on a 480-pixel screen is tested at 380.
				if (button.testOverlapPoint(x, Gdx.graphics.getHeight() - y)) {
					button.setStateTime(0.5f);
					selectedButton = button; //a button is selected
					break;
				}
				// Only buttons checked before the first hit reach this reset, because the loop
				// breaks on a hit; if no button is hit, selectedButton ends up null.
				button.setStateTime(0.0f);
				selectedButton = null; //no button is selected
			}
			touchDownCustom(x, y);
		}

		else popup.touchDown(x, y);
	}

	protected void addButton(StageButton button) {
		// Buttons are matched by identity, and each one is loaded as it is added.
		if (!buttons.contains(button, true)) {
			buttons.add(button);
			button.load();
		}
	}

	protected void removeButton(StageButton button) {
		if ( buttons.contains(button, true)) {
			buttons.removeValue(button, true);
		}
	}

	protected boolean ScreenContainsButton(StageButton button) {
		return buttons.contains(button, true);
	}

	public void loadAll() {
		if (cleanedUp) {
			for (StageButton button : buttons) {
				button.load();
			}
			loadCustom();
			cleanedUp = false;
		}
	}

	public void cleanup() {
		for (StageButton button : buttons) {
			button.dispose();
			button.setTouched(false);
			button.setStateTime(0f);
		}

		// Buttons are disposed on every call, but cleanupCustom runs once per loadAll, guarded by
		// the flag.
		if ( !cleanedUp ) {
			cleanupCustom();
			cleanedUp = true;
		}
	}

	public void updateScreen(float deltaTime) {
		if (!popupActive) {
			// An index loop: a button's action may clean the screen up, which iterates the buttons
			// again, and libGDX's Array iterator cannot be nested.
			for (int i = 0; i < buttons.size; i++) {
				StageButton button = buttons.get(i);
				button.canTouch(deltaTime);
				if (button.getTouching()) {
					//play click sound
					SoundManager.playButtonTouchedSound();
					//hand the touched button to the screen to perform operations
					buttonTouched(button.name);
					button.setTouched(false);
					//set the button to being pushed down
					button.touchTimer = 0.5f;
					button.setStateTime(0.5f);
				}
			}
			update(deltaTime);
			draw();
		}
		else {
			draw();
			popup.updateScreen(deltaTime);
			popup.draw();
			// Checked after the popup's own update, so a popup that closes in this frame is
			// handled in this same frame.
			popupActive = currentPopup.stillActive();
			if (!popupActive) {
				popup.cleanup();
				// The popup is cleaned up first, then the caller gets its answer and the id it was
				// opened with.
				popupClosed(currentPopup.getAnswer(), currentPopup.getId());
			}
		}
	}

	protected void drawAllBoundarys() {
		for (StageButton button : buttons) {
			GameGFX.drawBoundary((Rectangle) button.getBoundingShape());
		}
	}

	protected abstract void cleanupCustom();

	protected abstract void loadCustom();

	public abstract void draw();

	protected abstract void update(float deltaTime);

	protected abstract void touchUpCustom(float x, float y);

	protected abstract void touchDownCustom(float x, float y);

	public abstract void buttonTouched(String buttonName);

	public abstract void touchDraggedCustom(float x, float y);

	protected abstract void popupClosed(boolean answer, int id);

	public interface IScreenPopup {
		//things that all popups share
		public boolean back();
		public boolean stillActive();
		public boolean getAnswer();
		public void open(String body, int callerId);
		public int getId();
	}

	protected void openPopup(String text, int id) {
		openCustomPopup(text, id, basicPopup);
	}

	/**
	 * The popup screen must also implement IScreenPopup, or the cast below throws
	 * ClassCastException; it is loaded before open is called.
	 */
	protected void openCustomPopup(String text, int id, Screen popup) {
		popupActive = true;
		this.popup = popup;
		popup.loadAll();
		currentPopup = (IScreenPopup) popup;
		currentPopup.open(text, id);
	}

	public void touchDragged(float x, float y) {
		if (!popupActive) {
			for (StageButton button : buttons) {
				if (button.testOverlapPoint(x, Gdx.graphics.getHeight() - y)) {
					button.setStateTime(0.5f);
					selectedButton = button; //a button is selected
					break;
				}
				button.setStateTime(0.0f);
				selectedButton = null; //no button is selected
			}
			touchDraggedCustom(x,y);
		}
		else popup.touchDragged(x, y);
	}
}
