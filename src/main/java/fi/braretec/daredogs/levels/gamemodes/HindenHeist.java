/*
 * A game mode where the player and the enemy chase the airship and race to collect 10 money bags.
 * newGame() creates the airship and loads the animations. Each update() moves the airship, drags
 * the level width and the camera's left edge along with its x, checks bullet hits, and draws the
 * arrows and scores. bulletHit() sends hits on the airship to setHit(), and the static addScore()
 * credits whoever collected a bag. Before play, drawInfoScreen() cycles through the opponent intro
 * and two explanation panels, driven by a GameModeExplanationSwitcher that calls back
 * switchExplanation().
 */
package fi.braretec.daredogs.levels.gamemodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.GameRoundAndOpponentIntroduction;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.PositionArrow;
import fi.braretec.daredogs.SelectableWeapons;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.graphics.GameModeStatus;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.items.weapons.FistGun;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.BulletManager;
import fi.braretec.daredogs.physics.Airplane;

public class HindenHeist implements DaredogsLevel.GameMode, GameModeExplanationSwitcher.CallBack {

    private static final String TUT1 = "Hey Bravo. This is Pirate heist! In this event, you are chasing pirates who stole the loot!";
    private static final String TUT2 = "Get the treasure back by shooting at the ships rudder. Collect 10 money bags and the victory is yours.";
    private static final String TUT3 = "Good luck Bravo! I know you can do it, I will be waiting for you in my shop.";


    /**
     * Static scores are shared with addScore() and reset to 0 by newGame().
     */
    private static int enemyScore;
    private static int playerScore;
    public static HindenBurg hindenburg;
    /**
     * Read only when the round ends, to set the airship's motor force.
     */
    public static float playerMotor;

    private PositionArrow enemyNormalArrow;
    private PositionArrow playerArrow;


    private GameModeExplanationSwitcher switcher;
    private BraretecAnimation name;
    private BraretecAnimation explanation1;
    private BraretecAnimation explanation2;
    private BraretecAnimation explToRender;
    private BraretecAnimation hindenAnim;
    private BraretecAnimation win;
    private BraretecAnimation lost;
    private BraretecAnimation perfect;
    private boolean renderOpponent;


    public void newGame() {
        hindenburg = new HindenBurg();
        hindenburg.setPosition(900, 850);
        Game.clouds.setSpeed(-400);
        DaredogsLevel.cameraFloor = 100;
        playerScore = 0;
        enemyScore = 0;
        name = BraretecAssetLibrary.getAnimation("pirateHeist", true);
        explanation1 = BraretecAssetLibrary.getAnimation("HEISTExplanation", true);
        explanation2 = BraretecAssetLibrary.getAnimation("HEISTExplanation2", true);
        hindenAnim = BraretecAssetLibrary.getAnimation("hindenburgCharSelect", true);
        win = BraretecAssetLibrary.getAnimation("youWin", false);
        perfect = BraretecAssetLibrary.getAnimation("PerfectWinText", false);
        lost = BraretecAssetLibrary.getAnimation("youLost", false);
        SelectableWeapons.selectWeapon(GameProgression.currentGame.hindenWeapon); // ensure that the weapon is correct.

        explToRender = explanation1;
        // Panels switch every 7 s. Through the two-argument constructor the switcher accumulates,
        // so it expects a running total time.
        switcher = new GameModeExplanationSwitcher(7, this);

        enemyNormalArrow = new PositionArrow("enemyPositionArrow");
        playerArrow = new PositionArrow("playerPositionArrow");
        renderOpponent = true;
    }

    public void update(float deltaTime) {
        hindenburg.update(deltaTime);
        // The level extends 900 units ahead of the airship and the camera's left edge trails 1050
        // behind it, so the play area travels with the ship.
        DaredogsLevel.width = (int) (hindenburg.getPositionX() + 900);
        DaredogsLevel.cameraLeft = (int) (hindenburg.getPositionX() - 1050);

        BulletManager.checkCollision(hindenburg);

        enemyNormalArrow.update(DaredogsLevel.enemy);
        playerArrow.update(Game.player);
        GameModeStatus.drawStatus(playerScore, enemyScore);

    }

    /**
     * The info-screen animations are released separately, by disposeInfo().
     */
    public void dispose() {
        hindenburg.dispose();
        win.releaseAsset();
        lost.releaseAsset();
        enemyNormalArrow.dispose();
        playerArrow.dispose();
        perfect.releaseAsset();
    }

    public boolean levelIsFinished() {
        // While neither side has reached 10, both start points are kept 1000 units behind the
        // airship.
        if (enemyScore < 10 && playerScore < 10) {
            DaredogsLevel.enemyStartX = hindenburg.getPositionX() - 1000;
            DaredogsLevel.playerStartX = hindenburg.getPositionX() - 1000;
            return false;
        }
        // At the end, the airship's motor force is set to twice playerMotor; the cast requires its
        // movement to be an Airplane.
        Airplane airplane = (Airplane) hindenburg.getMovement();
        airplane.setNewMotorForce(playerMotor * 2);
        return true;
    }

    public int getWinner() {
        // Example: 10 to 7 returns 1, 7 to 10 returns -1, and a tie returns 0.
        return (playerScore > enemyScore) ? 1 : (playerScore < enemyScore) ? -1 : 0;
    }

    public void bulletHit(Bullet b, Entity e) {
        if (e == hindenburg)
            hindenburg.setHit();
    }

    public void makeWeapons() {
        Game.player.setWeapon(SelectableWeapons.makeSelectedWeapon());
        DaredogsLevel.enemy.setWeapon(new FistGun());
    }

    /**
     * Any entity other than the player is credited to the enemy.
     */
    public static void addScore(Entity e) {
        if (e == Game.player) {
            playerScore++;
        } else {
            enemyScore++;
        }
    }

    @Override
    public float getEndTime() {
        return 4.0f;
    }

    @Override
    public void drawInfoScreen(float x, float y, float deltaTime, GameRoundAndOpponentIntroduction opponentIntro, SpriteBatch gamebatch) {
        name.drawClipping(0, x + 100, 380 + y, gamebatch);
        // The switcher advances only while the info screen is being drawn.
        switcher.update(deltaTime);

        if (renderOpponent) {
            opponentIntro.draw(x, y, deltaTime, switcher.getAlpha(), gamebatch);
        } else {
            // The switcher's scale squashes the explanation panel vertically while it changes
            // over.
            explToRender.drawClipping(0, x + 100, 250 + y, 1, switcher.explScaleY, 0, gamebatch);
            hindenAnim.drawClipping(deltaTime, x + 100, y + 40, 0.5f, 0.5f, 0, gamebatch);
        }

    }

    @Override
    public void incrementGameModesPlayedAndSetPerfect() {
        GameProgression.currentGame.heistsPlayed++;
        // A perfect round means the enemy collected no bags.
        if (enemyScore == 0) {
            GameProgression.currentGame.setPerfectRound(true);
        } else {
            GameProgression.currentGame.setPerfectRound(false);
        }
    }

    @Override
    public void drawWinOrLoseText() {
        // depending on who won draw win, perfect or lose animation
        if (getWinner() == 1) {
            // A tie (winner 0) falls through to the lost text.
            if (enemyScore == 0) {
                perfect.drawOrderDraw(0, DrawBuffer.getCameraX(), DrawBuffer.getCameraY() + 100, 2, 2, 0);
            } else {
                win.drawOrderDraw(0, DrawBuffer.getCameraX(), DrawBuffer.getCameraY() + 100, 2, 2, 0);
            }
        } else {
            lost.drawOrderDraw(0, DrawBuffer.getCameraX(), DrawBuffer.getCameraY() + 100, 2, 2, 0);
        }
    }

    @Override
    public void saveWeaponChoice(int ordinal) {
        GameProgression.currentGame.hindenWeapon = ordinal;
    }

    @Override
    public void switchExplanation() {
        // Cycles opponent intro, then explanation 1, then explanation 2, then back to the opponent
        // intro.
        if (renderOpponent) {
            renderOpponent = false;
        } else {
            if (explToRender == explanation1) {
                explToRender = explanation2;
            } else {
                explToRender = explanation1;
                renderOpponent = true;
            }
        }

    }

    @Override
    public void disposeInfo() {
        name.releaseAsset();
        explanation1.releaseAsset();
        explanation2.releaseAsset();
        hindenAnim.releaseAsset();
    }

    @Override
    public Music getGameModeMusic() {
        return Gdx.audio.newMusic(Gdx.files.internal("music/OnThePlains.ogg"));
    }

    @Override
    public String[] getTutorialTexts() {
        // A new array is built on each call, so callers cannot alter the stored texts through it.
        String[] strs = new String[3];
        strs[0] = TUT1;
        strs[1] = TUT2;
        strs[2] = TUT3;
        return strs;
    }
}
