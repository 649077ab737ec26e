/*
 * A stationary health pickup that restores 100 health to whichever entity collects it and blinks
 * in its last unit of life. newMedikit takes an instance from PopupManager.medikitPool and sets
 * its scale, rotation, callback, animation, type and a lifetime of 10. It also hands the item's
 * position to DaredogsLevel.enemy through setMedikitLocation. The hit box keeps the fixed size set
 * in the constructor.
 */
package fi.braretec.daredogs.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.PopupManager;
import fi.braretec.daredogs.physics.Movement;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.random;

public class Medikit extends PopupItem {

    public Medikit(Callback callback, float scale, float rot, BraretecAnimation animation) {
        super(callback, PopupItem.MEDIKIT, scale, rot);
        this.animation = animation;
        setAliveTime(8000);
        canBePicked = true;
        movement = new Movement() {

            private Vector2 no = new Vector2();

            public Vector2 updateMovement(float deltatime, float rotation) {
                return no;
            }

            @Override
            public float getSpeedX() {
                return 0;
            }

            @Override
            public float getSpeedY() {
                return 0;
            }

            @Override
            public void setVelocity(float x, float y) {
            }

            @Override
            public float getSpeedScalar() {
                return 0;
            }

            @Override
            public Vector2 getSpeed() {
                return null;
            }
        };
        // A 100 by 100 box running from -50 to 50 on both axes around the item's origin;
        // newMedikit never resizes it.
        bShape = new Rectangle(-50, -50, 100, 100);
    }

    @Override
    public void draw(float absX, float absY, float scale, float rotation, SpriteBatch batch) {
        animation.draw(deltaTime, position.x + absX, position.y + absY, scale, rotation, batch);
    }

    public static Medikit newMedikit(Callback callback, float scale, float rotation, BraretecAnimation animation) {
        Medikit m = PopupManager.medikitPool.obtain();
        m.scaleY = scale;
        m.scaleX = scale;
        m.rotation = rotation;
        m.setcallBack(callback);
        m.setAnimation(animation);
        m.setType(PopupItem.MEDIKIT);
        m.setAliveTime(10);

        // The enemy is told where the medikit is as soon as the medikit is created.
        DaredogsLevel.enemy.setMedikitLocation(m.getPosition());
        return m;
    }

    @Override
    public void draw() {
        // blink when about to expire
        if (aliveTime < 1) {
            // Draws only when random.getChance() is true, so the kit flickers during its last unit
            // of lifetime.
            if (random.getChance()) {
                animation.drawOrderDraw(deltaTime, position.x, position.y, scaleX, scaleY, rotation);
            }
        } else {
            animation.drawOrderDraw(deltaTime, position.x, position.y, scaleX, scaleY, rotation);
        }
    }

    @Override
    public void pickedUp(Entity e) {
        // Applies to any entity, not only the player.
        e.addHealth(100);
    }
}
