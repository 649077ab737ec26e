/*
 * Tracks up to a fixed number of active touch pointers. Once per frame, CheckTouch passes each
 * pointer's position to every element in Assets.uiElements, to the steering control and to the
 * weapons control, then runs the actions of the elements left touched. Pointer ids and their
 * coordinates sit in parallel arrays that add and free keep packed, and size counts the live
 * entries. openIngameMenu, back and the Continue action all use the static game, so setGame has to
 * run first.
 */
package fi.braretec.daredogs.ui;

import com.badlogic.gdx.Gdx;

import fi.braretec.daredogs.Assets;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.GameState;
import fi.braretec.daredogs.Settings;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.SoundManager;

public class GameInput {


	/**
	 * Static, so a single setGame call serves every GameInput instance.
	 */
	protected static Game game;
	protected final int []pointers;
	final protected float [] positions;
	protected int size;
	
	public GameInput(int size) {
		pointers = new int[size];
		// Holds x,y pairs: the pointer in pointers[i] has its x at index 2*i and its y at 2*i+1.
		positions = new float [size*2];
		this.size = 0;
	}
	
	//Should be called before calling anything else!
	public void setGame(Game g) {
		game = g;
	}

	protected int findPointer(int find)
	{
		for(int i = 0; i< size; i++)
			if(pointers[i] == find)
				return i;
		// Only the first size entries are searched, and -1 makes update and free do nothing for an
		// unknown id.
		return -1;
	}
	protected void update(int pointer, float x, float y)
	{
		int pos = findPointer(pointer);
		if(pos >= 0){
			positions[pos*2] = x;
			positions[pos*2 + 1] = y;
		}
	}
	protected void add(int pointer, float x, float y)
	{
		// When every slot is in use, the new pointer is dropped without notice.
		if(size < pointers.length){
			positions[size*2] = x;
			positions[size*2+1] = y;
			pointers[size++] = pointer;
		}
	}
	protected void free(int free)
	{
		int found = findPointer(free);
		if(found >= 0){
			// Swap-remove: the last live entry moves into the freed slot, so other pointers can
			// change index. Example: ids [4,7,9] after free(4) become [9,7].
			size--;
			pointers[found] = pointers[size];
			pointers[size] = -1;
			positions[found*2] = positions[size*2];
			positions[found*2 + 1] = positions[size*2+1];
		}
	}
	protected float getPositionX(int i)
	{
		return positions[i*2];
	}
	protected float getPositionY(int i)
	{
		return positions[i*2+1];
	}
	
	
	private void UpdateMovement() {
		for (int i = 0; i	 < Assets.uiElements.size; ++i) {
			UIelement<Assets.ActionMovement> element = Assets.uiElements.items[i];
			if (element.getTouching()) {
				Assets.ActionMovement action = element.getAction();
				switch (action) {
				case Skip:
					DaredogsLevel.cs.setAsFinished();
					Settings.globals.csSkipped++;
					break;
				case Continue:
					game.continueFromPause();
					break;
				case ToggleSound:
					Settings.toggleSound(); break;
				case ToggleMusic:
					Settings.toggleMusic(); break;
				default:
					break;
				}
				// Starts a half-second cooldown that StageButton.canTouch counts down, clearing
				// touches while it is positive, so a held finger doesn't repeat the action every
				// frame.
				if(element.getClass() == StageButton.class){
					StageButton b = (StageButton) element;
					b.touchTimer = 0.5f;
				}
				// Clearing the flag means a detected touch acts once and must be detected again to
				// act again.
				element.setTouched(false);
			}
		}
		// update movement every frame
		Game.player.rotatePlayer(Game.steering.getValue());
	}
	
	private void checkButtons(float x, float y){
		for (int i = 0; i	 < Assets.uiElements.size; ++i) {
			UIelement<Assets.ActionMovement> element = Assets.uiElements.items[i];
			if(element.testOverlapPoint(x, y)){
				element.setTouched(true);
				element.setTextureTime(30);
			}
			// canTouch runs after the overlap test, so a cooldown or a disabled button overrides
			// the touched flag just set.
			if(element.getClass() == StageButton.class){
				StageButton b = (StageButton) element;
				b.canTouch(Gdx.graphics.getDeltaTime());
				// The music and sound icons show the frame at state time 0.5 when their setting is
				// off and 0 when it is on.
				if(b.getAnimationName().equals("musicIcon")){
					if(!Settings.musicEnabled){
						b.setStateTime(0.5f);
					}else{
						b.setStateTime(0f);
					}
				}else if(b.getAnimationName().equals("soundIcon")){
					if(!Settings.soundEnabled){
						b.setStateTime(0.5f);
					}else{
						b.setStateTime(0f);
					}
				}
			}
		}
	}
	
	public void CheckTouch() {
		for (int i = 0; i < size; i++) {
			// Buttons get y flipped against the screen height, while steering and weapons get the
			// raw pointer y.
			checkButtons(getPositionX(i), Gdx.graphics.getHeight() - getPositionY(i));
			Game.steering.checkTouch(getPositionX(i), getPositionY(i));
			Game.weaponsControll.checkTouch(getPositionX(i), getPositionY(i));
		}
		// Actions run only after all pointers are checked, so a button under two fingers fires
		// once.
		UpdateMovement();
	}
	
	/**
	 * Pauses a running game and opens the in-game menu; from any other state it resumes instead.
	 * Nothing happens while Game.canOpenIngameMenu is false.
	 */
	protected void openIngameMenu() {
		if (Game.canOpenIngameMenu) {
			SoundManager.stopAll();
			if (Game.gameState == GameState.RUNGAME) {
				Game.gameState = GameState.PAUSE;
				Game.runMode = Game.gameSwitch;
				Game.player.getPlane().stopSound();
				Gdx.graphics.setContinuousRendering(true);
				Assets.ingameMenu();
		

			} else {
				game.continueFromPause();
			}
		}
	}
	
	/**
	 * The result depends on the current state: the menu exits only if menu.shouldExit() agrees,
	 * the shop fades to character choice, and running or get-ready play goes to loading, or to the
	 * menu in challenge mode.
	 */
	protected void back() {
		DaredogsLevel.releaseTutorialText(true);
		if (Game.gameState == GameState.MENU) {
				if (game.menu.shouldExit()) {
					Game.gameState = GameState.EXIT;
				}
			} else if (Game.gameState == GameState.INAPPPURCHASE) {
				game.backFromIap();
			} else if (Game.gameState == GameState.SHOP) {
				Game.gameState = GameState.FADEOUT;
				Game.nextState = GameState.CHOOSECHAR;
			} else if (Game.gameState == GameState.CHOOSECHAR) {
				if (game.chooseChars.shouldGoBack()) {
					Game.nextState = GameState.MENU;
					Game.gameState = GameState.WAITDUALTHREAD;
				}
			} else if (Game.gameState == GameState.CUTSCENE) {
				// Leaving a cutscene this way also counts as a skip.
				Game.nextState = GameState.MENU;
				Game.gameState = GameState.WAITDUALTHREAD;
				Settings.globals.csSkipped++;
			} else {
				if (Game.gameState == GameState.RUNGAME
						|| Game.gameState == GameState.GETREADY) {
					if (GameProgression.challengeMode) {
						Game.nextState = GameState.MENU;
					} else {
						Game.nextState = GameState.LOADING;
					}
				} else {
					Game.nextState = GameState.MENU;
				}
				// Every branch above sets nextState before switching to WAITDUALTHREAD.
				Game.runMode = Game.gameSwitch;
				Gdx.graphics.setContinuousRendering(true);
				Game.gameState = GameState.WAITDUALTHREAD;
			}
	}
	
	public void clearAll() {
		// The arrays keep stale values, but every loop is bounded by size, so those values are
		// never read.
		size = 0;
	}
}
