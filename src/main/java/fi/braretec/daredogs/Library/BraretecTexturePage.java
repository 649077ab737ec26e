/*
 * Describes one page of a texture atlas: the page image, loaded as a CIM texture named by its
 * index, and a list of named rectangles on it. Lookups scan the list in the order regions were
 * added.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.physics.Rectangle;

public class BraretecTexturePage {

    public final BraretecTexture page;
    private final int index;
    private final Array<region> regions;

    public BraretecTexturePage(FileHandle path, int index, int pageWidth, int pageHeight) {
        page = new BraretecTexture("page" + index, path, pageWidth, pageHeight);
        this.index = index;
        regions = new Array<region>(false, 10, region.class);
    }

    public int getPageIndex() {
        return index;
    }

    public void addRegion(String name, float x, float y, float w, float h) {
        Rectangle r = new Rectangle(x, y, w, h);
        regions.add(new region(name, r));
    }

    public Rectangle getRegion(String name) {

        // Linear search: the first region with a matching name wins, and an unknown name gives
        // null.
        for (region r : regions) {
            if (r.name.equals(name)) {
                return r.rect;
            }
        }
        return null;
    }

    public boolean contains(String textureName) {

        // Uses the same name match as getRegion but reports only whether a region exists.
        for (region r : regions) {
            if (r.name.equals(textureName)) {
                return true;
            }
        }

        return false;
    }

    class region {

        private final String name;
        private final Rectangle rect;

        public region(String name, Rectangle rect) {

            this.name = name;
            this.rect = rect;

        }
    }
}
