/*
 * Keeps one pickup alive at a fixed point. When no item exists, update builds one of the type
 * chosen in the constructor, positions it here and hands it to the popup manager. The item calls
 * decreaseSpawn back, which clears the reference so that the next update spawns a replacement.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.items.Coin;
import fi.braretec.daredogs.items.Destroy;
import fi.braretec.daredogs.items.Medikit;
import fi.braretec.daredogs.items.PopupItem;
import fi.braretec.daredogs.items.Token;
import fi.braretec.daredogs.managers.PopupManager;

public class BraretecMapElementPopup extends BraretecMapElement implements PopupItem.Callback {

    private PopupItem item;
    private final int type; //{0 coin, 1 medikit, 2 token, 3 destroy}
    private final BraretecAnimation animation;

    public BraretecMapElementPopup(float x, float y, float scale,
            float rotation, int type, BraretecAnimation animation) {

        super(x, y, scale, rotation);

        this.type = type;
        this.animation = animation;

    }

    @Override
    public void draw(float x, float y, SpriteBatch batch) {
    }

    @Override
    public boolean update(float deltaTime) {
        if (item == null) {
            // Types 0 to 3 pick the factory, and each factory receives this element as its
            // callback along with the scale, rotation and animation.
            switch (type) {
                case 0:
                    item = Coin.newCoin(this, scale, rotation, animation);
                    break;
                case 1:
                    item = Medikit.newMedikit(this, scale, rotation, animation);
                    break;
                case 2:
                    item = Token.newToken(this, scale, rotation, animation);
                    break;
                case 3:
                    item = Destroy.newDestroy(this, scale, rotation, animation);
                    break;
            }

            item.setPosition(x, y);
            PopupManager.add(item);
        }
        // Returns true on every call, whether or not an item was spawned.
        return true;
    }

    @Override
    public void draw(float deltaTime) {
    }

    //called back from the popup item; lets a new item spawn.
    @Override
    public void decreaseSpawn() {
        item = null;
    }

    @Override
    public void dispose() {
        // The animation is released here rather than in decreaseSpawn, because every respawned
        // item is built from it.
        animation.releaseAsset();
    }

    @Override
    public void sanityCheck() {
        animation.sanityCheck();
    }
}
