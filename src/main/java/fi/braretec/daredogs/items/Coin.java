/*
 * A stationary coin that any entity may pick up, paying 20 gold only when the player takes it.
 * newCoin takes an instance from PopupManager.coinPool and sets its scale, rotation, callback,
 * animation and type. It picks a lifetime of 10000 in race mode and 10 otherwise, and sizes the
 * hit box from the animation's first frame. The inherited update counts the lifetime down, and
 * draw() makes the coin blink during its last unit of life.
 */
package fi.braretec.daredogs.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.Frame;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.PopupManager;
import fi.braretec.daredogs.physics.Movement;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.random;

public class Coin extends PopupItem {

    public Coin(Callback callback, float scale, float rot, BraretecAnimation animation) {
        super(callback, PopupItem.COIN, scale, rot);
        this.animation = animation;
        setAliveTime(10);
        canBePicked = true;
        // Movement is a no-op: updateMovement returns a zero vector, setVelocity is ignored and
        // getSpeed returns null, so the coin never moves by itself.
        movement = new Movement() {

            private final Vector2 no = new Vector2();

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

    public static Coin newCoin(Callback callback, float scale, float rotation, BraretecAnimation animation) {
        Coin c = PopupManager.coinPool.obtain();
        c.scaleX = scale;
        c.scaleY = scale;
        c.rotation = rotation;

        c.setcallBack(callback);
        c.setAnimation(animation);
        c.setType(PopupItem.COIN);
        if (DaredogsLevel.levelEndCriteria == DaredogsLevel.EndCriteria.RACE) {
            c.setAliveTime(10000);
        } else {
            c.setAliveTime(10);
        }
        // size the hit box to the largest element of the first frame
        Frame f = animation.getFrame(0);
        float w = 0;
        float h = 0;
        // Width and height are taken separately, so they can come from different elements:
        // elements of 40 by 30 and 32 by 48 at scale 0.5 give a 20 by 24 box. A frame with no
        // elements leaves a 0 by 0 box.
        for (int i = 0; i < f.elements.length; i++) {
            Frame.element fe = f.elements[i];

            if (fe.region.width >= w) {
                w = fe.region.width;
            }
            if (fe.region.height >= h) {
                h = fe.region.height;
            }
        }
        h *= scale;
        w *= scale;


        Rectangle r = (Rectangle) c.bShape;
        r.width = w;
        r.height = h;

        return c;
    }

    @Override
    public void draw() {
        // blink when about to expire
        if (aliveTime < 1) {
            // random.getChance() decides on each draw call whether the coin appears, which
            // produces the flicker.
            if (random.getChance()) {
                animation.drawOrderDraw(deltaTime, position.x, position.y, scaleX, scaleY, rotation);
            }
        } else {
            animation.drawOrderDraw(deltaTime, position.x, position.y, scaleX, scaleY, rotation);
        }

    }

    @Override
    public void pickedUp(Entity e) {
        // Other entities collect the coin without any reward.
        if (e == Game.player) {
            Game.player.addGold(20, position);
        }
    }
}
