/*
 * A falling money bag for the HindenHeist mode that any entity can catch. newMoneyBag takes an
 * instance from PopupManager.moneyBagPool and sets its scale, rotation, animation and type, with
 * no callback. It gives the bag a 10000 lifetime and sizes the hit box from the first animation
 * frame. setVelocity then launches the bag, and each inherited update moves it under gravity.
 * Catching it scores for the catcher in HindenHeist, clears HindenAI.bagInTheAir, resets the enemy
 * AI and pays the player 50 gold.
 */
package fi.braretec.daredogs.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.Frame;
import fi.braretec.daredogs.gameAI.behaviour.HindenAI;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.gamemodes.HindenHeist;
import fi.braretec.daredogs.managers.PopupManager;
import fi.braretec.daredogs.physics.Forces;
import fi.braretec.daredogs.physics.Movement;
import fi.braretec.daredogs.physics.Rectangle;

public class MoneyBag extends PopupItem {

    public MoneyBag() {
        super(null, PopupItem.MONEYBAG, 1, 0);
        setAliveTime(1000);
        canBePicked = true;
        movement = new Movement() {

            private final Vector2 speed = new Vector2();

            // Gravity is added to the stored velocity every frame, so setVelocity only gives the
            // starting push. Horizontal speed keeps its value apart from any horizontal gravity
            // component.
            public Vector2 updateMovement(float deltatime, float rotation) {
                Vector2 grav = Forces.Gravity.getEffect();
                speed.add(grav.x * deltatime, grav.y * deltatime);
                // cap the falling speed
                if (speed.y < -400) {
                    // For example, a vertical speed of -390 plus a gravity step of -20 becomes
                    // -410 and is clamped back to -400; upward speed has no limit.
                    speed.y = -400;
                }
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

    /**
     * Does nothing; this item is rendered only through draw().
     */
    @Override
    public void draw(float absX, float absY, float scale, float rotation, SpriteBatch batch) {
    }

    @Override
    public void draw() {
        animation.drawOrderDraw(deltaTime, position.x, position.y, scaleX, scaleY, rotation);
    }

    @Override
    public void pickedUp(Entity e) {
        HindenHeist.addScore(e);
        HindenAI.bagInTheAir = false;
        DaredogsLevel.enemy.resetAi();
        // The gold bonus goes only to the player, while the score and AI reset happen for any
        // catcher.
        if (e == Game.player) {
            Game.player.addGold(50, position);
        }
    }

    public static MoneyBag newMoneyBag(float scale, float rotation, BraretecAnimation animation) {
        MoneyBag mb = PopupManager.moneyBagPool.obtain();
        mb.scaleX = scale;
        mb.scaleY = scale;
        mb.rotation = rotation;

        mb.setcallBack(null);
        mb.setAnimation(animation);
        mb.setType(PopupItem.MONEYBAG);
        mb.setAliveTime(10000);

        // size the hit box to the largest element of the first frame
        Frame f = animation.getFrame(0);
        float w = 0;
        float h = 0;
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


        Rectangle r = (Rectangle) mb.bShape;
        r.width = w;
        r.height = h;

        return mb;
    }

    /**
     * Exposes the movement's velocity setter so callers can throw the bag.
     */
    public void setVelocity(float x, float y) {
        movement.setVelocity(x, y);
    }
}
