/*
 * Runs the sheep-collecting game mode. newGame places the two platforms on random sides, builds
 * the UFO and resets the static score, carry and spawn state. After that, update runs each frame:
 * it resolves platform and UFO collisions, knocks loose carried sheep when the fighters collide,
 * refills the two spawn spots and checks carried sheep against the platforms. Most of this state
 * is public static, so other classes can read and change scores, carry flags and spawn
 * availability directly. For that reason newGame must run before update or the static UFO getters.
 * levelIsFinished and getWinner compare the two scores, while drawInfoScreen and switchExplanation
 * cycle the intro screens.
 */
package fi.braretec.daredogs.levels.gamemodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameLogic;
import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.GameRoundAndOpponentIntroduction;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.PositionArrow;
import fi.braretec.daredogs.SelectableWeapons;
import fi.braretec.daredogs.entities.Animal;
import fi.braretec.daredogs.entities.Sheep;
import fi.braretec.daredogs.entities.UFO;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.graphics.GameModeStatus;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.items.weapons.FistGun;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.BulletManager;
import fi.braretec.daredogs.managers.WildLifeManager;
import fi.braretec.daredogs.physics.Bumpable;
import fi.braretec.daredogs.physics.Movement;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.random;

/**
 * Collect sheep onto your platform to score points. First to 8 sheep wins.
 * The positions of the spawn spots are set relative to the flag position in DaredogsLevel
 *
 */
public class SheepAbduction implements DaredogsLevel.GameMode, GameModeExplanationSwitcher.CallBack{

    /**
     * Returned in this order by getTutorialTexts, which builds a new array each call.
     */
    private static final String TUT1 = "Bravo! This is Sheep Abduction. There are some strange things going on here on this farm, and the organizers thought it would be a good event place.";
    private static final String TUT2 = "Collect sheep from the middle of the map to your own blue platform. Try to prevent your opponent from doing the same!";
    private static final String TUT3 = "First to 8 sheep collected is the goal! Protect your sheep from disappearing mysteriously. I am too old for these kinds of things!";
    /**
     * Loaded in newGame, released in dispose, and drawn by drawWinOrLoseText depending on the
     * final scores.
     */
    private BraretecAnimation win;
    private BraretecAnimation lost;
    private BraretecAnimation perfect;
    
    /**
     * Second explanation page; switchExplanation alternates it with the first page through
     * ExplanationToRender.
     */
    private BraretecAnimation sheepAbductionExplanation2;
    
    
    //This is Midheadscreen contents
    private BraretecAnimation gameModeName;
    private BraretecAnimation sheepAbductionExplanation1;
    private BraretecAnimation ufoAnimation;
    private GameModeExplanationSwitcher gameExplanationSwitcher;
    
    /**
     * When true, drawInfoScreen shows the opponent introduction; when false, it shows
     * ExplanationToRender with the UFO animation.
     */
    private boolean renderOpponent;
    private BraretecAnimation ExplanationToRender;

    /**
     * Reset to zero in newGame; levelIsFinished ends the round as soon as either score reaches 8.
     */
    public static int playerScore;
    public static int enemyScore;

    public static SheepPlatform playerPlatform;      //The object for the rect drawing and score collecting
    public static SheepPlatform enemyPlatform;
    /**
     * Index 0 is the player platform and index 1 the enemy platform; the same array is handed to
     * the UFO and scanned in order by checkCollisionWithPlatform.
     */
    private SheepPlatform[] platforms; //This array for collision check

    public static Array<Sheep> isCarried;   //To keep track of which sheep are being carried so picking up is prevented

    public static Array<Sheep> sheepAtSpawnPoint;   //To keep track of sheep which should be spawned in a spot. These are allocated from the spawnPoint variable below

    /**
     * Static so the static position getters can reach it; it is null until newGame has run.
     */
    private static UFO ufo1;        //UFO that disturbs the game

    private PositionArrow playerPlatformArrow;
    private PositionArrow playerNormalArrow;
    private PositionArrow enemyNormalArrow;

    /**
     * Cleared by bumpSheep when the matching fighter loses its sheep; playerIsCarryingSheep also
     * decides whether the platform arrow is updated.
     */
    public static boolean enemyIsCarryingSheep;
    public static boolean playerIsCarryingSheep;

    /**
     * Rebuilt in newGame from the flag position, so they follow the level's flag.
     */
    private Rectangle spawnpoint1;       //This is rect where sheep are spawned
    private Rectangle spawnpoint2;
    public static boolean spawnPoint1Available;     //If one spawnpoint already has a sheep then it not available
    public static boolean spawnPoint2Available;
    /**
     * update spawns only while this is zero or below, and lowers it by deltaTime every frame.
     */
    public static float spawnTimer;                  //How much before another sheep will be added to sheepAtSpawnPoint array

    @Override
    public void newGame() {
        // Both spots are 20 by 20; the first is centred on the flag and the second on (flagX +
        // 100, flagY), since its lower-left corner sits at flagX + 90.
        spawnpoint1 = new Rectangle(DaredogsLevel.flagX - 10, DaredogsLevel.flagY - 10, 20f, 20f);
        spawnpoint2 = new Rectangle(DaredogsLevel.flagX + 90, DaredogsLevel.flagY - 10, 20f, 20f);
        playerIsCarryingSheep = false;
        enemyIsCarryingSheep = false;
        // Unordered arrays, so removing an element may move the last one into its place; the
        // capacities 10 and 5 are only starting sizes.
        isCarried = new Array<Sheep>(false, 10, Sheep.class);
        sheepAtSpawnPoint = new Array<Sheep>(false, 5, Sheep.class);

        // Restores the weapon ordinal saved earlier by saveWeaponChoice.
        SelectableWeapons.selectWeapon(GameProgression.currentGame.hindenWeapon);
            
        playerScore = 0;
        enemyScore = 0;

        // Platform height grows 30 units per difficulty step from 300 and is capped at 800, e.g.
        // difficulty 5 gives 450 and difficulty 17 gives 810, clamped to 800.
        float d = GameProgression.getDifficulty()*30 + 300;
        if (d >= 800) d = 800;
        // A coin flip picks the player's side; each fighter starts 250 units inward from its own
        // platform at height 400, and the enemy mirrors the player.
        if (random.getChance()) {
            playerPlatform = new SheepPlatform(150, d, FlagPlatform.PlatformType.PLAYER);
            DaredogsLevel.playerStartX = 400;
            DaredogsLevel.playerStartY = 400;

            enemyPlatform = new SheepPlatform(DaredogsLevel.width - 150, d, FlagPlatform.PlatformType.ENEMY);
            DaredogsLevel.enemyStartX = DaredogsLevel.width - 400;
            DaredogsLevel.enemyStartY = 400;
        }        else{
            playerPlatform = new SheepPlatform(DaredogsLevel.width - 150, d, FlagPlatform.PlatformType.PLAYER);
            DaredogsLevel.playerStartX = DaredogsLevel.width - 400;
            DaredogsLevel.playerStartY = 400;

            enemyPlatform = new SheepPlatform(150, d, FlagPlatform.PlatformType.ENEMY);
            DaredogsLevel.enemyStartX = 400;
            DaredogsLevel.enemyStartY = 400;
        }
        
        platforms = new SheepPlatform[2];
        platforms[0] = playerPlatform;
        platforms[1] = enemyPlatform;

        // The UFO gets both platforms so it can interact with them.
        ufo1 = new UFO(platforms);
        ufo1.setPosition(700f, 600f);

        spawnPoint1Available = true;
        spawnPoint2Available = true;
        spawnTimer = 0f;
        win = BraretecAssetLibrary.getAnimation("youWin",false);
        lost = BraretecAssetLibrary.getAnimation("youLost",false);
        perfect = BraretecAssetLibrary.getAnimation("PerfectWinText",false);

        playerNormalArrow = new PositionArrow("playerPositionArrow");
        playerPlatformArrow = new PositionArrow("playerSheepBaseArrow");
        enemyNormalArrow = new PositionArrow("enemyPositionArrow");
        
        gameModeName = BraretecAssetLibrary.getAnimation("sheepAbductionHeadline",true);
        sheepAbductionExplanation1 = BraretecAssetLibrary.getAnimation("sheepAbductionExplanation1",true);
        sheepAbductionExplanation2 = BraretecAssetLibrary.getAnimation("sheepAbductionExplanation2",true);
            
        ufoAnimation = BraretecAssetLibrary.getAnimation("UFO",true);

        // This mode is passed as the switcher's CallBack, so the switcher drives
        // switchExplanation.
        gameExplanationSwitcher = new GameModeExplanationSwitcher(7f, this);
        renderOpponent = true;
        ExplanationToRender = sheepAbductionExplanation1;
        // Random cloud speed, an integer from -100 to 99.
        Game.clouds.setSpeed(random.rand.nextInt(200) - 100);
    }

    @Override
    public void update(float deltaTime) {
        //Check if player is on the platform
        checkCollisionWithPlatform(Game.player);
        // Platforms are checked for both fighters before any UFO or bump handling this frame.
        checkCollisionWithPlatform(DaredogsLevel.enemy);

        //check for collisions with the ufo
        if (!UFO.noCollision) {
            //Players
            GameLogic.checkCollision(Game.player, ufo1);
            // The static UFO.noCollision flag disables UFO collisions for fighters, bullets and
            // platforms all at once.
            GameLogic.checkCollision(DaredogsLevel.enemy, ufo1);
            //Bullets
            BulletManager.checkCollision(ufo1);
            //Platforms
            checkCollisionWithPlatform(ufo1);
        }
        //If players bump into each other they bump all the carried sheep out
        if (!Game.player.getDied() && !DaredogsLevel.enemy.getDied()) {
            // Only while both are alive; on overlap each fighter drops at most one sheep, pushed
            // by that fighter's own speed.
            if (Game.player.bShape.overlapPoint(DaredogsLevel.enemy.bShape)) {
                bumpSheep(Game.player, Game.player.getMovement().getSpeedX(), Game.player.getMovement().getSpeedY());
                bumpSheep(DaredogsLevel.enemy, DaredogsLevel.enemy.getMovement().getSpeedX(), DaredogsLevel.enemy.getMovement().getSpeedY());
            }
        }

        //Check if a new sheep is needed at a spawnpoint
        if (spawnPoint1Available && spawnTimer <= 0) {
            // At most one sheep is added per frame; addSheepAtSpawnpoint itself fills spot 1
            // before spot 2, so either branch can fill the first free spot.
            addSheepAtSpawnpoint();
        } else if (spawnPoint2Available && spawnTimer <= 0) {
            addSheepAtSpawnpoint();
        }

        for (SheepPlatform p : platforms) {
            // For SheepPlatform this also draws the fence at the platform's current rotation.
            p.update(deltaTime);
        }

        for (Sheep s : isCarried) {     //Checks carried sheep against the platforms
            // The boolean tells which side the platform is; when the player platform check returns
            // true, the enemy platform is skipped for that sheep.
            if (!s.checkIfCollidesWithPlatform(playerPlatform, true)) {//First checks the player platform, then the enemy platform

                s.checkIfCollidesWithPlatform(enemyPlatform, false);
            }
        }
        //Draw arrows that point objects
        if(playerIsCarryingSheep)
            playerPlatformArrow.update(playerPlatform);
        // The fighter arrows are updated every frame, while the platform arrow is updated only
        // while the player carries a sheep.
        enemyNormalArrow.update(DaredogsLevel.enemy);
        playerNormalArrow.update(Game.player);
        
        GameModeStatus.drawStatus(playerScore,enemyScore);        

        ufo1.updateUFO(deltaTime);

        // Lowered after the spawn check, so the value can go below zero and a spawn happens on the
        // next frame that finds a free spot.
        spawnTimer -= deltaTime;
    }

    

    @Override
    public void dispose() {
        // Releases the per-game assets loaded in newGame; the info-screen assets are released
        // separately in disposeInfo.
        playerPlatform.dispose();
        enemyPlatform.dispose();
        ufo1.dispose();
        enemyNormalArrow.dispose();
        playerNormalArrow.dispose();
        lost.releaseAsset();
        win.releaseAsset();
        perfect.releaseAsset();
    }
    

    @Override
    public boolean levelIsFinished() {
        // Either side reaching 8 ends the level, whichever score is higher.
        if (playerScore >= 8 || enemyScore >= 8) {
            return true;
        }
        return false;
    }

    @Override
    public int getWinner() {        //Return whose the winner
        // 1 means the player wins, -1 the enemy wins and 0 a tie; drawWinOrLoseText uses this
        // value.
        if (playerScore > enemyScore) {
            return 1;
        } else if (playerScore < enemyScore) {
            return -1;
        } else {
            return 0;
        }//As in same
    }

    private void checkCollisionWithPlatform(Entity u) {
        // Dead entities are ignored; the entity's Bumpable, if any, is bumped with zero speed and
        // given the platform, then the platform is pushed by the entity's speed. The break limits
        // each call to the first platform hit, in player-then-enemy order.
        if (u.getHealth() > 0) {
            for (int i = 0; i < platforms.length; i++) {
                if (u.checkCollision(platforms[i].bShape)) {
                    Movement m = u.getMovement();
                    Bumpable p = u.getBumpable();
                    if (p != null) {
                        p.bump(0f, 0f, platforms[i]);
                    }
                    platforms[i].bump(m.getSpeedX(), m.getSpeedY());
                    break;
                }
            }
        }
    }

    @Override
    public void bulletHit(Bullet b, Entity e) {
        // Only hits on the two fighters matter; the bullet's speed becomes the push given to the
        // dropped sheep.
        if (e == Game.player) {
            bumpSheep(e, b.getMovement().getSpeedX(), b.getMovement().getSpeedY());
        } else if (e == DaredogsLevel.enemy) {
            bumpSheep(e, b.getMovement().getSpeedX(), b.getMovement().getSpeedY());
        }
    }

    /**
     * Loose the sheep carried by an entity (enemy or player). Only the
     * first sheep carried by the entity is loosed.
     *
     * @param e The entity carrying the sheep
     * @param bumpX Speed to make the sheep wander to
     * @param bumpY Speed to make the sheep wander to
     */
    private void bumpSheep(Entity e, float bumpX, float bumpY) {
        // Scans every animal for the first sheep carried by e; if e carries none, nothing changes,
        // including the carry flags.
        for (Animal a : WildLifeManager.getAnimals()) {
            if (a.getType() == Animal.animalType.SHEEP) {
                Sheep s = (Sheep) a;
                if (s.carriedByEntity(e)) {
                    s.bumpedLoose(bumpX, bumpY);
                    if (e == Game.player) {
                        playerIsCarryingSheep = false;
                    } else if (e == DaredogsLevel.enemy) {
                        enemyIsCarryingSheep = false;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Places a sheep from WildLifeManager at the centre of the first free spot, lower-left plus
     * half the size, and marks that spot taken. update will not refill the spot until its flag is
     * set true again.
     */
    private void addSheepAtSpawnpoint() {
        if (spawnPoint1Available) {
            Rectangle r = spawnpoint1;
            float x = r.lowerLeft.x + r.width / 2;
            float y = r.lowerLeft.y + r.height / 2;
            Sheep s = WildLifeManager.obtainSheep();
            // true marks spot 1 and false marks spot 2 on the sheep itself.
            s.setAtSpawnPoint1or2(true);
            s.setPosition(x, y);
            sheepAtSpawnPoint.add(s);
            spawnPoint1Available = false;
        } else if (spawnPoint2Available) {
            Rectangle r = spawnpoint2;
            float x = r.lowerLeft.x + r.width / 2;
            float y = r.lowerLeft.y + r.height / 2;
            Sheep s = WildLifeManager.obtainSheep();
            s.setAtSpawnPoint1or2(false);
            s.setPosition(x, y);
            sheepAtSpawnPoint.add(s);
            spawnPoint2Available = false;
        }
    }

    /**
     * These static getters read ufo1 directly and are valid only after newGame.
     */
    public static Vector2 getUFOPosition() {
        return ufo1.getPosition();

    }

    public static float getUFOPositionX() {
        return ufo1.getPositionX();
    }

    public static float getUFOPositionY() {
        return ufo1.getPositionY();
    }

    @Override
    public void makeWeapons() {
        // The player uses the selected weapon, while the enemy is always given a FistGun in this
        // mode.
        Game.player.setWeapon(SelectableWeapons.makeSelectedWeapon());            //Player can freely select weapon
        DaredogsLevel.enemy.setWeapon(new FistGun());            //Enemy has fist Gun
    }

    @Override
    public float getEndTime() {
        return 2f;
    }

    @Override
    public void incrementGameModesPlayedAndSetPerfect() {
        // A round counts as perfect only when the enemy scored nothing; the played counter rises
        // by one per call.
        if(enemyScore == 0) GameProgression.currentGame.setPerfectRound(true); else GameProgression.currentGame.setPerfectRound(false);
        GameProgression.currentGame.sheepsPlayed++;
    }

    @Override
    public void drawInfoScreen(float x, float y, float deltaTime, GameRoundAndOpponentIntroduction opponentIntro, SpriteBatch gamebatch) {
        // The switcher is advanced first so its alpha and explScaleY are current for this frame's
        // drawing.
        gameExplanationSwitcher.update(deltaTime);
        gameModeName.drawClipping(0f,x + 100f,380f + y,gamebatch);
        if(renderOpponent){
            opponentIntro.draw(x,y,deltaTime,gameExplanationSwitcher.getAlpha(),gamebatch);
        }else{
            ExplanationToRender.drawClipping(0f,x + 100f,250f + y,1f,gameExplanationSwitcher.explScaleY,0f,gamebatch);
            ufoAnimation.drawClipping(deltaTime,x + 100f,70f + y,0.8f,0.8f,0f,gamebatch);
        }
        
    }
    
        @Override
    public void disposeInfo() {
        // Releases only the headline and the two explanation pages.
        gameModeName.releaseAsset();

        sheepAbductionExplanation1.releaseAsset();
        sheepAbductionExplanation2.releaseAsset();
    }

    @Override
    public void drawWinOrLoseText() {
        if (getWinner() == 1) {
            // A player win with the enemy at 2 or fewer shows the perfect text, e.g. 8–2 shows
            // perfect and 8–3 shows the plain win text; ties and losses show the lost text.
            if (SheepAbduction.enemyScore <= 2) {
                perfect.drawOrderDraw(0f, DrawBuffer.getCameraX(), DrawBuffer.getCameraY() + 100f, 2f,2f, 0);
            } else {
                win.drawOrderDraw(0f, DrawBuffer.getCameraX(), DrawBuffer.getCameraY() + 100f, 2f,2f, 0);
            }
        } else {
            lost.drawOrderDraw(0f, DrawBuffer.getCameraX(), DrawBuffer.getCameraY() + 100f, 2f,2f, 0);
        }
    }

    @Override
    public void saveWeaponChoice(int ordinal) {
        // Read back by newGame through SelectableWeapons.selectWeapon.
        GameProgression.currentGame.hindenWeapon = ordinal;
    }

    @Override
    public Music getGameModeMusic() {
        // Each call creates a new libGDX Music instance, which the caller must dispose.
        return Gdx.audio.newMusic(Gdx.files.internal("music/LLS-CrossingLand.ogg"));
    }

    @Override
    public void switchExplanation() {
        // Cycles opponent → explanation 1 → explanation 2 → opponent; returning to the opponent
        // resets the page to explanation 1 for the next cycle.
        if(renderOpponent)
            renderOpponent = false;
        else if(ExplanationToRender == sheepAbductionExplanation1){
            ExplanationToRender = sheepAbductionExplanation2;
        }else{
            ExplanationToRender = sheepAbductionExplanation1;
            renderOpponent = true;
        }
    }

    @Override
    public String[] getTutorialTexts() {
        String[] strings = new String[3];
        strings[0] = TUT1;
        strings[1] = TUT2;
        strings[2] = TUT3;
        return strings;
    }
}
