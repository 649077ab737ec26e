/*
 * Draws a static texture region on the map, either straight into a sprite batch with an offset or
 * by filling a draw order taken from the draw buffer. The region must be set with setTextureRegion
 * before drawing, checking or setting filters.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.graphics.drawOrder;

public class BraretecMapElementRegion extends BraretecMapElement {

    private BraretecTextureRegion region;

    public BraretecMapElementRegion(float x, float y, float scale, float rotation) {
        super(x, y, scale, rotation);
    }

    @Override
    public void draw(float x, float y, SpriteBatch batch) {
        float w = region.width;
        float h = region.height;
        // Uses the region's centre as origin so that scale and rotation pivot there; a 64 by 32
        // region at x 100 with no offset starts at x 68, and its y drops by 16.
        float originX = w / 2.0F;
        float originY = h / 2.0F;
        float xpos = this.x + x - originX;
        float ypos = this.y + y - originY;

        batch.draw(region.region, xpos, ypos, originX, originY, w, h, scale, scale,
                rotation);
    }

    public void setTextureRegion(BraretecTextureRegion region) {
        this.region = region;
    }

    @Override
    public boolean update(float deltaTime) {
        return false;
    }

    @Override
    public void draw(float deltaTime) {
        drawOrder drawThis = DrawBuffer.getDrawOrder();

        // The draw order object comes from the shared buffer, so only its fields are filled here;
        // this path uses the region's stored origin rather than its computed centre.
        drawThis.region = region.region;
        drawThis.width = region.width;
        drawThis.originX = region.originX;
        drawThis.height = region.height;
        drawThis.originY = region.originY;

        drawThis.scaleX = scale;
        drawThis.scaleY = scale;
        drawThis.x = this.x - drawThis.originX;
        drawThis.y = this.y - drawThis.originY;
        drawThis.rotation = this.rotation;
    }

    @Override
    public void dispose() {
        if (region != null) {
            region.releaseAsset();
            region = null;
        }
    }

    @Override
    public void sanityCheck() {
        region.sanityCheck();
    }

    //sets nearest filtering on the backing texture
    public void setFilters() {
        region.getAssociatedTexture().texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
    }
}
