/*
 * Plain record of one sprite draw: region, position, size, origin, scale, rotation and an RGBA
 * tint used when hasColor is set.
 */
package fi.braretec.daredogs.graphics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class drawOrder {
	public float originX;
	public float originY;
	public float scaleX;
	public float scaleY;
	public float rotation;
	public float x;
	public float y;
	public float width;
	public float height;
	public float r, g, b, a;
	public TextureRegion region;
	public boolean hasColor;
}
