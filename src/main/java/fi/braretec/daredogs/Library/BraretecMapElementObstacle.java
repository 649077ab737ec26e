/*
 * Damages anything standing in a hazard area: every half second of accumulated draw time, it
 * checks whether the player or the level enemy is inside the rectangle and deals 1000 damage to
 * each one found.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.physics.Overlap;
import fi.braretec.daredogs.physics.Rectangle;

public class BraretecMapElementObstacle extends BraretecMapArea {

    private float timer = 0.0f;

    public BraretecMapElementObstacle(float depth, Rectangle area) {
        super(depth, area);
    }

    @Override
    public void draw(float x, float y, SpriteBatch batch) {

    }

    @Override
    public boolean update(float deltaTime) {
        //nothing happens.
        return false;
    }

    @Override
    public void draw(float deltaTime) {
        timer += deltaTime;

        if (timer > 0.5f) {

            if (Overlap.pointInRectangle(area, Game.player.getPosition())) {
                Game.player.takeDamage(1000);
            }

            if (Overlap.pointInRectangle(area, DaredogsLevel.enemy.getPosition())) {
                DaredogsLevel.enemy.takeDamage(1000);
            }

            // The timer resets to zero instead of subtracting, so with 0.2-second frames the
            // checks fire at 0.6, 1.2 and so on.
            timer = 0.0f;
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public void sanityCheck() {
    }
}
