/*
 * The end-of-match screen. It draws a win or loss banner and then plays scoreboard events in a
 * fixed order: Stars, then CashCollected, then ScoreBoardRanking. resetBoard must run before
 * update; it records the winner, builds the ranking list, selects the first event and inits every
 * event. Each frame, update advances only the current event and moves on when that event returns
 * true. Every event is drawn each frame and hides its own unstarted parts. The continue button
 * fades out to CLEANSCOREBOARD. For a winner, it may first show a rating popup, and in that case
 * popupClosed finishes the exit.
 */
package fi.braretec.daredogs.scoreBoard;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.GameState;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Screen;
import fi.braretec.daredogs.Settings;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.runmodes.GameSwitch;
import fi.braretec.daredogs.ui.StageButton;

public class NewScoreBoard extends Screen {
	// bg stuff
	private BraretecAnimation bg;

	private BraretecAnimation won;
	private BraretecAnimation lost;
	/**
	 * Set in loadCustom to won or lost, depending on playerWon.
	 */
	private BraretecAnimation WinTextToDisplay;
	private boolean playerWon;

	// buttons
	private StageButton appWall;
	
	public interface ScoreBoardEvent {
		
		void init();
		
		void draw(SpriteBatch batch);
		
		/**
		 * 
		 * @param deltaTime since last frame
		 * 
		 * @return true when the event is finished and the next one should start,
		 * false to keep updating this event
		 */
		boolean update(float deltaTime);
		
		void cleanup();
		
	}

	// end of buttons
	private final static String PlzRate = "That was one awesome fight!! Would you rate this game\nfive stars?";
	/**
	 * Set once and never cleared, so each NewScoreBoard object asks for a rating at most once,
	 * whether from changeEvent or from the continue button.
	 */
	private boolean rateRequested = false;
	
	/**
	 * The order of the add calls below is the order in which the events play.
	 */
	private final Array<ScoreBoardEvent> events;

	private final ScoreBoardRanking rankings;
	private final Stars stars;

	private ScoreBoardEvent currentEventToUpdate;

	public NewScoreBoard() {
		// init continueButton
		StageButton continueButton = new StageButton(Settings.width - 60, 55,
				"continueButton");
		// The touch area is 100×100, centred horizontally on the button's x position.
		continueButton.setBoundingShape(Settings.width - 60 - 50, 5, 100, 100);
		continueButton.setScale(0.7f, 0.7f);
		addButton(continueButton);

		// init shareButton
		StageButton share = new StageButton(300, 55, "shareButton");
		share.setBoundingShape(225, 5, 150, 100);
		addButton(share);

		// initAppWall
		appWall = new StageButton(100, 55, "AppWallButton2");
		appWall.setBoundingShape(25, 5, 150, 100);
		if (Settings.GameWallAvailable)
			addButton(appWall);

		
		events = new Array<ScoreBoardEvent>(false, 10,
				ScoreBoardEvent.class);

		//init events
		
		rankings = new ScoreBoardRanking(500, 200);
		
		stars = new Stars(335, 320);
		
		events.add(stars);
		events.add(new CashCollected( 140, 330));

		events.add(rankings);
		
	}

	@Override
	public void draw() {

		SpriteBatch gamebatch = gameGfx.beginGuiBatching();
		
		
		bg.draw(0, 395, 171, 1.02f, 1.1f, 0,gamebatch);
		
		WinTextToDisplay.draw(0, 400, 380, gamebatch);
		
		for (ScoreBoardEvent e : events) {
			e.draw(gamebatch);
		}

		if (Settings.GameWallAvailable) {
			appWall.draw(gamebatch);
		}

		
		drawAllButtons();

		gameGfx.endBatching();

	}

	@Override
	public void buttonTouched(String name) {

		if (name.equals("continueButton")) {
			
			// If the popup opens (id 3), leaving the screen waits until popupClosed. Otherwise the
			// screen fades out at once.
			if (!rateRequested && playerWon) {
				rateRequested = true;
				if (Settings.globals.isNotRatedAndIncr()) {
					openPopup(PlzRate, 3);

				} else {
					Game.gameState = GameState.FADEOUT;
					Game.nextState = GameState.CLEANSCOREBOARD;
				}
			} else {
				Game.gameState = GameState.FADEOUT;
				Game.nextState = GameState.CLEANSCOREBOARD;	
			}
			
		} else if (name.equals("shareButton")) {
			
			if (name.equals("shareButton")) {
				Game.iCPC.share("I just beat "+ DaredogsLevel.enemy.getName() +" in Daredogs! Awesome game!", true);
				Settings.globals.incrementShareButton();
			}
			
		} else if (name.equals("AppWallButton2")) {
			GameSwitch.showMoreGames();
		}
	}

	@Override
	protected void update(float deltaTime) {

		// currentEventToUpdate is null until resetBoard has run.
		changeEvent(currentEventToUpdate.update(deltaTime));
		
		// Stars keeps updating after its turn ends, so its growing time keeps driving the idle
		// star animation.
		if (stars != currentEventToUpdate) {
			stars.update(deltaTime);
		}
	}

	/**
	 * The lookup compares by identity. Once the last event finishes it returns true every frame,
	 * so this branch runs again and again; rateRequested keeps the id 2 popup to a single showing,
	 * and that popup does not leave the screen.
	 */
	private void changeEvent(boolean update) {
		if (update) {
			//get index of current event
			int index = events.indexOf(currentEventToUpdate, true);
		
			
			if (index + 1 < events.size) {
				index = index + 1;
				currentEventToUpdate = events.get(index);
			} else {
				if (!rateRequested && playerWon) {
					rateRequested = true;
					if (Settings.globals.isNotRatedAndIncr()) {

						openPopup(PlzRate, 2);
					}
				}
			}
		}
				
	}

	@Override
	protected void loadCustom() {

		bg = BraretecAssetLibrary.getAnimation("scoreBoardBG", true);

		won = BraretecAssetLibrary.getAnimation("youWin", true);
		lost = BraretecAssetLibrary.getAnimation("youLost", true);

		// Reads playerWon, so resetBoard must already have set it. Each load after a boss-fight
		// win grants a token.
		if (playerWon) {
			WinTextToDisplay = won;
			//winning a boss fight grants a character token
			if (DaredogsLevel.levelEndCriteria == DaredogsLevel.EndCriteria.BOSSFIGHT) {
				GameProgression.currentGame.addCharToken();
			}
		} else {
			WinTextToDisplay = lost;
		}

	}

	@Override
	protected void cleanupCustom() {

		bg.releaseAsset();
		won.releaseAsset();
		lost.releaseAsset();
		
		for (ScoreBoardEvent e : events) {
			e.cleanup();
		}
		
		CustomNumberText.dipose();

	}

	@Override
	protected void touchUpCustom(float x, float y) {
	}

	@Override
	protected void touchDownCustom(float x, float y) {

	}

	@Override
	public void touchDraggedCustom(float x, float y) {
	}

	@Override
	protected void popupClosed(boolean answer, int id) {
		// Id 2 is the automatic prompt: accepting opens feedback and the screen stays. Id 3 came
		// from continue: accepting also opens feedback, and the screen fades out whatever the
		// answer.
		if (answer) {
			if (id == 2) {
				Settings.globals.ratedGame();
				Game.iCPC.openFeedback();		
			} 
		}
		if (id == 3) {
			if (answer) {
				Settings.globals.ratedGame();
				Game.iCPC.openFeedback();	
			}
			
			Game.gameState = GameState.FADEOUT;
			Game.nextState = GameState.CLEANSCOREBOARD;
		}
	}

	
	public void resetBoard(int winner) {
		// reset scoreBoard to initial state
		if (winner == 1) {
			playerWon = true;
		} else {
			playerWon = false;
		}

		// The ranking list must be built before the init loop, because the ranking event's init
		// looks for the player in it.
		rankings.reset(playerWon, GameProgression.currentCampaign);
		currentEventToUpdate = events.get(0);
		
		for (ScoreBoardEvent e : events) {
			e.init();
		}
	}
}
