/*
 * A stationary pickup that can be collected but has no effect of its own when picked up. newToken
 * takes an instance from PopupManager.tokenPool and sets its scale, rotation, callback, animation,
 * type and an 8000 lifetime. The inherited update counts the lifetime down, and draw() renders the
 * token every frame without the expiry blink that Coin and Medikit use.
 */
package fi.braretec.daredogs.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.managers.PopupManager;
import fi.braretec.daredogs.physics.Movement;
import fi.braretec.daredogs.physics.Rectangle;

public class Token extends PopupItem {

    public Token(Callback callback, float scale, float rot, BraretecAnimation animation) {
        super(callback, PopupItem.TOKEN, scale, rot);
        this.animation = animation;
        setAliveTime(8000);
        canBePicked = true;
        // Movement is a no-op: a zero vector, an ignored velocity and a null getSpeed.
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
        // A fixed 100 by 100 box centred on the item's origin; newToken does not resize it.
        bShape = new Rectangle(-50, -50, 100, 100);
    }

    @Override
    public void draw(float absX, float absY, float scale, float rotation, SpriteBatch batch) {
        animation.draw(deltaTime, position.x + absX, position.y + absY, scale, rotation, batch);
    }

    public static Token newToken(Callback callback, float scale, float rotation, BraretecAnimation animation) {
        Token t = PopupManager.tokenPool.obtain();
        t.scaleY = scale;
        t.scaleX = scale;
        t.rotation = rotation;
        t.setcallBack(callback);
        t.setAnimation(animation);
        t.setType(PopupItem.TOKEN);
        t.setAliveTime(8000);

        return t;
    }

    @Override
    public void draw() {
        animation.drawOrderDraw(deltaTime, position.x, position.y, scaleX, scaleY, rotation);
    }

    /**
     * Empty: picking up a token runs no effect in this class.
     */
    @Override
    public void pickedUp(Entity e) {
    }
}
