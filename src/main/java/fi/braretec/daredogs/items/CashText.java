/*
 * A floating text popup that cannot be picked up, pulses its scale while it lives and reports
 * itself finished once its lifetime runs out. Instances come from PopupManager.cashTextPool
 * through newCashText, which resets scale, rotation, pulse direction, callback, animation, type,
 * lifetime and a 50 by 50 hit box. Each frame, update advances time, position and lifetime, and
 * draw() renders the text through the animation's draw order.
 */
package fi.braretec.daredogs.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.managers.PopupManager;
import fi.braretec.daredogs.physics.Movement;
import fi.braretec.daredogs.physics.Rectangle;

public class CashText extends PopupItem {

    private int scaleDir;

    public CashText() {
        super(null, PopupItem.TEXT, 1, 0);
        setAliveTime(1000);
        canBePicked = false;
        // Any velocity given through setVelocity is returned unchanged every frame, so the text
        // drifts in a straight line at constant speed.
        movement = new Movement() {

            private final Vector2 speed = new Vector2();

            public Vector2 updateMovement(float deltatime, float rotation) {
                return speed;
            }

            @Override
            public void setVelocity(float x, float y) {
                speed.x = x;
                speed.y = y;
            }

            @Override
            public float getSpeedY() {
                return speed.y;
            }

            @Override
            public float getSpeedX() {
                return speed.x;
            }

            @Override
            public float getSpeedScalar() {
                return 0;
            }

            @Override
            public Vector2 getSpeed() {
                return speed;
            }
        };
        bShape = new Rectangle(0, 0, 1, 1);
    }

    @Override
    public void draw(float absX, float absY, float scale, float rotation, SpriteBatch batch) {
    }

    @Override
    public void draw() {
        animation.drawOrderDraw(deltaTime, position.x, position.y, scaleX, scaleY, rotation);
    }

    @Override
    public void pickedUp(Entity e) {
    }

    @Override
    public boolean update(float deltatime) {
        boolean finished = true;
        updateDeltaTime(deltatime);
        updatePosition(deltatime);
        aliveTime -= deltatime;


        // pulse the text between scale 0.7 and 1.2
        if (scaleDir == 1) {
            scaleX = scaleY += ((float) scaleDir) * 3 * deltatime;
            if (scaleY > 1.2f) {
                scaleDir = -1;
            }
        } else {
            scaleX = scaleY -= 3 * deltatime;
            if (scaleY < 0.7f) {
                scaleDir = 1;
            }
        }

        // finished is always true here, so the method returns true exactly when the lifetime is
        // used up.
        if (aliveTime <= 0) {
            return finished;
        }

        return false;
    }

    public static CashText newCashText(BraretecAnimation animation) {
        CashText ct = PopupManager.cashTextPool.obtain();
        ct.scaleX = 0.2f;
        ct.scaleY = 0.2f;
        ct.rotation = 0;
        ct.scaleDir = 1;

        ct.setcallBack(null);
        ct.setAnimation(animation);
        ct.setType(PopupItem.TEXT);
        ct.setAliveTime(1.5f);
        Rectangle r = (Rectangle) ct.bShape;
        r.width = 50;
        r.height = 50;

        return ct;
    }
}
