/*
 * A stationary, non-pickable target with 5 health that stays on screen until it is shot down or
 * its lifetime ends. newDestroy takes an instance from PopupManager.destroyPool and restores its
 * health, scale, rotation, callback, animation, type and a 10000 lifetime. It sizes the hit box
 * from the widest and tallest element of the animation's first frame. Each update advances time
 * and position, counts the lifetime down, lets BulletManager test bullets against the object, and
 * then reports whether it is finished.
 */
package fi.braretec.daredogs.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.Frame;
import fi.braretec.daredogs.managers.BulletManager;
import fi.braretec.daredogs.managers.PopupManager;
import fi.braretec.daredogs.physics.Movement;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.random;

public class Destroy extends PopupItem {

    public Destroy(Callback callback, float scale, float rot, BraretecAnimation animation) {
        super(callback, PopupItem.DESTROY, scale, rot);
        this.animation = animation;
        setAliveTime(9000);
        canBePicked = false;
        // Movement is a no-op, so the object stays where it was placed.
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
        bShape = new Rectangle(0, 0, 1, 1);
    }

    @Override
    public void draw(float absX, float absY, float scale, float rotation, SpriteBatch batch) {
        animation.draw(deltaTime, position.x + absX, position.y + absY, scale, rotation, batch);
    }

    @Override
    public void draw() {
        // blink when about to expire
        if (aliveTime < 1) {
            if (random.getChance()) {
                animation.drawOrderDraw(deltaTime, position.x, position.y, scaleX, scaleY, rotation);
            }
        } else {
            animation.drawOrderDraw(deltaTime, position.x, position.y, scaleX, scaleY, rotation);
        }

    }

    @Override
    public void pickedUp(Entity e) {
    }

    /**
     * Overrides the base update to add the bullet check; the time, position and lifetime steps
     * repeat the base steps in the same order.
     */
    @Override
    public boolean update(float deltatime) {
        updateDeltaTime(deltatime);
        updatePosition(deltatime);
        aliveTime -= deltatime;

        BulletManager.checkCollision(this);

        // The check is strictly less than zero, so with the starting health of 5 the object
        // survives at exactly 0 and ends only once damage takes it below zero.
        if (health < 0) {
            return true;
        }

        if (aliveTime <= 0) {
            return true;
        }

        return false;
    }

    public static Destroy newDestroy(Callback callback, float scale, float rotation, BraretecAnimation animation) {
        Destroy des = PopupManager.destroyPool.obtain();
        // Health is set here rather than in the constructor, so each object handed out by
        // newDestroy starts again at 5.
        des.health = 5;
        des.scaleX = scale;
        des.scaleY = scale;
        des.rotation = rotation;

        des.setcallBack(callback);
        des.setAnimation(animation);
        des.setType(PopupItem.DESTROY);
        des.setAliveTime(10000);

        // size the hit box to the largest element of the first frame
        Frame f = animation.getFrame(0);
        float w = 0;
        float h = 0;
        // Width and height are maximised separately; an empty element array leaves a 0 by 0 box.
        for (Frame.element fe : f.elements) {
            if (fe.region.width >= w) {
                w = fe.region.width;
            }
            if (fe.region.height >= h) {
                h = fe.region.height;
            }
        }
        h *= scale;
        w *= scale;

        Rectangle r = (Rectangle) des.bShape;
        r.width = w;
        r.height = h;

        return des;
    }
}
