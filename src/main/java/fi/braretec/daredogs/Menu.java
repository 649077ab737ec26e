/*
 * Runs the game's main menu: an animated sky-and-island backdrop with scripted plane fly-bys, plus
 * three swappable button views, which are the main menu, campaign selection and the event
 * (challenge) setup flow. The field drawTheseButtons holds the active view, and draw,
 * buttonTouched, update and the touch callbacks all go through it. The event flow walks challenge,
 * character, weapon and opponent lists in that order, each Continue moving one list forward and
 * shouldExit moving one list back. loadCustom must run before draw, because it loads every
 * animation and picks the starting view, and cleanupCustom releases what it loaded.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.XmlReader;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Library.BraretecUnbakedAnimation;
import fi.braretec.daredogs.Library.Frame;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.runmodes.GameSwitch;
import fi.braretec.daredogs.ui.ScrollList;
import fi.braretec.daredogs.ui.ScrollListItem;
import fi.braretec.daredogs.ui.StageButton;

import java.util.LinkedList;

public class Menu extends Screen
{

	// animations

	private BraretecAnimation completed;
	private BraretecAnimation tournamentFrame;
	/**
	 * Background box behind both selection views, drawn once at y 280 for the list and once
	 * squashed at y 160 for the caption.
	 */
	private BraretecAnimation tournamentBoxBG;

	// other stuffz
	private float stateTime = 0f;

	// members
	private StageButton career = new StageButton(180f, 300f, "Career");
	private StageButton creditsButton;
	private StageButton storeButton;
	private StageButton event;
	private StageButton buddy;
	private StageButton appWall;
	private StageButton music;
	private StageButton sound;
	/**
	 * Set in loadCustom; picks New Game versus Continue or Play Again in the campaign view, and
	 * whether a percentage is shown.
	 */
	private boolean saveGameExists;
	/**
	 * Keeps the update-log popup to one showing per Menu instance, even though loadCustom can run
	 * again.
	 */
	private boolean updateLogShown = false;
	/**
	 * Continue, New Game and Play Again share the slot at 150,75; the main view's init removes all
	 * three before adding its own buttons.
	 */
	private final StageButton continueButton;
	private final StageButton newGameButton;
	private final StageButton playAgainButton;

	// animations
	private BraretecUnbakedAnimation topdogText;
	private BraretecUnbakedAnimation plane;
	private BraretecUnbakedAnimation sky;
	private BraretecUnbakedAnimation propel;
	private BraretecUnbakedAnimation parent;
	private BraretecUnbakedAnimation parent2;
	private BraretecUnbakedAnimation parent3;
	private BraretecUnbakedAnimation island;

	/**
	 * Both clocks equal stateTime for the first 18 seconds, then advance on their own schedule in
	 * update.
	 */
	private float skyTime;
	private float islandTime;

	public Menu()
	{

		career.setBoundingShape(80f, 250f, 200f, 100f);
		creditsButton = new StageButton(220f, 187f, "Credits");
		creditsButton.setBoundingShape(70f, 137f, 300f, 100f);
		// Sits at the same spot as Credits; Settings.StoreAvailable decides which of the two is
		// drawn and registered.
		storeButton = new StageButton(220f, 187f, "storeButton");
		storeButton.setBoundingShape(70f, 137f, 300f, 100f);
		event = new StageButton(260f, 75f, "eventButton");
		event.setBoundingShape(185f, 25f, 150f, 100f);
		buddy = new StageButton(460f, 75f, "buddyCodeButton");
		buddy.setBoundingShape(385f, 25f, 150f, 100f);
		appWall = new StageButton(70f, 75f, "AppWallButton");
		appWall.setBoundingShape(-30f, 25f, 200f, 100f);

		music = new StageButton(600f, 80f, "musicIcon");
		music.setBoundingShape(550f, 15f, 100f, 100f);
		// Music and sound are registered only here, never by a view's init, so they stay touchable
		// in every view.
		this.addButton(music);
		sound = new StageButton(730f, 80f, "soundIcon");
		sound.setBoundingShape(680f, 15f, 100f, 100f);
		this.addButton(sound);

		continueButton = new StageButton(150f, 75f, "Continue");
		continueButton.setBoundingShape(50f, 25f, 200f, 100f);
		newGameButton = new StageButton(150f, 75f, "NewGame");
		newGameButton.setBoundingShape(0f, 25f, 300f, 100f);
		playAgainButton = new StageButton(150f, 75f, "playAgain");
		playAgainButton.setBoundingShape(0f, 25f, 300f, 100f);

		main = new buttonsToDraw() {

			public void draw(SpriteBatch gamebatch) {

				career.draw(0f, 0f, gamebatch);

				// Each draw condition here matches the addButton condition in init below, so a
				// button is touchable exactly when it is shown.
				if (Settings.GameWallAvailable)
					appWall.draw(0f, 0f, gamebatch);
				event.draw(0f, 0f, gamebatch);

				if (Settings.StoreAvailable) {
					storeButton.draw(0f, 0f, gamebatch);
				}
				else {
					creditsButton.draw(0f, 0f, gamebatch);
				}

				if (!Settings.getBuddyCodeEntered() && Settings.BuddyCodeAvailable) {
					buddy.draw(0f, 0f, gamebatch);
				}
			}

			public void checkButton(String name) {
				if (name.equals("Credits"))
					Game.gameState = GameState.LAUNCHCREDITS;
				else if (name.equals("eventButton")) {
					// Entering a view swaps the active view, runs its init, and then points it at
					// its first list.
					drawTheseButtons = challengeSelect;
					challengeSelect.init();
					challengeSelect.setList(challenges);
				}
				else if (name.equals("AppWallButton"))
				{
					GameSwitch.showMoreGames();
				}
				else if (name.equals("Career"))
				{
					drawTheseButtons = tournamentSelect;
					tournamentSelect.init();
					tournamentSelect.setList(tournaments);
				}
				else if (name.equals("storeButton"))
				{
					Game.gameState = GameState.INAPPPURCHASE;
					Game.nextState = GameState.MENU;
				}
				else if (name.equals("buddyCodeButton"))
				{
					if(!Settings.getBuddyCodeEntered())
					{
						// Popup id 0 is not acted on in popupClosed, so the answer from this
						// dialog is ignored by this class.
						openCustomPopup(Menu.BUDDYCODETEXT, 0, new EnterBuddyPopup());
					}
				}
			}

			public void init()
			{
				// The selection views leave these buttons registered, so returning to the main
				// view has to remove them first.
				removeButton(continueButton);
				removeButton(newGameButton);
				removeButton(playAgainButton);
				addButton(career);
				addButton(event);

				if (Settings.StoreAvailable)
					addButton(storeButton);
				else
					addButton(creditsButton);

				if (Settings.GameWallAvailable)
					addButton(appWall);
				if (!Settings.getBuddyCodeEntered() && Settings.BuddyCodeAvailable) {
					addButton(buddy);
				}
			}

			public void setList(ScrollList list) {
				// not used
			}

			public ScrollList getListToUpdate()
			{
				return null;
			}
		};

		tournaments = new ScrollList(5, 400f);
		tournaments.addItemToList(new ScrollListItem("BravoTournament", "Bravos Takeoff"), true);
		tournaments.addItemToList(new ScrollListItem("inDevelopment", "Second Wind"), false);

		tournamentSelect = new buttonsToDraw() {

			public void draw(SpriteBatch gamebatch) {
				float centerX = 400f;
				tournamentBoxBG.draw(0f, centerX, 280f, .5f, .5f, 0f, gamebatch);

				tournaments.drawAllWithScissors(295f, 200f, 215f, 200f, gamebatch);
				Assets.white.setColor(.796875f, .49609375f, .1953125f, 1f);
				// Runs every frame: the display name of the selected item sets the campaign, and
				// any name other than "Bravos Takeoff" selects secondWind, before getProgress is
				// read below.
				boolean bravos = tournaments.getCurrentSelectedItem().name.equals("Bravos Takeoff");
				if (bravos) {
					GameProgression.setCampaign(GameProgression.Campaign.takeoff);
				} else {
					GameProgression.setCampaign(GameProgression.Campaign.secondWind);
				}

				if(!saveGameExists)
				{
					addButton(newGameButton);
					newGameButton.draw(0f, 0f, gamebatch);
				}
				else
				{
					int progress = GameProgression.getProgress();
					// A progress of 100 means the campaign is finished, so Play Again replaces
					// Continue and the completed badge is drawn at the selected item's position,
					// clipped to the list's scissor box.
					if (progress != 100) {
						removeButton(playAgainButton);
						addButton(continueButton);
						continueButton.draw(0f, 0f, gamebatch);
					} else {
						removeButton(continueButton);
						addButton(playAgainButton);
						playAgainButton.draw(0f, 0f, gamebatch);
						float iconX = tournaments.getCurrentSelectedItem().x;
						float iconY = tournaments.getCurrentSelectedItem().y;
						completed.drawWithScissors(0f, iconX, iconY, gamebatch, 295f, 200f, 215f, 200f);
					}
				}

				tournamentBoxBG.draw(0f, centerX, 160f, .7f, .3f, 0f, gamebatch);
				tournaments.drawCurrentItemPositionName(centerX, 195f, Assets.white, gamebatch);

				// Shows 0 when there is no save; for example, a progress of 40 gives "Campaign 40
				// %", centred on x 400 by subtracting half the text width.
				int progress = 0;
				if (saveGameExists) {
					progress = GameProgression.getProgress();
				}
				String text = "Campaign " + progress + " %";
				BitmapFont.TextBounds bounds = Assets.white.getBounds(text);
				Assets.white.draw(gamebatch, text, centerX - (bounds.width / 2), 165f - (bounds.height / 2));
				// Restores the font to white so text drawn later is not tinted orange.
				Assets.white.setColor(1,1,1,1);
			}

			public void checkButton(String name)
			{
				if (name.equals("Continue")) {
					Game.gameState = GameState.FADEOUT;
					Game.nextState = GameState.INIT;
				}
				else if (name.equals("NewGame")) {
					newGame();
				}
				else if (name.equals("playAgain")) {
					// Id 2 is the id popupClosed checks, to reset the campaign on a yes answer.
					openPopup(RESETTOURNAMENT, 2);
				}
				else if (name.equals("storeButton"))
				{
					Game.gameState = GameState.INAPPPURCHASE;
					Game.nextState = GameState.MENU;
				}
			}

			public void init()
			{
				removeButton(buddy);
				removeButton(career);
				removeButton(appWall);
				removeButton(event);
				removeButton(storeButton);
			}

			public void setList(ScrollList list) {
				// A touch down and up at the origin is passed to the list whenever it becomes the
				// active one.
				list.touchDown(0f, 0f);
				list.touchUp(0f, 0f);
			}

			public ScrollList getListToUpdate() {
				return tournaments;
			}
		};

		challenges = new ScrollList(5, 400f);
		challenges.addItemToList(new ScrollListItem("pirateheistIcon", "Pirate Heist"), true);
		challenges.addItemToList(new ScrollListItem("ctbIcon", "Capture the bone"), false);
		challenges.addItemToList(new ScrollListItem("dogfightIcon", "Dog Fight"), false);
		challenges.addItemToList(new ScrollListItem("raceIcon", "Race"), false);
		challenges.addItemToList(new ScrollListItem("sheepabductionIcon", "Sheep Abduction"), false);
		challenges.addItemToList(new ScrollListItem("piratesrevengeIcon", "Pirates Revenge"), false);

		weapons = SelectableWeapons.getInstance();

		characters = new ScrollList(6, 400f);
		characters.addItemToList(new ScrollListItem("inappBravo", "Bravo"), false);

		opponents = new ScrollList(30, 400f);

		challengeSelect = new buttonsToDraw() {

			// Tells setList whether the opponent list still has to be rebuilt on this visit.
			private boolean opponentsLoaded;
			public ScrollList listToDraw; // The list to draw.
			private SelectableWeapons.WeaponIcon selectedWeapon;

			public void init() {
				removeButton(career);
				removeButton(appWall);
				removeButton(event);
				removeButton(storeButton);
				// Entering the event flow always starts again at the game-mode list and forces the
				// opponents to be rebuilt.
				listToDraw = challenges;
				opponentsLoaded = false;
				addButton(continueButton);
				removeButton(buddy);
			}

			public void draw(SpriteBatch gamebatch) {

				int listX = 400;
				tournamentBoxBG.draw(0f, 400f, 280f, .5f, .5f, 0f, gamebatch);

				listToDraw.drawAllWithScissors(295f, 200f, 215f, 200f, gamebatch);
				tournamentBoxBG.draw(0f, 400f, 160f, .7f, .3f, 0f, gamebatch);

				Assets.white.setColor(.796875f, .49609375f, .1953125f, 1f);
				String text = "";
				// The caption is chosen by comparing list identity, so it follows whichever list
				// setList last installed.
				if (listToDraw == opponents) {
					text = "Select Enemy";
				} else if (listToDraw == characters) {
					text = "Select Character";
				} else if (listToDraw == weapons) {
					text = "Select Weapon";
				} else if (listToDraw == challenges) {
					text = "Select Gamemode";
				}
				BitmapFont.TextBounds bounds = Assets.white.getBounds(text);
				Assets.white.draw(gamebatch, text, listX - (bounds.width / 2), 195f - (bounds.height / 2));

				listToDraw.drawCurrentItemPositionName(listX, 165f, Assets.white, gamebatch);
				Assets.white.setColor(1, 1, 1, 1);

				// Continue is the only button this view draws; the Back path goes through
				// shouldExit.
				continueButton.draw(0f, 0f, gamebatch);
			}

			public void checkButton(String name)
			{
				if (name.equals("Continue"))
				{
					// If we are using the opponent list and user presses
					// continue..
					if (listToDraw == opponents)
					{
						// The index of the selected opponent doubles as the difficulty; for
						// example, the third opponent gives diff 2.
						int diff = listToDraw.getCurrentSelectedItemIndex();
						GameProgression.setDiff(diff);
						DaredogsLevel.makeChallenge(diff);
						if (Settings.globals != null)
							Settings.globals.incrementEvent(DaredogsLevel.levelEndCriteria);
						// Applies the weapon stored at the weapon step, because the active list is
						// now the opponent list.
						SelectableWeapons.selectWeapon(selectedWeapon);
						String enemyname = listToDraw.getCurrentSelectedItem().name;
						DaredogsLevel.makeSpecificEnemy(enemyname, diff);
						opponentsLoaded = false;
						Game.gameState = GameState.FADEOUT;
						Game.nextState = GameState.CLEANCHARSEL;
						DaredogsLevel.makeCollisionMaps();
					}
					// If we are using the weapon list and user presses continue
					else if (listToDraw == weapons)
					{
						SelectableWeapons.selectCurrentWeaponPosition();
						selectedWeapon = SelectableWeapons.getSelectedWeapon();
						setList(opponents);
					}
					// If we are using the characters list and user presses
					// continue..
					else if (listToDraw == characters)
					{
						CharacterSelection.setCharPosition(listToDraw.getCurrentSelectedItem().name);
						setList(weapons);
					}
					// If we are using the challenge list and user presses
					// continue..
					else
					{
						// The previous challenge is cleaned up before a new one is prepared from
						// the chosen mode's name and index, for example "Race" at index 3.
						DaredogsLevel.cleanup();
						DaredogsLevel.prepareChallenge(listToDraw.getCurrentSelectedItem().name, listToDraw
								.getCurrentSelectedItemIndex());
						setList(characters);
					}
				}
			}

			public void setList(ScrollList list)
			{
				// Every step of the event flow, forwards or back, goes through here, so the
				// per-list loading below runs on each change.
				listToDraw = list;
				listToDraw.touchDown(0f, 0f);
				listToDraw.touchUp(0f, 0f);
				// The opponent list is built once per visit. It is marked stale again when a
				// challenge starts or the event flow is entered, so going back to weapons and
				// returning keeps the list.
				if (listToDraw == opponents && opponentsLoaded == false)
				{
					opponentsLoaded = true;
					opponents.clearAllItems();
					LinkedList<String> enemyList = new LinkedList<String>();
					addToOpponents(enemyList, GameProgression.Campaign.takeoff);
					addToOpponents(enemyList, GameProgression.Campaign.secondWind);
					opponents.loadAllItems();
					opponents.sortAndSetSize(150f, 150f, 300f, 280f);
				}
				if (listToDraw == weapons)
				{
					// The weapon list is repositioned and reloaded on every visit, unlike the
					// opponent list, which uses a loaded flag.
					weapons.setPosition(400f);
					SelectableWeapons.getInstance().setCallback(null);
					weapons.loadAllItems();
					weapons.sortAndSetSize(150f, 120f, 300f, 280f);
				}
				if (listToDraw == characters)
				{
					// The list is reloaded and resized only when this visit added an unlocked
					// character. notListed keeps a character from being added twice.
					int size = characters.getSize();
					if (Settings.globals.rascalUnlocked == 1) {
						if (notListed("Rascal")) {
							characters.addItemToList(new ScrollListItem("inappRascal", "Rascal"), false);
						}
					}
					if (Settings.globals.ronyaUnlocked == 1) {
						if (notListed("Ronya")) {
							characters.addItemToList(new ScrollListItem("inappRonya", "Ronya"), false);
						}
					}
					if (Settings.globals.indieUnlocked == 1) {
						if (notListed("Indie")) {
							characters.addItemToList(new ScrollListItem("inappIndie", "Indie"), false);
						}
					}
					// For example, with only Bravo listed the size is 1; if Rascal has just been
					// unlocked it becomes 2, so the list is reloaded and resized.
					if(size != characters.getSize())
					{
						characters.loadAllItems();
						characters.sortAndSetSize(150f, 150f, 300f, 280f);
					}

				}
			}

			public ScrollList getListToUpdate()
			{
				return listToDraw;
			}

			// Adds the first getLevel(campaign)+1 enemy definitions of a campaign; secondWind
			// entries start at index 26. For example, secondWind at level 3 reads indices 26 to
			// 29.
			private void addToOpponents(LinkedList<String> enemyList, GameProgression.Campaign campaign)
			{
				int size = GameProgression.getLevel(campaign) + 1;
				int offset = 0;
				if (campaign == GameProgression.Campaign.secondWind)
					offset = 26;
				for (int i = 0; i < size; i++)
				{
					// Indices past the end of the enemy table are skipped, so a level beyond the
					// table's length adds no more than the table holds.
					if (i + offset < BraretecAssetLibrary.enemies.size)
					{
						XmlReader.Element element = BraretecAssetLibrary.enemies.items[i + offset];
						String name = element.get("name");
						boolean cont = false;
						// enemyList collects the names added across both campaigns, so an enemy
						// that appears in both is listed once.
						for (String s : enemyList) {
							if (s.equals(name)) {
								cont = true;
								break;
							}
						}
						if (cont) continue;
						enemyList.add(name);
						ScrollListItem ei = GameRoundAndOpponentIntroduction.getOpponent(element);
						opponents.addItemToList(ei, false);
					}
				}
			}
		};
	}

	private final ScrollList tournaments;
	private final ScrollList opponents;
	private final ScrollList challenges;
	private final ScrollList weapons;
	private final ScrollList characters;

	private final buttonsToDraw main;
	private final buttonsToDraw tournamentSelect;
	private final buttonsToDraw challengeSelect;

	/**
	 * A view of the menu: draw renders it, checkButton reacts to button names, init registers its
	 * buttons, setList installs a list, and getListToUpdate names the list that gets touches and
	 * position updates, or null if there is none.
	 */
	private interface buttonsToDraw {
		void draw(SpriteBatch gamebatch);

		void checkButton(String name);

		void init();

		void setList(ScrollList list);

		public ScrollList getListToUpdate();
	}

	/**
	 * Null until loadCustom assigns the main view, so draw and touch handling need loadCustom to
	 * have run first.
	 */
	private buttonsToDraw drawTheseButtons;

	/**
	 * Linear scan of the character list by display name; returns true when no item matches.
	 */
	private boolean notListed(String name) {
		boolean add = true;
		for (ScrollListItem item : characters.items) {
			if (item.name.equals(name)) {
				add = false;
				break;
			}
		}
		return add;
	}

	/**
	 * Back handling: inside the event flow it steps one list back (opponents to weapons, weapons
	 * to characters, characters to challenges), and from the challenge list or the campaign view
	 * it returns to main. Only from the main view does it re-arm the career and event buttons and
	 * return true.
	 */
	public boolean shouldExit() {
		boolean exit = false;
		if (drawTheseButtons == challengeSelect) {
			if (drawTheseButtons.getListToUpdate() == opponents) {
				challengeSelect.setList(weapons);
			} else if (drawTheseButtons.getListToUpdate() == weapons) {
				challengeSelect.setList(characters);
			} else if (drawTheseButtons.getListToUpdate() == characters) {
				challengeSelect.setList(challenges);
			} else {
				drawTheseButtons = main;
				main.init();
			}
		} else if (drawTheseButtons == tournamentSelect) {
			drawTheseButtons = main;
			main.init();
		} else { // Main
			career.setStateTime(0f);
			event.setCanTouch(true);
			career.setCanTouch(true);
			exit = true;
		}
		return exit;
	}

	@Override
	public void draw()
	{

		// Painter's order: sky, third fly-by, island, first fly-by, second fly-by, icons, the
		// active view, then the title, so later layers cover earlier ones.
		SpriteBatch gamebatch = gameGfx.beginGuiBatching();
		// background
		Frame frame = sky.getFrame(skyTime);

		frame.drawFrame(Settings.width / 2 - 1300, Settings.height / 2 - 100, 1f, 1f, 0f, gamebatch);

		// The third fly-by plays once skyTime passes 45 seconds and lasts the length of parent3.
		if (skyTime > 45f && skyTime < (45f+parent3.totalAnimationTime))
		{
			float time3 = skyTime - 45f;
			if (time3 < parent3.totalAnimationTime)
			{
				Frame toFollow = parent3.getFrame(time3);
				frame = propel.getFrame(time3);
				// The propeller frame is drawn offset from the followed parent frame before the
				// plane body, which is drawn over it.
				frame.drawFrame(Settings.width / 2, Settings.height / 2, 35f, 0f, 1f, 1f, 0f, gamebatch, toFollow);
				frame = plane.getFrame(time3);
				frame.drawFrame(Settings.width / 2, Settings.height / 2, 0f, 0f, 1f, 1f, 0f, gamebatch, toFollow);
			}
		}

		frame = island.getFrame(islandTime);
		frame.drawFrame(Settings.width / 2, Settings.height / 2 + 120, 1f, 1f, 0f, gamebatch);

		// The first fly-by plays from load until the parent animation ends.
		if (stateTime < parent.totalAnimationTime)
		{
			Frame toFollow = parent.getFrame(stateTime);
			frame = propel.getFrame(stateTime);
			frame.drawFrame(Settings.width / 2, Settings.height / 2, 85f, 0f, 1f, 1f, 0f, gamebatch, toFollow);
			frame = plane.getFrame(stateTime);
			frame.drawFrame(Settings.width / 2, Settings.height / 2, 50f, 0f, 1f, 1f, 0f, gamebatch, toFollow);
		}

		// The second fly-by plays while skyTime is between 20 and 40 seconds; its propeller is
		// drawn with both scales negated.
		if (skyTime > 20f && skyTime < 40f)
		{
			float time2 = skyTime - 20f;
			Frame toFollow = parent2.getFrame(time2);
			frame = propel.getFrame(time2);
			frame.drawFrame(Settings.width / 2, Settings.height / 2, 35f, -6f, -1f, -1f, 0f, gamebatch, toFollow);
			frame = plane.getFrame(time2);
			frame.drawFrame(Settings.width / 2, Settings.height / 2, 0f, 0f, 1f, 1f, 0f, gamebatch, toFollow);
		}

		music.draw(0f, 0f, gamebatch);
		sound.draw(0f, 0f, gamebatch);
		drawTheseButtons.draw(gamebatch);

		// The title always uses frame 0, so it stays static.
		frame = topdogText.getFrame(0f);
		frame.drawFrame(400f, 400f, 1f, 1f, 0f, gamebatch);

		gameGfx.endBatching();
	}

	@Override
	protected void loadCustom()
	{
		saveGameExists = GameProgression.ContinueGameExists();
		// The save is loaded before the campaign view reads any progress from GameProgression.
		if(saveGameExists)
			GameProgression.loadGame();

		topdogText = BraretecAssetLibrary.getUnbakedAnimation("TopDogText");
		topdogText.loadAllTextures();

		sky = BraretecAssetLibrary.getUnbakedAnimation("sunriseSky");
		sky.loadAllTextures();

		island = BraretecAssetLibrary.getUnbakedAnimation("IslandOnly");
		island.loadAllTextures();

		parent = BraretecAssetLibrary.getUnbakedAnimation("ParentFlyBy5");
		parent.loadAllTextures();

		parent2 = BraretecAssetLibrary.getUnbakedAnimation("ParentFlyBy6");
		parent2.loadAllTextures();

		parent3 = BraretecAssetLibrary.getUnbakedAnimation("ParentFlyBy7");
		parent3.loadAllTextures();

		plane = BraretecAssetLibrary.getUnbakedAnimation("newFlybyBrown");
		plane.loadAllTextures();

		propel = BraretecAssetLibrary.getUnbakedAnimation("PropelOnly");
		propel.loadAllTextures();

		completed = BraretecAssetLibrary.getAnimation("completed", true);
		tournamentFrame = BraretecAssetLibrary.getAnimation("tournamentFrame", true);
		tournamentBoxBG = BraretecAssetLibrary.getAnimation("selectWeaponPopupBG", true);

		// The same 0 (on) and .5 (off) state times are used in update and buttonTouched.
		if (!Settings.soundEnabled) {
			sound.setStateTime(.5f);
		} else {
			sound.setStateTime(0f);
		}
		if (!Settings.musicEnabled) {
			music.setStateTime(.5f);
		} else {
			music.setStateTime(0f);
		}

		event.setCanTouch(true);
		career.setCanTouch(true);
		tournaments.loadAllItems();
		tournaments.sort(300f, 280f);

		challenges.loadAllItems();
		challenges.sortAndSetSize(110f, 110f, 300f, 280f, 20f);

		characters.loadAllItems();
		characters.sortAndSetSize(150f, 150f, 300f, 280f);

		// The view is set before the update popup opens, so the menu underneath is ready.
		drawTheseButtons = main;
		main.init();

		if (Settings.updated() && !Settings.firstTime() && !updateLogShown) {
			updateLogShown = true;
			String update = NotificationPopup.updateLog;
			if (update == null) {
				update = "Ooops! An error occured when reading updatelog";
			}
			// Popup id 20 is not handled in popupClosed, so closing the update log does nothing
			// here.
			openCustomPopup(update, 20, new NotificationPopup());
		}
	}

	@Override
	protected void cleanupCustom() {

		topdogText.dispose();
		plane.dispose();
		sky.dispose();
		island.dispose();
		propel.dispose();
		parent.dispose();
		parent2.dispose();
		parent3.dispose();

		// Resetting this replays the intro fly-by on the next load; skyTime and islandTime follow
		// it again while it is under 18.
		stateTime = 0f;

		completed.releaseAsset();
		tournamentFrame.releaseAsset();
		tournamentBoxBG.releaseAsset();

		tournaments.disposeAllItems();
		opponents.disposeAllItems();
		characters.disposeAllItems();
		challenges.disposeAllItems();

		career.dispose();
		continueButton.dispose();
		event.dispose();
		storeButton.dispose();
		appWall.dispose();
		newGameButton.dispose();

		creditsButton.dispose();
	}

	@Override
	public void buttonTouched(String name)
	{
		// Forward all touches to the correct variant of the buttonsToDraw
		// interface
		drawTheseButtons.checkButton(name);

		if (name.equals("soundIcon"))
		{
			// The value returned by the toggle is taken as the new enabled state of the icon.
			if (!Settings.toggleSound()) {
				sound.setStateTime(.5f);
			} else {
				sound.setStateTime(0f);
			}
		}
		else if (name.equals("musicIcon"))
		{
			if (!Settings.toggleMusic())
			{
				music.setStateTime(.5f);
			}
			else
			{
				music.setStateTime(0f);
			}
		}
	}

	@Override
	protected void update(float deltaTime)
	{

		stateTime += deltaTime;

		ScrollList list = drawTheseButtons.getListToUpdate();
		// Only the list of the active view scrolls; the main view returns null.
		if (list != null) list.updatePositions();

		// After 18 seconds the intro is frozen and skyTime runs to 90, jumps to 220, runs to 300
		// and then returns to 220 each time, so the range 220 to 300 loops. The island stops
		// advancing after skyTime reaches 62.
		if (stateTime > 18f)
		{
			stateTime = 18f;
			if (skyTime < 90f || (skyTime > 150f && skyTime < 300f))
				skyTime += deltaTime;
			else
				skyTime = 220f;
			if (skyTime < 62f)
				islandTime += deltaTime;
		} else {
			skyTime = stateTime;
			islandTime = stateTime;
		}

		// The icons are synced every frame, so a settings change made elsewhere shows up at once.
		if (Settings.soundEnabled) {
			sound.setStateTime(0f);
		} else {
			sound.setStateTime(.5f);
		}
		if (Settings.musicEnabled) {
			music.setStateTime(0f);
		} else {
			music.setStateTime(.5f);
		}
	}

	@Override
	protected void touchUpCustom(float x, float y)
	{
		// Touch events go to whichever list the active view exposes, and are ignored on the main
		// view.
		ScrollList list = drawTheseButtons.getListToUpdate();
		if (list != null) list.touchUp(x, y);
	}

	@Override
	protected void touchDownCustom(float x, float y)
	{
		ScrollList list = drawTheseButtons.getListToUpdate();
		if (list != null) list.touchDown(x, y);
	}

	@Override
	public void touchDraggedCustom(float x, float y)
	{
		ScrollList list = drawTheseButtons.getListToUpdate();
		if (list != null) list.touchDragged(x, y);
		if (Settings.soundEnabled) {
			sound.setStateTime(0f);
		} else {
			sound.setStateTime(.5f);
		}
		if (Settings.musicEnabled) {
			music.setStateTime(0f);
		} else {
			music.setStateTime(.5f);
		}
	}

	private static final String RESETTOURNAMENT = "Are you sure you want to play this tournamnet again?";
	private static final String BUDDYCODETEXT = "Enter buddy code.\nYou can unlock an item with a buddy code from a friend.";

	@Override
	protected void popupClosed(boolean answer, int id)
	{
		// Only a yes answer to the Play Again popup (id 2) resets the current campaign to its
		// first round and level 0, then fades to INIT.
		if(id == 2 && answer)
		{
			GameProgression.currentGame.resetCampaignRound();
			GameProgression.currentGame.setLevel(GameProgression.currentCampaign, 0);
			Game.gameState = GameState.FADEOUT;
			Game.nextState = GameState.INIT;
		}
	}

	private void newGame()
	{
		// Fades out to INIT and starts a fresh save through GameProgression.newGame.
		Game.gameState = GameState.FADEOUT;
		Game.nextState = GameState.INIT;
		GameProgression.newGame();
	}

}
