/*
 * Adds a fence and a list of collected sheep to FlagPlatform. update runs the base update and then
 * draws the fence offset from the platform by its rotation. addToPlatform appends a sheep without
 * checks.
 */
package fi.braretec.daredogs.levels.gamemodes;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.entities.Sheep;
import fi.braretec.daredogs.maths.MathHelp;

public class SheepPlatform extends FlagPlatform {
    /**
     * Loaded at construction and released in dispose after the base assets.
     */
    private final BraretecAnimation fence;
    private final Array<Sheep> sheepsInPlatform;
    
        public SheepPlatform(float hoverx,float hovery, PlatformType t) {
        super(hoverx, hovery, t);
        fence = BraretecAssetLibrary.getAnimation("platformFence",false);
        sheepsInPlatform = new Array<Sheep>(false,15,Sheep.class);
    }
        
        @Override
        public void update(float delta){
            super.update(delta);

            // Uses the shared static helpVector as scratch, so its value is overwritten and must
            // be read right after calcPosCircle.
            MathHelp.helpVector.x = position.x;
            MathHelp.helpVector.y = position.y;
            MathHelp.calcPosCircle(MathHelp.helpVector,rotation + 90f, false, 80);
            fence.drawOrderDraw(deltaTime,MathHelp.helpVector.x, MathHelp.helpVector.y, 1f, 1f, rotation);	
            
        }
        
        @Override
        public void dispose() {
            super.dispose();
            fence.releaseAsset();
        }
        
        /**
         * Adds a sheep to the platform. Does not check the previous state.
         * Does not calculate the final position.
         * @param s Sheep to add.
         * @return New size of the sheepsInPlatform array.
         */
        public int addToPlatform(Sheep s){
            // No duplicate check, so adding the same sheep twice counts it twice in the returned
            // size.
            sheepsInPlatform.add(s);
            return sheepsInPlatform.size;
        }
    	
        /**
         * Returns the live array itself, so changes made by callers affect this platform.
         */
        public Array<Sheep> getSheepArray(){
            return sheepsInPlatform;
        }
}
