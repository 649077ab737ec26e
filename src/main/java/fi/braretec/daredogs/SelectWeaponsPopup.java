/*
 * Shows a weapon-choice popup over the shared SelectableWeapons scroll list, rebuilt for the
 * current level end criteria, and forwards every touch to that list. loadCustom rebuilds the list
 * and scrolls it back to the previously chosen type. Tapping the select button commits the item at
 * the list's current scroll position and saves its ordinal to the game mode. The close flag, reset
 * in open and set by the button or back, is what stillActive reports to the screen that hosts the
 * popup.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.ui.StageButton;

public class SelectWeaponsPopup extends Screen implements Screen.IScreenPopup {

	private StageButton select;
	private BraretecAnimation weaponsBG;
	private String availableText;
	private boolean close;
	
	
	public SelectWeaponsPopup() {
		// The name given here is the one buttonTouched compares against, so the two must be
		// changed together.
		select = new StageButton(400, 60, "selectWeaponTextBox");
		select.setBoundingShape(275, 5, 250, 110);
		select.setScale(1, 0.95f);
		addButton(select);
	}

	@Override
	public boolean stillActive() {
		return !close;
	}

	@Override
	public boolean getAnswer() {
		return false;
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public void open(String text, int id) {
		// Clearing close lets a reused popup report active again after an earlier close.
		close = false;
		SelectableWeapons.getInstance().setCallback(null);
	}


	@Override
	public void buttonTouched(String name) {
		if (name.equals("selectWeaponTextBox")){
			close = true;
			// The scroll position is committed first so that getSelectedWeapon returns, and the
			// save records, the item the player scrolled to rather than the earlier selection.
			SelectableWeapons.selectCurrentWeaponPosition();
			DaredogsLevel.gameMode.saveWeaponChoice(SelectableWeapons.getSelectedWeapon().type.ordinal());
		}
		
	}


	@Override
	protected void update(float deltaTime) {
		SelectableWeapons.getInstance().updatePositions();
	}


	@Override
	protected void loadCustom() {
		weaponsBG = BraretecAssetLibrary.getAnimation("selectWeaponPopupBG", true);
		// The current type is read before makeGameModeWeapons clears the list. selectWeapon then
		// restores it, or falls back to the first listed weapon when this mode does not offer it.
		SelectableWeapons.SelectableWeaponType currentW = SelectableWeapons.getSelectedWeapon().type;
		SelectableWeapons.makeGameModeWeapons();
		SelectableWeapons.getInstance().setPosition(400);
		SelectableWeapons.getInstance().sortAndSetSize(250, 150, 400, 270);
		SelectableWeapons.selectWeapon(currentW);
		availableText = "Available for";
		switch (DaredogsLevel.levelEndCriteria) {
		case BOSSFIGHT: availableText += " boss fight"; break;
		case CTF: availableText += " CTB"; break;
		case DOGFIGHT : availableText += " dog fight"; break;
		case HINDENHEIST: availableText += " pirate heist"; break;
		case PIRATESREVENGE: availableText += " revenge"; break;
		case RACE: availableText += " race"; break;
		case SHEEPABDUCTION: availableText += " abduction"; break;
		// Other criteria leave the bare "Available for" prefix.
		default:
			break;
		
		}
	}


	@Override
	protected void cleanupCustom() {
		weaponsBG.releaseAsset();
	}


	@Override
	protected void touchUpCustom(float x, float y) {
		SelectableWeapons.getInstance().touchUp(x, y);
	}


	@Override
	protected void touchDownCustom(float x, float y) {
		SelectableWeapons.getInstance().touchDown(x, y);
	}


	@Override
	public void touchDraggedCustom(float x, float y) {
		SelectableWeapons.getInstance().touchDragged(x, y);
	}
	

	@Override
	public void draw() {
		gameGfx.renderTransparentBox(0.3f);
		SpriteBatch gamebatch = gameGfx.beginGuiBatching();
		weaponsBG.draw(0, 400, 280, 1, 1, 0, gamebatch);
		SelectableWeapons.getInstance().drawAllWithScissors(190, 155, 428, 240, gamebatch);
		SelectableWeapons.getInstance().drawCurrentItemPositionName(400, 200, Assets.gold, gamebatch);
		// The text is centred on (400, 390). For example, a width of 120 starts it at x = 340.
		BitmapFont.TextBounds b = Assets.white.getBounds(availableText);
		Assets.white.draw(gamebatch, availableText, 400- b.width/2, 390-b.height/2);
		drawAllButtons();
		gameGfx.endBatching();
	}


	@Override
	protected void popupClosed(boolean answer, int id) {
		
	}


	@Override
	public boolean back() {
		// Closing through back skips selectCurrentWeaponPosition and the save, so the earlier
		// choice stays in effect.
		close = true;
		return false;
	}

}
