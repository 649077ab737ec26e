/*
 * Wraps a speed booster placed on the map: update passes the player and the level enemy to it, and
 * draw advances it by the elapsed time.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.gameAI.behaviour.RaceAI;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.gamemodes.Race;
import fi.braretec.daredogs.levels.gamemodes.SpeedBooster;

public class BraretecMapElementSpeedBoost extends BraretecMapElement {

    private final SpeedBooster boost;

    public BraretecMapElementSpeedBoost(float x, float y, float scale,
            float rotation, int dir, int seg) {

        super(x, y, scale, rotation);

        // Segment counts above 10 are capped: 14 becomes 10, while 3 stays 3.
        int i = seg > 10 ? 10 : seg;

        boost = new SpeedBooster(dir, i, rotation);
        boost.setPosition(x, y);

    }

    @Override
    public void draw(float x, float y, SpriteBatch batch) {
    }

    //speed booster
    //operates on both player and enemy
    //on race levels the rabbit is boosted too and the boost depends on who is ahead.
    @Override
    public boolean update(float deltaTime) {
        if (DaredogsLevel.levelEndCriteria == DaredogsLevel.EndCriteria.RACE) {

            boost.checkForSpeedBoost(Race.rabbit);
            // Whether the player leads is decided from the enemy's x position, and each racer gets
            // the matching flag, so exactly one of the two is treated as ahead.
            boolean playerAhead = RaceAI.playerAhead(DaredogsLevel.enemy.getPositionX());
            boost.checkForSpeedBoostRace(Game.player, playerAhead);
            boost.checkForSpeedBoostRace(DaredogsLevel.enemy, !playerAhead);
        } else {
            boost.checkForSpeedBoost(Game.player);
            boost.checkForSpeedBoost(DaredogsLevel.enemy);
        }
        
        // Returns false in every game mode.
        return false;
    }

    @Override
    public void draw(float deltaTime) {
        boost.update(deltaTime);
    }

    @Override
    public void dispose() {
        boost.dispose();
    }

    @Override
    public void sanityCheck() {
    }

}
