/*
 * Builds and tears down the single active level, all held in static fields. makeLevel or
 * makeChallenge picks an end criterion, loads a random level from the asset library's XML (or
 * makes a procedural map for races), and fills the bucketed GameMap along with the start points.
 * It then swaps in a new GameMode. Callers then use makeEnemy, makeCollisionMaps and
 * setStartPositions against that shared state, and cleanup disposes it. The tutorial popup is
 * stepped by updateTutorialText, which returns zero time until every text has been read, so
 * gameplay stays frozen during the tutorial.
 */
package fi.braretec.daredogs.levels;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.XmlReader;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameGFX;
import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.GameRoundAndOpponentIntroduction;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Library.BraretecCutscene;
import fi.braretec.daredogs.Library.BraretecMapElement;
import fi.braretec.daredogs.Library.BraretecMapElementAnimation;
import fi.braretec.daredogs.Library.BraretecMapElementEndzone;
import fi.braretec.daredogs.Library.BraretecMapElementObstacle;
import fi.braretec.daredogs.Library.BraretecMapElementPopup;
import fi.braretec.daredogs.Library.BraretecMapElementPopupArea;
import fi.braretec.daredogs.Library.BraretecMapElementRegion;
import fi.braretec.daredogs.Library.BraretecMapElementSpeedBoost;
import fi.braretec.daredogs.Library.BraretecTextureRegion;
import fi.braretec.daredogs.Library.MapElement;
import fi.braretec.daredogs.SelectableWeapons;
import fi.braretec.daredogs.TutorialPopup;
import fi.braretec.daredogs.enemies.Enemy;
import fi.braretec.daredogs.enemies.EnemyFactory;
import fi.braretec.daredogs.graphics.GameModeStatus;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.levels.gamemodes.BossFight;
import fi.braretec.daredogs.levels.gamemodes.CTF;
import fi.braretec.daredogs.levels.gamemodes.DogFight;
import fi.braretec.daredogs.levels.gamemodes.HindenHeist;
import fi.braretec.daredogs.levels.gamemodes.PiratesRevenge;
import fi.braretec.daredogs.levels.gamemodes.Race;
import fi.braretec.daredogs.levels.gamemodes.SheepAbduction;
import fi.braretec.daredogs.managers.BulletManager;
import fi.braretec.daredogs.managers.PopupManager;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.random;

import java.lang.reflect.Array;

public class DaredogsLevel {
	
	/**
	 * Start points read from the level XML by makeGameMap; procedural race maps do not set them
	 * here.
	 */
	public static float playerStartX, playerStartY, enemyStartX, enemyStartY;
	public static float flagX, flagY, hindenX, hindenY;
	public static int width, height;
	/**
	 * Read from the level's floor attribute; cameraLeft is always reset to 0 alongside it.
	 */
	public static int cameraFloor;
	public static int cameraLeft;
	public static GameMap map;
	public static Enemy enemy;
	public static GameMode gameMode;
	public static EndCriteria levelEndCriteria;
	public static BraretecCutscene cs;
	/**
	 * Set false each time makeGameMode installs a mode, so clearInfos calls disposeInfo at most
	 * once per mode.
	 */
	private static boolean infosCleared;
	public static float EndzoneX;
	public static TutorialPopup tutorialPop;
	private static String[] textsToRender;
	private static boolean tutorialTextInited;
	/**
	 * Index of the next text to open, one past the text on screen; renderTutorial uses it to pick
	 * which control to draw.
	 */
	private static int textPointer;
	private static boolean doneWithTutorialTexts;
	private static final String[] globalTutorialTexts = {"Hi Bravo, Logan here. Time to learn how to fly your plane!", "Put your thumb on the circle to the left, rotate your thumb around the circle to steer.", "The airplane goes in the direction of the arrow on the circle, easy enough?", "To shoot, press the button to the far right and to use your special ability, press the button marked with an S"};

	
	/**
	 * Only round 1 loads the cutscene, so later rounds keep the one already in cs. Races get a
	 * generated map; every other criterion loads a map from the XML list.
	 */
	public static void makeLevel(EndCriteria crit, GameProgression.Campaign campaign){	
		levelEndCriteria = crit;
		if(GameProgression.currentGame.getCurrentRound() == 1) cs = BraretecAssetLibrary.getCutscene(GameProgression.getLevel(), campaign);
		if(levelEndCriteria == EndCriteria.RACE) makeProceduralRaceMap(levelEndCriteria, GameProgression.getLevel());
		else {
			int ECToFind = levelEndCriteria.ordinal();
			// Boss fights have no maps of their own and are played on dogfight maps, but
			// levelEndCriteria stays BOSSFIGHT, so makeGameMode still builds a BossFight.
			if(levelEndCriteria == EndCriteria.BOSSFIGHT) ECToFind = EndCriteria.DOGFIGHT.ordinal();
			makeCommon(ECToFind);
			
		}

	}
	/**
	 * The map must be built before the mode, since the mode's newGame runs against the level state
	 * just loaded.
	 */
	private static void makeCommon(int ECToFind){
		XmlReader.Element level = FindAMap(ECToFind);
		makeGameMap(level);
		makeGameMode();
	}
	@SuppressWarnings("unchecked")
	private static void makeGameMap(XmlReader.Element level){
		width = Integer.parseInt(level.getAttribute("width"));
		height = Integer.parseInt(level.getAttribute("height"));
		cameraFloor = Integer.parseInt(level.getAttribute("floor"));
		cameraLeft = 0;
		
		XmlReader.Element player = level.getChildByName("player");
		playerStartX = player.getFloat("x");
		playerStartY = player.getFloat("y");
		
		XmlReader.Element enemy = level.getChildByName("enemy");
		enemyStartX = enemy.getFloat("x");
		enemyStartY = enemy.getFloat("y");
		
		XmlReader.Element flag = level.getChildByName("flag");
		flagX = Float.parseFloat(flag.getAttribute("x"));
		flagY = Float.parseFloat(flag.getAttribute("y"));
		
		XmlReader.Element hinden = level.getChildByName("hinden");
		hindenX = Float.parseFloat(hinden.getAttribute("x"));
		hindenY = Float.parseFloat(hinden.getAttribute("y"));
		
		int[] sizes = new int[2];
		XmlReader.Element map2d = level.getChildByName("map");
		int mapX = Integer.parseInt(map2d.getAttribute("x"));
		int mapY = Integer.parseInt(map2d.getAttribute("y"));
		
		// Bucket counts round up. For example, width 3000 with mapX 500 gives 6 columns, and width
		// 3100 gives 7, so a partial strip at the edge still gets a bucket.
		sizes[0]=MathUtils.ceil((float)width/(float)mapX);
		sizes[1]=MathUtils.ceil((float)height/(float)mapY);
		MapElement<BraretecMapElement>[][] tempMap = (MapElement<BraretecMapElement>[][]) Array.newInstance(MapElement.class, sizes);
	
		for (int i = 0; i < sizes[0]; i++) {
			for (int j = 0; j < sizes[1]; j++)
			{
				// Scratch buckets start with capacity 50 and are later copied into buckets sized
				// exactly to their contents.
				tempMap[i][j] = new MapElement<BraretecMapElement>(50, BraretecMapElement.class);
			}
		}
		for(int i =0;i<map2d.getChildCount();i++){
			XmlReader.Element child = map2d.getChild(i);
			float xfloat = Float.parseFloat(child.getAttribute("x"));			
			float yfloat = Float.parseFloat(child.getAttribute("y"));
			float scale = Float.parseFloat(child.getAttribute("sc"));
			float rot = Float.parseFloat(child.getAttribute("rot"));
			BraretecMapElement element;
			// An element at x 1234 with mapX 500 goes to column floor(2.468) = 2. Coordinates must
			// lie within width and height, or the index falls outside tempMap.
			int X = MathUtils.floor(xfloat/mapX); 
			int Y = MathUtils.floor(yfloat/mapY);
			if(child.getName().equals("animation")){
				BraretecAnimation animation; 
				animation= BraretecAssetLibrary.getAnimation(child.getAttribute("name"), false);
				element= new BraretecMapElementAnimation(xfloat, yfloat, scale, rot);
				((BraretecMapElementAnimation)element).setAnimation(animation);
				tempMap[X][Y].add(element);
				
			}
			else if (child.getName().equals("region")) {
				BraretecTextureRegion region =BraretecAssetLibrary.getDaredogsTextureRegion(child.getAttribute("name"));
				element = new BraretecMapElementRegion(xfloat, yfloat,
						scale, rot);
				((BraretecMapElementRegion)element).setTextureRegion(region);
				tempMap[X][Y].add(element);

			}
			else if (child.getName().equals("popup")) {
				BraretecAnimation animation = BraretecAssetLibrary.getAnimation(child.getAttribute("name"), false);
				element = new BraretecMapElementPopup(xfloat, yfloat,
						scale, rot,child.getInt("t"), animation);
				tempMap[X][Y].add(element);
			}
			else if (child.getName().equals("popupArea")) {
				BraretecAnimation animation = BraretecAssetLibrary.getAnimation(child.getAttribute("name"), false);
				Rectangle r = new Rectangle(xfloat,yfloat,child.getFloat("w"),child.getFloat("h"));
				element = new BraretecMapElementPopupArea(r, scale,
						child.getFloat("s"), child.getInt("m"), child.getBoolean("as"), child.getInt("t"), animation);
				tempMap[X][Y].add(element);
			}
			else if (child.getName().equals("ez")){

				Rectangle r = new Rectangle(xfloat,yfloat,child.getFloat("w"),child.getFloat("h"));
				BraretecMapElementEndzone ez = new BraretecMapElementEndzone(1, r);
				tempMap[X][Y].add(ez);				
			}
			else if (child.getName().equals("ob")){
				Rectangle r = new Rectangle(xfloat,yfloat,child.getFloat("w"),child.getFloat("h"));
				BraretecMapElementObstacle obstacle = new BraretecMapElementObstacle(1, r);
				tempMap[X][Y].add(obstacle);				
			}
			else if (child.getName().equals("speed")){
				int seg = child.getInt("seg");
				int dir = child.getInt("dir");
				BraretecMapElementSpeedBoost sb = new BraretecMapElementSpeedBoost(xfloat, yfloat, scale, rot, dir, seg);
				tempMap[X][Y].add(sb);	
			}
		}

		// Second pass: each bucket is rebuilt with capacity equal to its element count, keeping
		// the order in which the XML listed the elements.
		int[] mapSizes = {sizes[0],sizes[1]};
		MapElement<BraretecMapElement>[][] mapElements = (MapElement<BraretecMapElement>[][]) Array.newInstance(MapElement.class, mapSizes);
		for(int i = 0; i<sizes[0]; i++){
			for(int j=0; j<sizes[1]; j++){
				mapElements[i][j] = new MapElement<BraretecMapElement>(tempMap[i][j].getSize(), BraretecMapElement.class);
				BraretecMapElement[] element = tempMap[i][j].getData();
				for(int k =0; k<tempMap[i][j].getSize(); k++){
					mapElements[i][j].add(element[k]);
				}
			}
		}
		map = new GameMap(width, height, mapX, mapY, mapElements);
	}

	
	
	
	/**
	 * Starts at a random index and walks forward, wrapping to 0 at the end, until a level's EC
	 * attribute (0 when absent) equals the wanted ordinal. At least one level must carry that
	 * value for the loop to end.
	 */
	private static XmlReader.Element FindAMap(int ECToFind){
		int levelNumber;
		XmlReader.Element level = null;
		
			boolean foundLevel = false;
			int end;
			levelNumber = random.rand.nextInt(BraretecAssetLibrary.levels.size);

			while (!foundLevel) {
				level = BraretecAssetLibrary.levels.items[levelNumber];
				end = level.getInt("EC", 0);
				if(end == ECToFind){
					foundLevel = true;
					continue;
				}

				levelNumber++;
				if (levelNumber == BraretecAssetLibrary.levels.size) {
					levelNumber = 0;
				}

			
		}
		return level;
	}

	
	private static void makeProceduralRaceMap(EndCriteria crit, int level){
		map = ProceduralMap.genMap(crit, level);
		makeGameMode();
	
	}
	/**
	 * The previous mode and its info screen are disposed before being replaced. For a criterion
	 * with no case, such as TUTORIAL, gameMode keeps pointing at the already disposed mode.
	 */
	private static void makeGameMode(){

		if(gameMode != null) {
			gameMode.dispose();
			clearInfos();
		}
		switch (levelEndCriteria) {
		case DOGFIGHT:
			gameMode = new DogFight();
			break;
		case RACE:
			gameMode = new Race();
			break;
		case CTF:
			gameMode = new CTF();
			break;
		case HINDENHEIST:
			gameMode = new HindenHeist();
			break;
		case BOSSFIGHT:
			gameMode = new BossFight();
			break;
		case SHEEPABDUCTION:
			gameMode = new SheepAbduction();
			break;
		case PIRATESREVENGE:
			gameMode = new PiratesRevenge();
			break;
		default:
			break;

		}
		// Status and weapon choices are reset before newGame, so the new mode starts from a clean
		// HUD and weapon set.
		GameModeStatus.reset();
		SelectableWeapons.makeGameModeWeapons();
		gameMode.newGame();
		infosCleared = false;

	}
	
	public static void clearInfos()
	{
		if(!infosCleared)
		{
			gameMode.disposeInfo();
			infosCleared = true;
		}
	}
	
	/**
	 * Uses the width and height of the last XML level; must be called after the map exists, since
	 * map.initMap is called on it.
	 */
	public static void makeCollisionMaps(){
		PopupManager.popupMap.makeNewMap(width, height);
		BulletManager.bulletMap.makeNewMap(width, height);
		map.initMap(0);
	}
	public static void setMapRegionFilters()
	{
		map.setRegionsFilters();
	}
	
	@Deprecated
	public static void resetPopups() {
		PopupManager.cleanup();
		map.initMap(0);
	}
	
	/**
	 * Popup and bullet managers are cleaned up only when a map exists; each field is nulled so
	 * repeated calls do nothing.
	 */
	public static void cleanup(){
        if(map != null) {
            map.dispose();
            PopupManager.cleanup();
            BulletManager.cleanup();
            map = null;
        }
        if(cs != null){
            cs.dispose();
            cs = null;
        }
        if (enemy != null) {
            enemy.dispose();
            enemy = null;
        }
	}
	
	/**
	 * The enemy list is indexed by level number; the secondWind campaign reads 26 entries further
	 * on, so level 3 uses entry 29. Any enemy already present is disposed first.
	 */
	public static void makeEnemy(GameProgression.Campaign campaign) {
		if (enemy != null) enemy.dispose();
		int offset = 0;
		if(campaign == GameProgression.Campaign.secondWind) offset = 26;
		XmlReader.Element e = BraretecAssetLibrary.enemies.items[GameProgression.getLevel()+offset];
		enemy = EnemyFactory.makeEnemy(e, GameProgression.getDifficulty());
	
	}
	public static void makeSpecificEnemy(String name, int diff) {
        if (enemy != null) enemy.dispose();
        enemy = EnemyFactory.makeEnemy(name, diff);
    }
	
	/**
	 * Uses the same level-plus-offset index as makeEnemy, so both always agree on which enemy
	 * entry applies.
	 */
	public static boolean isABossFight(GameProgression.Campaign campaign)
	{
		int offset = 0;
        if(campaign == GameProgression.Campaign.secondWind) offset = 26;
		return EnemyFactory.isABoss(BraretecAssetLibrary.enemies.items[GameProgression.getLevel()+offset].getAttribute("name"));
	}

	/**
	 * The enemy is optional, but Game.player and Game.steering must already exist.
	 */
	public static void setStartPositions() {
		if (enemy != null) {
			enemy.reset();
			enemy.setStart(enemyStartX, enemyStartY);
		}
		Game.player.reset();
		Game.player.setStart(playerStartX, playerStartY);
		Game.steering.resetControlls();
		
	}

	/**
	 * The search column is taken 300 units ahead of the position, and then every row of the nearby
	 * columns is scanned.
	 */
	public static BraretecMapElementSpeedBoost findSpeedBoostForRace(Vector2 position, float speedX) {
		int x = map.getXIndex(position.x+300);
		int y = map.getYIndex(position.y);
		int dir, end;
		
		// the search always runs forward, whatever speedX is
		if(1 > 0){
			dir = 1;
			end = 4;
		}
		else {
			dir = -1;
			end = -4;
		}
		
		// With dir 1 and end 4, columns x+1, x+2 and x+3 are checked, skipping any that validXY
		// rejects. The first element whose class is exactly BraretecMapElementSpeedBoost is
		// returned, so subclasses do not match.
		for(int i = dir; i!=end; i+=dir){
			for (int j = 0; j < map.sizeY; j++) {
				if(map.validXY(x+i, j)){
					BraretecMapElement[] box = map.getXY(x+i, j);
					int size = map.getXYSize(x+i, j);
					for (int k = 0; k < size; k++) {
						if(box[k].getClass() == BraretecMapElementSpeedBoost.class) return (BraretecMapElementSpeedBoost)box[k];
					}
				}
			}
		}
		
		return null;
	}
	/**
	 * Maps a challenge index to a criterion; an unknown index keeps the previous levelEndCriteria.
	 * Weapons are rebuilt for whichever criterion results.
	 */
	public static void prepareChallenge(String name, int challenge){
		switch (challenge) {
		case 0:
			levelEndCriteria = EndCriteria.HINDENHEIST;
			break;
		case 1:
			levelEndCriteria = EndCriteria.CTF;
			break;
		case 2:
			levelEndCriteria = EndCriteria.DOGFIGHT;
			break;
		case 3:
			levelEndCriteria = EndCriteria.RACE;
			break;
		case 4:
			levelEndCriteria = EndCriteria.SHEEPABDUCTION;
			break;
		case 5:
			levelEndCriteria = EndCriteria.PIRATESREVENGE;
			break;
		default:
			break;
		}
		SelectableWeapons.makeGameModeWeapons();
	}
	/**
	 * Unlike makeLevel, loads no cutscene and keeps BOSSFIGHT out of the map lookup. The mode's
	 * info screen is disposed at once, since challenges skip it.
	 */
	public static GameMode makeChallenge(int level){
		GameProgression.challengeMode = true;
		if(levelEndCriteria == EndCriteria.RACE) {
			map = ProceduralMap.genMap(EndCriteria.RACE, level);
			makeGameMode();
		}
		else makeCommon(levelEndCriteria.ordinal());
		clearInfos();
		return gameMode;
	}
	
	/**
	 * Runs only once until releaseTutorialText. The global flight texts come first unless they
	 * were played before. textPointer is advanced past the first text when it opens.
	 */
	public static void initTutorialText(){
		if(!tutorialTextInited){
			textsToRender = gameMode.getTutorialTexts ();
			textPointer = 0;
			tutorialTextInited = true;
			doneWithTutorialTexts = false;
			tutorialPop = new TutorialPopup();
			if(GameProgression.currentGame.getTutorialPlayed()) tutorialPop.open(textsToRender[textPointer++], 0);
			else tutorialPop.open(globalTutorialTexts[textPointer++], 0);
			tutorialPop.loadAll();
			Game.fadeScreenToRender = tutorialPop;
		}
	}
	
	/**
	 * When the popup closes, the next text opens. After the last global text, the pointer goes
	 * back to 0 and the flag is set, so the following call starts the mode's own texts. Returning
	 * 0 until all are done lets the caller hold game time still.
	 */
	public static float updateTutorialText(float deltatime){
		tutorialPop.updateScreen(deltatime);
		boolean done;
		if (tutorialPop.stillActive()) done = false; else done = true;
		if(done){
			if(!GameProgression.currentGame.getTutorialPlayed()){
				if(textPointer<globalTutorialTexts.length){
					tutorialPop.open(globalTutorialTexts[textPointer++], 0);
				}
				else{
					textPointer=0;
					GameProgression.currentGame.setTutorialPlayed();
				}
			}
			else{
				if(textPointer<textsToRender.length){
					tutorialPop.open(textsToRender[textPointer++], 0);
				}
				else doneWithTutorialTexts = true;
			}
		}
		
		return (doneWithTutorialTexts ? deltatime : 0);
		
	}
	/**
	 * Passing back as true leaves the tutorial flags untouched. Boss fights mark their mode
	 * tutorial as played after a single viewing.
	 */
	public static void releaseTutorialText(boolean back){
		
		if(tutorialTextInited){
			Game.fadeScreenToRender = null;
			tutorialTextInited = false;
			tutorialPop.cleanup();
			if(!back){
				if(levelEndCriteria == EndCriteria.BOSSFIGHT) GameProgression.currentGame.setGameModeTutorialPlayed(levelEndCriteria);
				else if(GameProgression.currentGame.getTimesPlayed(levelEndCriteria)>=1) GameProgression.currentGame.setGameModeTutorialPlayed(levelEndCriteria);//if played at least one normal match, don't show it
			}
		}
	}

	public static boolean doneWithTutorialText() {
		return doneWithTutorialTexts;
	}

	/**
	 * The pointer is one ahead of the text shown. Values 2 and 3 mean the second and third global
	 * texts (steering) are showing, and 4 means the fourth (buttons), so the matching control is
	 * drawn over the popup.
	 */
	public static void renderTutorial() {
		tutorialPop.draw();
		if(!GameProgression.currentGame.getTutorialPlayed()){
			SpriteBatch batch = GameGFX.self.beginGuiBatching();
			if(textPointer==2 || textPointer==3) Game.steering.draw(batch);
			if(textPointer==4) Game.weaponsControll.draw(batch);
			GameGFX.self.endBatching();
		}
		
	}
	public static void setDoneWithTutorial(){
		doneWithTutorialTexts = true;
	}
	
	/**
	 * Ordinals are compared with each level's EC attribute in FindAMap, so reordering or inserting
	 * constants changes which XML maps match.
	 */
	public enum EndCriteria{
		DOGFIGHT, RACE, CTF, HINDENHEIST, BOSSFIGHT, TUTORIAL, SHEEPABDUCTION, PIRATESREVENGE
	}
	
	/**
	 * Implemented by each game mode class and created by makeGameMode. newGame runs on creation,
	 * dispose on replacement, and disposeInfo at most once per instance through clearInfos.
	 */
	public interface GameMode{
		void update(float delta);
		
		void newGame();
		
		void dispose();
		
		void drawInfoScreen(float a, float b, float c, GameRoundAndOpponentIntroduction t, SpriteBatch guiBatch);
		
		void drawWinOrLoseText();
		
		Music getGameModeMusic();
		
		float getEndTime();
		
		int getWinner();
		
		void disposeInfo();
		
		void bulletHit(Bullet b, Entity e);
		
		void makeWeapons();
		
		void saveWeaponChoice(int c);
		
		void incrementGameModesPlayedAndSetPerfect();
		
		String[] getTutorialTexts();

		boolean levelIsFinished();
	}

}
