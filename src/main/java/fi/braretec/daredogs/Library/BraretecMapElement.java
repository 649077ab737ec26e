/*
 * Defines the common shape of every placeable map item: a position, scale and rotation fixed at
 * construction, plus a per-frame update, two draw paths, asset release and an asset check.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class BraretecMapElement {

    public final float x;
    public final float y;
    public final float rotation;
    public final float scale;
    
    public BraretecMapElement(float x, float y, float scale, float rotation) {
        this.x = x;
        this.y = y;
        this.rotation = rotation;
        this.scale = scale;
    }
    
    public abstract boolean update(float deltaTime);
    
    public abstract void draw(float deltaTime);
    
    public abstract void draw(float x, float y, SpriteBatch batch);
    
    public abstract void dispose();
    
    public abstract void sanityCheck();  
    
    
}
