/*
 * Base for short-lived pickups and popups. It stores the type code, animation, pickability,
 * remaining lifetime and an optional spawn callback, while subclasses supply drawing and pickup
 * effects. The default update advances time and position and returns true once the lifetime
 * reaches zero or below. dispose releases the animation asset taken in setAnimation.
 */
package fi.braretec.daredogs.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Library.BraretecAnimation;

public abstract class PopupItem
        extends Entity {

    public interface Callback {

        public void decreaseSpawn();
    }
    public static final int COIN = 0;
    public static final int MEDIKIT = 1;
    public static final int TOKEN = 2;
    public static final int DESTROY = 3;
    public static final int MONEYBAG = 4;
    public static final int TEXT = 5;

    public PopupItem(Callback callback, int type, float scale, float rotation) {
        this.callback = callback;
        this.type = type;

        this.rotation = rotation;
        this.scaleX = scale;
        this.scaleY = scale;
    }
    public int type;
    protected BraretecAnimation animation;
    protected boolean canBePicked;
    protected float aliveTime = 1;
    protected Callback callback;

    public void setAliveTime(float seconds) {
        aliveTime = seconds;
    }

    public boolean update(float deltatime) {
        updateDeltaTime(deltatime);
        updatePosition(deltatime);
        aliveTime -= deltatime;
        return (aliveTime <= 0);
    }

    public void callback() {
        // The callback is cleared after it fires, so decreaseSpawn runs at most once per
        // assignment even if callback() is called repeatedly.
        if (callback != null) {
            callback.decreaseSpawn();
            callback = null;
        }
    }

    protected void setcallBack(Callback callback) {
        this.callback = callback;
    }

    protected void setAnimation(BraretecAnimation animation) {
        this.animation = animation;
        // getAsset here is paired with releaseAsset in dispose.
        animation.getAsset();
    }

    protected void setType(int type) {
        this.type = type;
    }

    public void dispose() {
        // Nulling the animation stops a second dispose from releasing the asset again.
        if (animation != null) {
            animation.releaseAsset();
            animation = null;
        }
    }

    public boolean canBePicked() {
        return canBePicked;
    }

    public abstract void draw(float absX, float absY, float scale, float rotation, SpriteBatch batch);

    public abstract void draw();

    public abstract void pickedUp(Entity e);
}
