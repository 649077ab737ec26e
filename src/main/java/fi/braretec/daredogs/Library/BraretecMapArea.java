/*
 * Anchors a rectangular map element at the rectangle's lower-left corner; depth is passed as scale
 * and rotation as zero.
 */
package fi.braretec.daredogs.Library;

import fi.braretec.daredogs.physics.Rectangle;

public abstract class BraretecMapArea extends BraretecMapElement{
    
    protected final Rectangle area;
    
    public BraretecMapArea(float depth, Rectangle area) {
        super(area.lowerLeft.x, area.lowerLeft.y, depth, 0.0F);
        
        this.area = area;
    }
    
}
