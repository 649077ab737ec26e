/*
 * Marks a finish area: each draw call tells the player and the level enemy when their position
 * lies inside the rectangle. While the area is in the player's view, it also draws two animated
 * flags and a translucent finish line. The overlap checks run only inside draw(float), so they
 * happen only while that method is being called.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.physics.Overlap;
import fi.braretec.daredogs.physics.Rectangle;

public class BraretecMapElementEndzone extends BraretecMapArea{

    private static final Color line = new Color(1,1,1,0.5F);
    private float flagTime;
    private float lastTime;
    private BraretecAnimation flag = BraretecAssetLibrary.getAnimation("finishFlag", false);
    
    public BraretecMapElementEndzone(float depth, Rectangle area) {
        super(depth, area);
    }

    @Override
    public void draw(float x, float y, SpriteBatch batch) {

    }

    @Override
    public boolean update(float deltaTime) {
        //nothing happens.
        return false;
    }

    @Override
    public void draw(float deltaTime) {
        // The argument is treated as a running time rather than a step: calls with 2.0 and then
        // 2.5 give a delta of 0.5, which advances the flag animation.
        float delta=deltaTime-lastTime;
        lastTime=deltaTime;
        
        if(Overlap.pointInRectangle(area, Game.player.getPosition())){
            Game.player.atEndZone();
        }
        
        if(Overlap.pointInRectangle(area, DaredogsLevel.enemy.getPosition())){
            DaredogsLevel.enemy.atEndZone();
        }
        
        // The view test uses a point 500 units above the lower-left corner, and the flag time only
        // advances while that test passes.
        if(Game.player.inFOV(area.lowerLeft.x, area.lowerLeft.y+500.0F)){
            flagTime+=delta;
            
            flag.drawOrderDraw(flagTime, area.lowerLeft.x -150.0F,DrawBuffer.getCameraY() -280.0F , 0.7F, 0.7F, 0.0F);
            flag.drawOrderDraw(flagTime, area.lowerLeft.x -150.0F,DrawBuffer.getCameraY() +280.0F , 0.7F, 0.7F, 0.0F);
            
            //draws the finish line
            DrawBuffer.getPrimitiveOrder().drawBox(area.lowerLeft.x, area.lowerLeft.y, 20.0F, 1024.0F, line);
        }
    }

    @Override
    public void dispose() {
        if(flag!=null){
            flag.releaseAsset();
            flag=null;
        }
        
    }

    @Override
    public void sanityCheck() {
        flag.sanityCheck();
        
    }
    
}
