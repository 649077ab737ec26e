/*
 * Places a shared animation on the map at a fixed position, scale and rotation; the animation must
 * be set with setAnimation before drawing or checking.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class BraretecMapElementAnimation extends BraretecMapElement{
    
    private BraretecAnimation animation;
    
    public BraretecMapElementAnimation(float x, float y, float scale, float rotation) {
        super(x, y, scale, rotation);
    }
    
    public void setAnimation(BraretecAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void draw(float x, float y, SpriteBatch batch) {
        // Always draws the frame at time zero, offsetting the element's own position by the given
        // x and y.
        animation.draw(0.0F, this.x+x, this.y+y, scale, rotation, batch);
        
    }

    @Override
    public boolean update(float deltaTime) {
        return false;
    }

    @Override
    public void draw(float deltaTime) {
        // Here deltaTime is handed to getFrame to choose the frame, which is then queued through
        // the draw-order buffer with the same scale on both axes.
        Frame f=animation.getFrame(deltaTime);
        Frame.drawOrderDraw(f, x, y, scale, scale, rotation);
        
    }

    @Override
    public void dispose() {
        if(animation!=null) {
            animation.releaseAsset();
            animation=null;
        }
        
    }

    @Override
    public void sanityCheck() {
        animation.sanityCheck();
        
    }
     
    
    
    
}
