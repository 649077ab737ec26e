/*
 * Spawns pickups at random over time. Once per elapsed second, update rolls against a fixed chance
 * and, while fewer than maxSpawns items are live, creates one of the configured type. Each new
 * item is placed inside the area or anywhere in the level, recorded in spawnedChildren and handed
 * to the popup manager. Items call decreaseSpawn to free a slot, and updateChildren drops any
 * child whose update reports true and returns it to the coin pool.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.items.Coin;
import fi.braretec.daredogs.items.Destroy;
import fi.braretec.daredogs.items.Medikit;
import fi.braretec.daredogs.items.PopupItem;
import fi.braretec.daredogs.items.Token;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.PopupManager;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.random;

public class BraretecMapElementPopupArea extends BraretecMapArea implements PopupItem.Callback {

    /**
     * Counts live spawned items. It is raised by spawn and lowered only through the decreaseSpawn
     * callback, and it is compared against maxSpawns.
     */
    private int spawns; //spawns
    private float timer;
    private final int type; //{0 coin, 1 medikit, 2 token, 3 destroy}
    private final BraretecAnimation animation;
    private int maxSpawns;
    private final boolean areaSpecific;
    private Array<PopupItem> spawnedChildren;
    private final float chance;

    public BraretecMapElementPopupArea(Rectangle area, float depth, float frequency,
            int maxSpawns, boolean areaSpecific,
            int type, BraretecAnimation animation) {

        super(depth, area);


        this.type = type;
        this.animation = animation;
        this.maxSpawns = maxSpawns;
        this.areaSpecific = areaSpecific;
        spawnedChildren = new Array<PopupItem>(false, 10, PopupItem.class);
        spawnedChildren.iterator();
        
        // Frequency is divided by 60 to get the probability for each roll: a frequency of 30 gives
        // 0.5, and 60 or more spawns on every roll while slots are free.
        chance = frequency / 60.0F;

    }

    private void spawn() {
        
        PopupItem p = null;
        
        switch (type) {
            case 0:
                p = Coin.newCoin(this, scale, rotation, animation);
                break;
            case 1:
                p = Medikit.newMedikit(this, scale, rotation, animation);
                break;
            case 2:
                p = Token.newToken(this, scale, rotation, animation);
                break;
            case 3:
                p = Destroy.newDestroy(this, scale, rotation, animation);
                break;
        }

        if (areaSpecific) {
            // x and y are the area's lower-left corner, so the item lands uniformly inside the
            // rectangle.
            p.setPosition(x + random.rand.nextFloat() * area.width, y + random.rand.nextFloat() * area.height);
        } else {
            int w = DaredogsLevel.width;
            int h = DaredogsLevel.height;
            // Outside area mode the height is offset by 100, so y ranges from 100 up to 100 plus
            // the level height.
            p.setPosition(random.rand.nextFloat() * w, 100.0F + random.rand.nextFloat() * h);
        }

        spawnedChildren.add(p);
        spawns++;
        PopupManager.add(p);
    }

    @Override
    public void decreaseSpawn() {
        spawns--;
    }

    @Override
    public void draw(float x, float y, SpriteBatch batch) {
    }

    @Override
    public boolean update(float deltaTime) {

        //rolls the spawn chance once for every elapsed second.
        timer += deltaTime;
        // With a 2.5-second step the loop rolls twice and keeps 0.5, while a timer of exactly 1.0
        // waits for the next call.
        while(timer>1.0f){
            timer-=1.0f;
        
            float r = random.rand.nextFloat();
            if (r < chance && spawns < maxSpawns) {
                spawn();
            }
        }
        
        return false;
    }

    protected void updateChildren(float deltaTime) {
        for (PopupItem item : spawnedChildren) {
            if (item.update(deltaTime)) {

                spawnedChildren.removeValue(item, true);
                PopupManager.coinPool.free((Coin) item);
            }
        }
    }

    @Override
    public void draw(float deltaTime) {
    }

    @Override
    public void dispose() {
        animation.releaseAsset();
    }

    @Override
    public void sanityCheck() {
        animation.sanityCheck();
    }
}
