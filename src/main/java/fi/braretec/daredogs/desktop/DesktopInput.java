/*
 * Turns libGDX desktop events into the game's input. A touch registers, moves or frees its pointer
 * in GameInput, then goes on to the screen in Game.fadeScreenToRender. Two key pairs map to back
 * and to the in-game menu. Touch events always report themselves handled; unmapped keys, key
 * releases, typing, mouse moves and scrolling do not.
 */
package fi.braretec.daredogs.desktop;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameState;
import fi.braretec.daredogs.ui.GameInput;

/**
 * Mouse and keyboard for the game on desktop. Pressed pointers stay registered until released,
 * and presses are also handed to the screen shown. Esc (or BACK) goes back, P (or MENU) opens
 * and closes the in-game menu.
 */
public class DesktopInput extends GameInput implements InputProcessor {

	public DesktopInput() {
		super(10);
	}

	public boolean keyDown(int keycode) {
		if (keycode == Keys.ESCAPE || keycode == Keys.BACK)
			back();
		else if (keycode == Keys.P || keycode == Keys.MENU)
			openIngameMenu();
		else
			return false;
		return true;
	}

	public boolean keyUp(int keycode) {
		return false;
	}

	public boolean keyTyped(char character) {
		return false;
	}

	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// The pointer is registered even while the screen fades out; only the hand-off to the
		// screen is held back.
		add(pointer, screenX, screenY);
		if (screenShown())
			Game.fadeScreenToRender.touchDown(screenX, screenY);
		return true;
	}

	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// The pointer is freed before the screen sees the release.
		free(pointer);
		if (screenShown())
			Game.fadeScreenToRender.touchUp(screenX, screenY);
		return true;
	}

	public boolean touchDragged(int screenX, int screenY, int pointer) {
		update(pointer, screenX, screenY);
		if (screenShown())
			Game.fadeScreenToRender.touchDragged(screenX, screenY);
		return true;
	}

	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	public boolean scrolled(int amount) {
		return false;
	}

	/**
	 * While fading out, the screen being left is still set, and a touch recorded then would fire
	 * when it is shown again.
	 */
	private boolean screenShown() {
		return Game.fadeScreenToRender != null && Game.gameState != GameState.FADEOUT;
	}
}
