/*
 * Runs a libGDX game as a per-frame state machine. render clears the screen and calls the current
 * RunMode. That mode starts as a GameSwitch built with this Game and, during play, becomes a
 * single- or dual-threaded runner. gameSwitch dispatches on the static gameState, loading assets
 * over numbered INTRO frames and moving through loading, cutscene, character selection, get-ready,
 * play, map ending, scoreboard and menu screens. FADEOUT hands over to nextState. Player,
 * controls, state, executor and platform callback are static so other classes share them. A
 * GameLogic object is made in initThreads, then stopped and replaced by pause, resume and dispose.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Library.Frame;
import fi.braretec.daredogs.Library.LibraryParser;
import fi.braretec.daredogs.Library.LibraryVerifier;
import fi.braretec.daredogs.Library.Textplayback;
import fi.braretec.daredogs.characters.Player;
import fi.braretec.daredogs.controlls.CircleWheel;
import fi.braretec.daredogs.controlls.SpecialAndShootButtons;
import fi.braretec.daredogs.controlls.Steering;
import fi.braretec.daredogs.graphics.Clouds;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.graphics.GameModeStatus;
import fi.braretec.daredogs.inAppPurhcase.InappPurchaseScreen;
import fi.braretec.daredogs.inAppPurhcase.inAppPurchaseRequests;
import fi.braretec.daredogs.inAppPurhcase.inAppRestoreCallback;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.gamemodes.HindenHeist;
import fi.braretec.daredogs.managers.BulletManager;
import fi.braretec.daredogs.managers.EffectManager;
import fi.braretec.daredogs.managers.ForceManager;
import fi.braretec.daredogs.managers.MusicManager;
import fi.braretec.daredogs.managers.PopupManager;
import fi.braretec.daredogs.managers.SoundManager;
import fi.braretec.daredogs.managers.WildLifeManager;
import fi.braretec.daredogs.maths.MathUtilsInterface;
import fi.braretec.daredogs.physics.Forces;
import fi.braretec.daredogs.runmodes.GameSwitch;
import fi.braretec.daredogs.runmodes.RunGameDual;
import fi.braretec.daredogs.runmodes.RunGameSingle;
import fi.braretec.daredogs.scoreBoard.NewScoreBoard;
import fi.braretec.daredogs.ui.GameInput;
import fi.braretec.net.AssetRequest;
import fi.braretec.net.FastXMLReader;
import fi.braretec.net.Timer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Game implements ApplicationListener {

	/**
	 * Target state that DUMMY switches to once its frame count passes 40, and that FADEOUT
	 * switches to once its timer passes one second.
	 */
	public static GameState nextState;

	/**
	 * One counter shared by INTRO, LOADING/DUMMY, TEXTUREPACKING, ClEARCUTSCENE and NOTHING. Each
	 * handover sets it first. For example, LOADING sets 35, so DUMMY counts 36 to 41 and switches
	 * on its sixth frame.
	 */
	private int frameCounter;
	public static Player player;
	/**
	 * Current logic object. initThreads replaces it at the first round start, startGame replaces
	 * it if it has stopped, and resume always replaces it.
	 */
	private GameLogic gameLogicThread;

	public static Steering steering;
	public static SpecialAndShootButtons weaponsControll;
	public static GameInput ui;
	private Shop shop;
	public CharacterSelection chooseChars;
	private inAppPurchaseRequests purchase;
	private InappPurchaseScreen iapScreen;
	private Credits credits;
	public static RunMode runMode;
	private RunGameSingle singleMode;
	private RunGameDual dualMode;
	public static GameSwitch gameSwitch;
	public static Screen fadeScreenToRender;
	public Menu menu;
	/**
	 * Pool of five threads shared by library fetching, texture loading, data sending, the unlock
	 * popup and, in dual-thread mode, the logic loop.
	 */
	public static ExecutorService exec;
	/**
	 * Becomes true on the first initThreads call. Until then cleanup does nothing, and pause and
	 * dispose do not touch gameLogicThread.
	 */
	private boolean gamePlayStarted;
	private AdScreen adScreen;
	private InterstitialHelper intAdHelper;
	/**
	 * One Player per character, created lazily by makeChar and reused in later rounds.
	 */
	private Player indie, ronya, rascal, bravo;
	public static Clouds clouds;
	/**
	 * Seconds left in the get-ready countdown. TEXTUREPACKING sets it to 3.0, and GETREADY
	 * decreases it by the clamped frame time.
	 */
	private float getReadyTimer;
	public static boolean QUIT;
	/**
	 * Wall-clock milliseconds of the last pause. resume compares against it before showing the
	 * return placement.
	 */
	private long timeOfExit;
	public static GameState gameState;
	public static UnlockPopup unlockPopup;
	private LibraryVerifier lv;
	public static IcrossPlatformCallback iCPC;
	public static boolean canOpenIngameMenu;
	private NewScoreBoard scoreBoard;
	/**
	 * Seconds spent in WAITDUALTHREAD waiting for the logic thread to finish its frame. It is
	 * reset only when the 0.5 s limit is hit.
	 */
	private float dualThreadTime;
	private GameGFX gameGfx;
	public static MathUtilsInterface math;
	/**
	 * True only when dual threading was requested and the runtime reports more than one processor.
	 */
	private boolean dualThread;
	/**
	 * Alpha passed to renderTransparentBox. It rises in FADEOUT and MAPENDING and falls in
	 * GETREADY.
	 */
	public static float fadeTimer;

	/**
	 * Stores the platform hooks and chooses the threading mode. File, font and asset loading waits
	 * for create.
	 */
	public Game(int screenWidth, int screenHeight, boolean useDualThreading, MathUtilsInterface mui,
			inAppPurchaseRequests purchaseRequests, IcrossPlatformCallback callback) {
		Settings.SetScreenSize(screenWidth, screenHeight);
		purchase = purchaseRequests;
		timeOfExit = System.currentTimeMillis();
		math = mui;
		gameState = GameState.INTRO;
		QUIT = false;
		dualThread = false;
		canOpenIngameMenu = false;
		// On a single-core device this stays false even when dual threading is requested, so logic
		// runs through RunGameSingle.
		if (useDualThreading && Runtime.getRuntime().availableProcessors() > 1)
			dualThread = true;
		fadeScreenToRender = null;
		iCPC = callback;
		SelectableWeapons.classLoader = this.getClass().getClassLoader();
		this.exec = Executors.newFixedThreadPool(5);
	}

	@Override
	public void create() {
		/**
		 * Initialize random number generator
		 */
		random.initRand();

		Assets.setTranslations();
		/**
		 * Load fonts
		 */
		Assets.loadFonts();

		/**
		 * Create LibraryVerifier object
		 */
		lv = new LibraryVerifier();
		Settings.loadSettings();
		// The loading placement is only preloaded after more than three sessions. The ad-free
		// placement name is used when showAds is false, matching the show call in INTRO.
		if(Settings.globals.getSessions() > 3)
		{
			if(Settings.showAds())
				iCPC.preloadPlacement("game_loading");
			else
				iCPC.preloadPlacement("noads_game_loading");
		}

		// Diagnostic output only. It prints a CRC32 entry for inAppItems2.xml in an XML snippet,
		// plus the first-time and updated flags, to stdout.
		if (Settings.writePngs) {
			long inappcrc = LibraryVerifier.calcCRC32(Gdx.files
					.internal("inAppItems2.xml").read());
			System.out.println("extracrc.tpdg file:\n<e>");
			System.out.println("<f f=\"inAppItems2.xml\" crc=\"" + inappcrc
					+ "\"/>");
			System.out.println("</e>");
			if (Settings.firstTime())
				System.out.println("first time");
			if (Settings.updated())
				System.out.println("updated");
		}

		// Library verification runs only on a first run or after an update; otherwise startup goes
		// straight to graphics setup.
		if (Settings.firstTime() || Settings.updated()) {
			if (Settings.firstTime()) {
				Settings.drawAB();
			}
			if (Settings.updated()) {
				// An update clears the verifier's local files before the check. On an update that
				// is not a first install, the "u" attribute of updatelog.xml becomes the
				// notification's update text.
				lv.clearLocalFiles();
				if (!Settings.firstTime()) {
					FileHandle fh = Gdx.files.internal("updatelog.xml");
					FastXMLReader xml = new FastXMLReader();
					NotificationPopup.updateLog = xml.parse(fh.read())
							.getAttribute("u");
				}
			}
			// A failed check overrides the INTRO state set in the constructor. FIXLIBRARY then
			// shows this message until the fetch started on exec completes, and returns to INTRO.
			if (!lv.checkLibrary("main")) {
				gameState = GameState.FIXLIBRARY;
				Textplayback.setFont(Assets.white);
				Textplayback
						.setTaken(
								"Ooops!\nLibrary is corrupted...\nFetching replacement\nPlease wait",
								0.05f, true);
				Textplayback.setSize(500, 5);
				lv.fetchNewLibrary(exec);
			}
			lv.checkAllTexturesExists("library/filesmain.tpdg");
			lv.printFilesMissing();
		}

		// gameGfx must exist before GameSwitch, Screen and Frame receive it. runMode starts as the
		// GameSwitch so the first render goes through it.
		gameGfx = new GameGFX(Settings.width, Settings.height);
		gameSwitch = new GameSwitch(this, gameGfx);
		Textplayback.setFont(Assets.white);
		Screen.setGameGfx(gameGfx);
		Frame.setGameGfx(gameGfx);
		runMode = gameSwitch;
		// The controls are only constructed here. Their textures are loaded later by instantiate.
		steering = new CircleWheel(88f, 78f, 0f, 200f, .7f, -10f, 0f);
		weaponsControll = new SpecialAndShootButtons(600f, -10f, 130f, 130f,
				95f);
	}

	public void resize(int width, int height) {

	}

	@Override
	public void render() {
		// Only the colour buffer is cleared. The clear colour itself is set by the states in
		// gameSwitch.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		runMode.run();
	}

	/**
	 * Does one frame of work for the current gameState. Any new state it assigns is acted on by
	 * the next call.
	 */
	public void gameSwitch() {
		switch (gameState) {
		case INIT:
			// Starts a round: frees the menu, prepares the logic object and moves to LOADING.
			menu.cleanup();
			initThreads();
			gameState = GameState.LOADING;
			iCPC.showAds(Settings.showAds());
			break;
		case GETREADY:
			Gdx.gl.glClearColor(0, 0, 0, 255);
			// While the tutorial text is still unplayed for this mode, updateTutorialText may
			// change the frame time used for the countdown.
			float deltatime = Gdx.graphics.getDeltaTime();
			if (!GameProgression.currentGame.getGameModeTutorialPlayed(DaredogsLevel.levelEndCriteria)) {
				DaredogsLevel.initTutorialText();
				deltatime = DaredogsLevel.updateTutorialText(deltatime);
			} else
				DaredogsLevel.setDoneWithTutorial();
			// Any frame time above 0.02 s is replaced by 0.016. For example, a 0.1 s stall
			// advances the countdown by only 0.016, while 0.018 passes unchanged.
			if (deltatime > 0.02f)
				deltatime = 0.016f;
			// After the first call this only resets the logic object, so the logic is reset on
			// every countdown frame.
			initThreads();
			getReadyTimer -= deltatime;
			// During get-ready the logic advances at a tenth of the clamped frame time.
			gameLogicThread.updateGetReady(deltatime * .1f);
			boolean tutorialRunning = true;
			if (DaredogsLevel.doneWithTutorialText())
				tutorialRunning = false;
			gameGfx.drawGetReady(getReadyTimer, tutorialRunning);
			gameGfx.renderGUI();
			if (tutorialRunning && !GameProgression.currentGame.getGameModeTutorialPlayed(DaredogsLevel.levelEndCriteria))
				DaredogsLevel.renderTutorial();
			player.plane.setPitch(deltatime);

			if (fadeTimer > 0) {
				gameGfx.renderTransparentBox(fadeTimer);
				fadeTimer -= deltatime;
			}
			// When the countdown ends, startGame swaps runMode away from the GameSwitch.
			// logicCanAdvance is then set true so the logic can start stepping.
			if (getReadyTimer < 0) {
				Assets.gameUI();
				BraretecAssetLibrary.performSanityCheck();
				startGame();
				DrawBuffer.logicCanAdvance.set(true);
				fadeTimer = 0;
				DaredogsLevel.releaseTutorialText(false);
			}
			MusicManager.Play(MusicManager.screenMusic.ingamemusic);
			MusicManager.SetLooping();
			break;
		case RUNGAME:
			break;
		case MAPENDING:
			// Only in single-thread mode is the logic stepped from this state. The fade grows by
			// 0.2 per second, reaching 1.0 after about five seconds.
			if (!dualThread)
				gameLogicThread.updateLogic(Gdx.graphics.getDeltaTime());
			Gdx.graphics.setContinuousRendering(true);
			gameGfx.render();
			fadeTimer += Gdx.graphics.getDeltaTime() * 0.2f;
			gameGfx.renderTransparentBox(fadeTimer);
			break;
		case MAPENDED:
			iCPC.showAds(Settings.showAds());
			fadeTimer = 0;
			// In challenge mode the map ends straight back at the menu, possibly with an
			// interstitial. Otherwise the round is recorded, and the game goes to the scoreboard
			// after the last round or restarts at INIT.
			if (GameProgression.challengeMode)
			{
				cleanup();
				if(intAdHelper.showChallengeInterstitial()) iCPC.showInterstitial();
				gameState = GameState.MENU;
			} else {
				GameProgression.currentGame
				.playedRound(DaredogsLevel.levelEndCriteria);
				int winner = GameProgression.checkWinner();
				if (GameProgression.allRoundsPlayed()) {
					scoreBoard.resetBoard(winner);
					gameState = GameState.SCORE;
				} else { // rounds left
					cleanup();
					gameState = GameState.INIT;
				}
			}
			break;
		case LOADING:
			// Prepares the next level, then waits in DUMMY before the cutscene. The cutscene UI is
			// loaded and counted only when the level has one.
			GameProgression.newLevel();
			gameState = GameState.DUMMY;
			nextState = GameState.CUTSCENE;
			frameCounter = 35;
			Runtime.getRuntime().gc();
			if (DaredogsLevel.cs != null) {
				Assets.cutsceneUI();
				Settings.globals.totalcs++;
				Textplayback.setFont(Assets.white);
				Textplayback.release();
			}
			break;
		case TEXTUREPACKING: // load textures and adjust filtering if needed
			gameGfx.drawLoading();
			// CLEANCHARSEL resets the counter to 0, so the loading screen is drawn 12 times. The
			// switch to GETREADY happens on the twelfth call, when the counter is 11.
			if (frameCounter > 10) {
				BraretecAssetLibrary.clearDisposables();
				BraretecAssetLibrary.optimizeAnimations();
				getReadyTimer = 3.0f;
				gameState = GameState.GETREADY;
				BraretecAssetLibrary.performSanityCheck();
				DaredogsLevel.setMapRegionFilters();
				System.gc();
			} else
				frameCounter++;
			break;
		case CUTSCENE:
			ui.CheckTouch();
			float dt = Gdx.graphics.getDeltaTime();
			// Boss-fight music is chosen for a boss level, news music for other levels with a
			// cutscene.
			if (DaredogsLevel.cs != null) {
				if(DaredogsLevel.isABossFight(GameProgression.currentCampaign))
					MusicManager.Play(MusicManager.screenMusic.bossfight);
				else
					MusicManager.Play(MusicManager.screenMusic.news);
			}
			// drawCutscene returns true when finished. The GUI is then cleared and the counter
			// restarts for the short ClEARCUTSCENE wait.
			if (gameGfx.drawCutscene(dt)) {
				gameState = GameState.ClEARCUTSCENE;
				Assets.clearGUI();
				frameCounter = 0;
			}
			Gdx.gl.glClearColor(0, 0, 0, 255);
			break;
		case ClEARCUTSCENE:
			frameCounter++;
			// On the fifth frame the camera is placed at the player start. A level with a cutscene
			// goes to CHOOSECHAR and disposes it; a level without one goes to INTERSTITIAL.
			if (frameCounter >= 5) {
				gameState = GameState.INTERSTITIAL;
				DrawBuffer.renderReference.cameraX = DaredogsLevel.playerStartX;
				DrawBuffer.renderReference.cameraY = DaredogsLevel.playerStartY;
				if (DaredogsLevel.cs != null) {
					gameState = GameState.CHOOSECHAR;
					DaredogsLevel.cs.dispose();
					DaredogsLevel.cs = null;
				}
				DrawBuffer.cleanup();
				chooseChars.resetPage();
				Textplayback.clear();
			}
			break;
		case CLEANSCOREBOARD:
			cleanup();
			gameState = GameState.INIT;
			// Finishing level 26 of takeoff or level 23 of secondWind leads to the credits instead
			// of the next INIT.
			if (GameProgression.getLevel() == 26
					&& GameProgression.currentCampaign == GameProgression.Campaign.takeoff)
				gameState = GameState.LAUNCHCREDITS;
			else if (GameProgression.getLevel() == 23
					&& GameProgression.currentCampaign == GameProgression.Campaign.secondWind)
				gameState = GameState.LAUNCHCREDITS;
			break;
		case PAUSE:
			// Freezes play while paused. Rendering advance and the weapon buttons are disabled,
			// and the last game frame is drawn under a half-transparent box with the GUI.
			// continueFromPause undoes these steps.
			DrawBuffer.renderCanAdvance.set(false);
			weaponsControll.disableButtonShoot(true);
			weaponsControll.disableButtonSpecial(true);
			MusicManager.Pause();
			ui.CheckTouch();
			gameGfx.render();
			gameGfx.renderTransparentBox(0.5f);
			gameGfx.renderGUI();
			break;
		case DUMMY:
			frameCounter++;
			if (frameCounter > 40) {
				gameState = nextState;
				Textplayback.clear();
			}
			break;
		case EXIT:
			// Progress is saved and sent only when a connection is available. The exit placement
			// is shown once, and NOTHING then waits for QUIT.
			String placement;
			if (purchase.internetConnectionAvailable())
			{
				GameProgression.saveGame();
				Settings.SendData(exec);
			}
			if(Settings.showAds())
				placement = "game_exit";
			else
				placement = "noads_game_exit";
			cleanup();
			gameState = GameState.NOTHING;
			iCPC.showPlacement(placement);
			frameCounter = 0;
			break;
		case NOTHING:
			// Exits on the first frame QUIT is true. Otherwise it exits on the 61st frame after
			// EXIT reset the counter.
			frameCounter++;
			if (!QUIT)
			{
				if(frameCounter > 60) // force exit after a while
				{
					exec.shutdown();
					Gdx.app.exit();
				}
			}
			else
			{
				exec.shutdown();
				Gdx.app.exit();
			}
			break;
		case MENU:
			// menu.loadAll and updateScreen run every frame. fadeScreenToRender keeps pointing at
			// the menu so a following FADEOUT can keep drawing it.
			Gdx.gl.glClearColor(0, 0, 0, 255);
			Gdx.graphics.setContinuousRendering(true);
			iCPC.showAds(Settings.showAds());
			menu.loadAll();
			menu.updateScreen(Gdx.graphics.getDeltaTime());
			fadeScreenToRender = menu;
			MusicManager.Play(MusicManager.screenMusic.menu);
			break;
		case INTRO:
			// Loading is spread over frames so the intro keeps drawing. Frame 2 parses the
			// libraries, frame 5 creates music, menu, assets and managers, frame 8 loads the menu,
			// and frame 10 captures the back and menu keys.
			Gdx.gl.glClearColor(.1f, .1f, .1f, 255);
			frameCounter++;
			boolean goAhead = gameGfx.drawIntro(frameCounter);
			if (frameCounter == 2) {
				BraretecAssetLibrary.clearAll();
					LibraryParser.loadTexturesAndRegions("texturesmain.tpdg",
							exec);
				LibraryParser.loadAnimations("animationsmain.tpdg");
				LibraryParser.loadCutscenes("cutscenesmain.tpdg");
				LibraryParser.loadMain("main.tpdg");
			}
			if (frameCounter == 5) {
				MusicManager.initMusic();
				menu = new Menu();
				Assets.loadAssets();
				instantiate();
			}
			if (frameCounter == 8)
				menu.loadAll();
			if (frameCounter == 10) {
				Gdx.input.setCatchBackKey(true);
				Gdx.input.setCatchMenuKey(true);
			}
			// From frame 11 on, one queued asset is processed per frame.
			if (frameCounter > 10)
				BraretecAssetLibrary.processOneFromQueue();
			// Leaves the intro when drawIntro reports done or after 200 frames, whichever comes
			// first.
			if (goAhead || frameCounter > 200) {
				gameState = GameState.MENU;
				gameGfx.disposeLoading();
				if(Settings.globals.getSessions() > 3)
				{
					if(Settings.showAds())
						iCPC.showPlacement("game_loading");
					else
						iCPC.showPlacement("noads_game_loading");
				}
				iCPC.preloadPlacement("more_games");
				iCPC.preloadPlacement("main_menu_reward");
			}
			break;
		case SCORE:
			Gdx.graphics.setContinuousRendering(true);
			scoreBoard.loadAll();
			scoreBoard.updateScreen(Gdx.graphics.getDeltaTime());
			fadeScreenToRender = scoreBoard;
			MusicManager.Play(MusicManager.screenMusic.score);
			break;
		case SHOP:
			iCPC.showAds(Settings.showAds());
			shop.loadAll();
			shop.updateScreen(Gdx.graphics.getDeltaTime());
			fadeScreenToRender = shop;
			MusicManager.Play(MusicManager.screenMusic.shop);
			break;
		case CHOOSECHAR:
			Gdx.gl.glClearColor(0, 0, 0, 255);
			chooseChars.loadAll();
			chooseChars.updateScreen(Gdx.graphics.getDeltaTime());
			fadeScreenToRender = chooseChars;
			MusicManager.Play(MusicManager.screenMusic.characterSelect);
			break;
		case FADEOUT:
			/*
			 * If fade not finished then continue fade
			 */
			if (fadeScreenToRender != null)
			{
				fadeScreenToRender.draw();
			}
			gameGfx.renderTransparentBox(fadeTimer);
			fadeTimer += Gdx.graphics.getDeltaTime();
			if (fadeTimer > 1.0f) {
				Gdx.gl.glClearColor(0, 0, 0, 255);
				gameState = nextState;
				fadeTimer = 0;
				fadeScreenToRender = null;
				if (!iCPC.interstitialReady())
					iCPC.loadNewInterstitial();
			}
			break;
		case INAPPPURCHASE:
			// The purchase screen is created on first use and kept for later visits. Ads and music
			// are stopped while it is shown.
			iCPC.showAds(false);
			if (iapScreen == null)
				iapScreen = new InappPurchaseScreen(purchase);
			iapScreen.loadAll();
			fadeScreenToRender = iapScreen;
			iapScreen.updateScreen(Gdx.graphics.getDeltaTime());
			MusicManager.Stop();
			break;
		case LAUNCHCREDITS:
			// A new Credits screen is built on each launch, and CREDITS then updates it every
			// frame.
			gameState = GameState.CREDITS;
			credits = new Credits();
			credits.loadAll();
			Textplayback.setFont(Assets.white);
			Textplayback.release();
			break;
		case CREDITS:
			ui.CheckTouch();
			credits.updateScreen(Gdx.graphics.getDeltaTime());
			fadeScreenToRender = credits;
			MusicManager.Play(MusicManager.screenMusic.credits);
			break;
		case CLEANCHARSEL:
			// The player must be chosen before the level makes weapons and sets start positions.
			// The other screens are then freed, and TEXTUREPACKING starts with the counter at 0.
			makeChar(chooseChars.getChar());
			DaredogsLevel.gameMode.makeWeapons();
			SelectableWeapons.clearAllWeapons();
			DaredogsLevel.setStartPositions();
			chooseChars.cleanup();
			shop.cleanup();
			scoreBoard.cleanup();
			DaredogsLevel.clearInfos();
			gameState = GameState.TEXTUREPACKING;
			gameGfx.rollNewSunset();
			iCPC.showAds(false);
			frameCounter = 0;
			break;
		case CLEANUP:
			cleanup();
			gameState = GameState.FADEOUT;
			break;
		case WAITDUALTHREAD: // wait until the logic thread has finished its frame
			// Moves on to CLEANUP as soon as the logic thread clears logicCanAdvance, or after 0.5
			// s. At 60 frames per second that is the 31st frame. Single-thread mode moves on at
			// once.
			if (dualThread) {
				if (DrawBuffer.logicCanAdvance.get() == false)
					gameState = GameState.CLEANUP;
				else {
					dualThreadTime += Gdx.graphics.getDeltaTime();
					if (dualThreadTime > 0.5f) {
						gameState = GameState.CLEANUP;
						dualThreadTime = 0;
					}
				}
			} else
				gameState = GameState.CLEANUP; // this instantly
			break;
		case FIXLIBRARY:
			// FIXLIBRARY draws the message every frame. Exceptions from the fetch are printed and
			// the check is retried on the next frame. fileMissing is cleared only when no files
			// remain to fetch.
			SpriteBatch batch = GameGFX.self.beginGuiBatching();
			Textplayback.update(Gdx.graphics.getDeltaTime());
			Textplayback.render(350f, 450f, batch);
			GameGFX.self.endBatching();
			try {
				if (lv.libraryFetched()) // true once every fetch has succeeded
				{
					gameState = GameState.INTRO;
					Textplayback.release();
					if (!lv.hasMoreFilesToGet())
						BraretecAssetLibrary.fileMissing = false;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			break;
		case INTERSTITIAL:
			// Either draws the game's own promo screen or launches the platform interstitial with
			// a gradient and countdown. The choice depends on whether an interstitial is ready.
			if(intAdHelper.showInterstitial())
			{
				iCPC.showAds(false);
				boolean promo = intAdHelper.showInterOrPromo(iCPC.interstitialReady());
				intAdHelper.update(Gdx.graphics.getDeltaTime());
				if(promo)
				{
					if(intAdHelper.showOwnPromo())
					{
						adScreen.loadAll();
						adScreen.updateScreen(Gdx.graphics.getDeltaTime());
						fadeScreenToRender = adScreen;
					}
					else
						intAdHelper.endInterstitial();
				}
				else
				{
					intAdHelper.launchInterstitial();
					gameGfx.drawGradient();
					intAdHelper.drawTimeLeft();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The first call stops any earlier logic object and creates a new one. It then submits it to
	 * the executor or hands it to the single-thread runner. Runner objects are created once and
	 * reused. Later calls only reset the existing logic.
	 */
	private void initThreads() {
		if (!gamePlayStarted) {
			if (gameLogicThread != null) // Stays alive on pause
				gameLogicThread.stop();

			gameLogicThread = new GameLogic();
			gamePlayStarted = true;
			if (dualThread) {
				if (dualMode == null)
					dualMode = new RunGameDual(gameGfx);
				exec.execute(gameLogicThread);
			} else {
				if (singleMode == null)
					singleMode = new RunGameSingle(gameLogicThread, gameGfx);
				else
					singleMode.setGameLogicThread(gameLogicThread);
			}
		} else
			gameLogicThread.reset();
	}

	/**
	 * Caches one Player per character. Any value not listed uses the Bravo slot. Every selection
	 * also resets the special, stops plane sound and sets HindenHeist.playerMotor to 900.
	 */
	private void makeChar(Player.Character charType) {

		switch (charType) {
		case Bravo:
			if (bravo == null)
				bravo = Player.makePlayer(charType);
			player = bravo;
			break;
		case Indie:
			if (indie == null)
				indie = Player.makePlayer(charType);
			player = indie;
			break;
		case Ronya:
			if (ronya == null)
				ronya = Player.makePlayer(charType);
			player = ronya;
			break;
		case Rascal:
			if (rascal == null)
				rascal = Player.makePlayer(charType);
			player = rascal;
			break;
		default:
			if (bravo == null)
				bravo = Player.makePlayer(charType);
			player = bravo;
		}
		player.setSpecial();
		player.getPlane().stopSound();
		HindenHeist.playerMotor = 900f;
	}

	/**
	 * In dual mode the logic is resubmitted if it stopped itself meanwhile. Locking on it avoids
	 * racing its own stop. Continuous rendering is turned off, so libGDX draws only on requests or
	 * input events.
	 */
	private void startGame() {
		gameState = GameState.RUNGAME;
		weaponsControll.disableButtonShoot(false);
		weaponsControll.disableButtonSpecial(false);
		if (dualThread) {
			synchronized (gameLogicThread) // start again if it stopped itself
											// while threads sync
			{
				if (!gameLogicThread.getRunning()) {
					gameLogicThread = new GameLogic();
					exec.execute(gameLogicThread);
				}
			}
			Gdx.graphics.setContinuousRendering(false);
			runMode = dualMode;
		} else
			runMode = singleMode;
		canOpenIngameMenu = true;
	}

	/**
	 * Does nothing before gameplay has started. Otherwise it empties the managers, level and
	 * screens, saves progress and drops the fade screen reference.
	 */
	private void cleanup() {
		if (gamePlayStarted) {
			canOpenIngameMenu = false;
			Assets.clearGUI();
			BulletManager.cleanup();
			EffectManager.cleanup();
			PopupManager.cleanup();
			DrawBuffer.cleanup();
			DrawBuffer.clearDifference();
			SoundManager.stopAll();
			DaredogsLevel.cleanup();
			WildLifeManager.cleanup();
			chooseChars.cleanup();
			scoreBoard.cleanup();
			shop.cleanup();
			menu.cleanup();
			adScreen.cleanup();
			BraretecAssetLibrary.clearOptimized();
			GameProgression.saveGame();
			if (credits != null)
				credits.cleanup();
			if (iapScreen != null)
				iapScreen.cleanup();
			fadeScreenToRender = null;
		}
	}

	@Override
	public void pause() {
		if(GameProgression.playTime != null)
			GameProgression.playTime.stop();
		if (gamePlayStarted) {
			gameLogicThread.stop();
		}
		if (gameState == GameState.RUNGAME) {
			gameState = GameState.PAUSE;
			runMode = gameSwitch;
			Gdx.graphics.setContinuousRendering(true);
		}
		Settings.save();
		if (player != null)
			player.getPlane().stopSound();
		iCPC.backupGameData();
		SoundManager.stopAll();
		BraretecAssetLibrary.suspendGame();
		DrawBuffer.cleanup();
		DrawBuffer.clearDifference();
		ui.clearAll();
		timeOfExit = System.currentTimeMillis();
	}

	@Override
	public void resume() {
		iCPC.openPlayHaven();
		BraretecAssetLibrary.resumeFromSuspend();
		DrawBuffer.cleanup();

		boolean showAds;
		showAds = true;
		if (gamePlayStarted) {
			gameLogicThread.stop();
			gameLogicThread = new GameLogic();
			if (gameState == GameState.PAUSE) // pause
			{
				showAds = false;
				BraretecAssetLibrary.performSanityCheck();
				gameState = GameState.RUNGAME;
				gameGfx.render();
				gameLogicThread.updateLogic(0.016f);
				gameState = GameState.PAUSE;
				DrawBuffer.clearDifference();
				Assets.ingameMenu();
			} else if (gameState == GameState.GETREADY) {
				BraretecAssetLibrary.performSanityCheck();
				showAds = false;
			} else if (gameState == GameState.MAPENDING) {
				gameState = GameState.MAPENDED;
			}
			if (dualThread)
				exec.execute(gameLogicThread);
			else
				singleMode.setGameLogicThread(gameLogicThread);
		}
		if(GameProgression.playTime != null)
			GameProgression.playTime.cont();
		// Integer division rounds the absence down to whole seconds, so it must reach 301 s. For
		// example, 300.9 s counts as 300 and shows nothing. Resuming into PAUSE or GETREADY never
		// shows the placement.
		if (showAds && (System.currentTimeMillis() - timeOfExit)/1000 > 300 && Settings.showAds())
			iCPC.showPlacement("from_pause");
	}

	@Override
	public void dispose() {
		cleanup();
		if (gamePlayStarted) {
			gameLogicThread.stop();
			gamePlayStarted = false;
		}
		steering.dispose();
		weaponsControll.dispose();
		SoundManager.dispose();
		MusicManager.dispose();
		PopupManager.dispose();
		EffectManager.dispose();
		GameModeStatus.dispose();
		WildLifeManager.dispose();
		if (bravo != null)
			bravo.dispose();
		if (rascal != null)
			rascal.dispose();
		if (ronya != null)
			ronya.dispose();
		if (indie != null)
			indie.dispose();
		Assets.disposeAll();
		BraretecAssetLibrary.dispose();
		if(BraretecAssetLibrary.ao != null)
			BraretecAssetLibrary.ao.disposeStaticPixmapsPages();
		if(gameGfx != null)
			gameGfx.dispose();
		CharacterSelection.self = null;
		BraretecAssetLibrary.clearAll();
		if (lv != null)
			lv.saveLocalFiles();
		GameProgression.currentGame = null;
	}

	/**
	 * Called once from INTRO frame 5, after Menu and assets exist. ui must already be set through
	 * setInput, because it is cast to InputProcessor here. Managers are initialised before
	 * makeChar builds the first player.
	 */
	private void instantiate() {
		BulletManager.initBullets();
		EffectManager.initEffects();
		SoundManager.initSounds();
		Forces.initForces();
		ForceManager.initForceManager();
		GameProgression.newGame();
		makeChar(Player.Character.Bravo);
		if (!purchase.internetConnectionAvailable())
			Settings.globals.incrementNoInternet();
		if (Settings.restoreTransactions()) {
			iCPC.restoreGameData();
			if (purchase.inAppBillingSupported())
				purchase.requestRestoreTransactions(new inAppRestoreCallback());
		}
		shop = new Shop();
		chooseChars = new CharacterSelection();
		scoreBoard = new NewScoreBoard();
		gamePlayStarted = false;
		Gdx.input.setInputProcessor((InputProcessor) ui);
		clouds = new Clouds(15); // background clouds
		steering.load();
		weaponsControll.load();
		gameGfx.loadGetReady();
		PopupManager.loadCashTexts();
		GameModeStatus.initStatusTexts();
		WildLifeManager.init();
		adScreen = new AdScreen();
		intAdHelper = new InterstitialHelper(8f);
		DrawBuffer.cleanup();
		unlockPopup = new UnlockPopup(exec);
		GameProgression.playTime = new Timer("playtime");
		// With writePngs on, an empty file is created and deleted in local storage, or in the
		// working directory when that path is empty. Failures are only printed.
		if (Settings.writePngs) {
			String homePath = Gdx.files.getLocalStoragePath();
			if (homePath.equals("")) // fall back to the working directory
				homePath = System.getProperty("user.dir");
			File file = new File(homePath + "/ffff");
			try {
				FileOutputStream fileStream = new FileOutputStream(file);
				fileStream.close();
				file.delete();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mirrors startGame's mode switch and button enabling without creating logic. The in-game UI
	 * is rebuilt and one frame of leftover graphics is dropped.
	 */
	public void continueFromPause() {
		gameState = GameState.RUNGAME;
		player.getPlane().stopSound();
		Assets.gameUI(); // recreate ui
		DrawBuffer.clearDifference(); // remove one frame graphics
		DrawBuffer.logicCanAdvance.set(true);
		if (dualThread) {
			Gdx.graphics.setContinuousRendering(false);
			runMode = dualMode;
		} else
			runMode = singleMode;
		MusicManager.PlayAndLooping();
		weaponsControll.disableButtonShoot(false);
		weaponsControll.disableButtonSpecial(false);
	}

	/**
	 * Per-frame strategy that render calls. It is either the GameSwitch or a play runner.
	 */
	public interface RunMode {
		public void run();
	}

	/**
	 * Sets the static input handler and links it back to this game. This must happen before
	 * instantiate installs it as the input processor.
	 */
	public void setInput(GameInput ui) {
		this.ui = ui;
		ui.setGame(this);
	}

	/**
	 * Needs a logic object, so it only works after initThreads has run once.
	 */
	public void setGameSpeed(float gameSpeed) {
		gameLogicThread.setSpeed(gameSpeed);
	}

	/**
	 * Platform hooks the game calls for placements, ads, interstitials, data backup and restore,
	 * sharing and device information.
	 */
	public static interface IcrossPlatformCallback {
		public void openPlayHaven();

		public void backupGameData();

		public void restoreGameData();

		public void requestAd();

		public void showPlacement(String placement);

		public void preloadPlacement(String placement);
		
		public void loadNewInterstitial();

		public void showInterstitial();
		
		public boolean interstitialReady();
		
		public void showMoreGames();

		public void showAds(boolean active);

		public void openFeedback();

		public void openSurvey();

		public String getVersion();

		public String getDeviceId();

		public AssetRequest.AssetSocket getNewAssetSocket();

		public void share(String text, boolean getRid);
	}

	/**
	 * Does nothing if the purchase screen was never opened.
	 */
	public void backFromIap() {
		if (iapScreen != null)
			iapScreen.back();

	}

}
