/*
 * Shows a tutorial popup: a character animation beside a speech cloud whose text is revealed by
 * the shared static Textplayback, under a pulsing "Tap here to continue" prompt. open() configures
 * Textplayback and starts a one-second delay. update advances the text, the character's animation
 * time, the delay and the prompt's alpha. After the delay, a touch inside tapBounds closes the
 * popup with a true answer, and the "yesIcon" button does the same at any time. cleanupCustom
 * releases both animations and restores Textplayback's tint.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Library.Textplayback;
import fi.braretec.daredogs.maths.MathHelp;
import fi.braretec.daredogs.physics.Rectangle;

public class TutorialPopup extends Screen implements Screen.IScreenPopup{

	private BraretecAnimation bg, logan;
	/**
	 * Sign of the prompt's alpha change per second; it flips at each bound so alpha swings between
	 * 0.2 and 1.
	 */
	private float direction = -1f;
	private Color tapColor = MathHelp.newColorFromHex("003366");
	private Color textColor;
	private float timeToLive;
	private boolean stillOpen, lastAnswer;
	private int id;
	private float loganDelta;
	private Rectangle tapBounds;
	
	public TutorialPopup(){
		tapColor.a = 1;
		textColor = MathHelp.newColorFromHex("1a1a1a");
		textColor.a = 1;
		
		// Tap target in translated coordinates; touches are tested against it only after their y
		// is flipped in the touch handlers.
		tapBounds = new Rectangle(Assets.translateXpos(250), Assets.translateYpos(50), Assets.translateXpos(450), Assets.translateYpos(150));
	}
	
	@Override
	public void buttonTouched(String ID) {
		if(ID.equals("yesIcon")){
			lastAnswer = true;
			stillOpen = false;
		}
	}

	@Override
	protected void update(float deltatime) {
		Textplayback.update(deltatime);
		
		// The character animation freezes at time 0 once all text is shown; until then it runs at
		// twice real time.
		if(Textplayback.getDoneWithText()){
			loganDelta = 0f;
		}else loganDelta += 2f*deltatime;
		
		timeToLive -= deltatime;
		
		// Example: alpha 0.25, direction -1, delta 0.1 gives 0.15, which is clamped to 0.2 and
		// turns direction to +1.
		tapColor.a += direction*deltatime;
		if(tapColor.a < 0.2f){
			tapColor.a = 0.2f;
			direction = -direction;
		}else if(tapColor.a > 1f){
			tapColor.a = 1f;
			direction = -direction;
		}
	}

	@Override
	protected void loadCustom() {
		bg = BraretecAssetLibrary.getAnimation("talkingCloud", true);
		logan = BraretecAssetLibrary.getAnimation("loganTutorial", true);
	}

	@Override
	protected void cleanupCustom() {
		bg.releaseAsset();
		logan.releaseAsset();
		Textplayback.release();
		// Textplayback is static and shared, so its tint goes back to white rather than keeping
		// textColor for later users.
		Textplayback.setColorTint(1, 1, 1, 1);
	}

	@Override
	protected void touchUpCustom(float x, float y) {
		// Touch y is measured from the top, so it is flipped to a bottom origin. Taps in the first
		// second after open() are ignored because timeToLive is still positive.
		if(timeToLive < 0 && tapBounds.overlapPoint(x, Gdx.graphics.getHeight()-y)){
			lastAnswer = true;
			stillOpen = false;
		}
	}

	@Override
	protected void touchDownCustom(float x, float y) {
		if(timeToLive < 0 && tapBounds.overlapPoint(x, Gdx.graphics.getHeight()-y)){
			lastAnswer = true;
			stillOpen = false;
		}
	}

	@Override
	public void touchDraggedCustom(float x, float y) {
		
	}

	@Override
	public void draw() {
		SpriteBatch gamebatch = gameGfx.beginGuiBatching();
		logan.draw(loganDelta, 110, 260, gamebatch);
		
		gamebatch.setColor(1,1,1,0.75f);
		bg.draw(0, 420, 230, gamebatch);
		gamebatch.setColor(1,1,1,1);
		Textplayback.render(340, 440, gamebatch);
		
		Assets.white.setColor(tapColor);
		Assets.white.draw(gamebatch, "Tap here to continue", 300, 140);
		Assets.white.setColor(1,1,1,1);
		
		drawAllButtons();
		gameGfx.endBatching();
	}

	@Override
	public boolean stillActive() {
		return stillOpen;
	}

	@Override
	public void open(String text, int id) {
		this.id = id;
		stillOpen = true;
		
		Textplayback.setPosition(80, 0);
		Textplayback.setSize(385, 7);
		Textplayback.clear();	
		Textplayback.setFont(Assets.white);
		Textplayback.setColorTint(textColor);
		Textplayback.setTaken(text, 0.02f, true);

		// Grace period in seconds before taps on the prompt count.
		timeToLive = 1f;
		
	}

	@Override
	protected void popupClosed(boolean answer, int id) {}

	@Override
	public boolean getAnswer() {
		return lastAnswer;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public boolean back() {
		// Closes the popup without touching lastAnswer, so getAnswer still reports the previous
		// value.
		stillOpen = false;
		return false;
	}
	
}
