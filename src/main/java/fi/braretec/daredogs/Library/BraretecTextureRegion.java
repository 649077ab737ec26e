/*
 * A sub-rectangle of a texture, loaded asynchronously: loadAsset queues it in
 * BraretecAssetLibrary, and loadFromQueue later finds its texture by name if needed and builds a
 * TextureRegion once that texture has loaded. For optimization, makePixmapOfRegion copies the
 * region's pixels out of its texture's pixmap, optionally tinting them, and setNewOptimizedRegion
 * swaps in a replacement region. RegionPixmapData lets several regions share a single pixmap per
 * texture file. Offsets and the page position inside a paged texture shift the source coordinates.
 * Dispose and suspend clear the region, and resume queues it again.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import fi.braretec.daredogs.Settings;
import fi.braretec.daredogs.physics.Rectangle;

public class BraretecTextureRegion extends BraretecAsset{
	
	/**
	 * Set when setNewOptimizedRegion replaces the region; cleared again by disposeOptimized and
	 * disposeAsset.
	 */
	private boolean optimized;
	private BraretecTexture associatedTexture;
	public TextureRegion region;

	/**
	 * Cached copy of this region's pixels, stored by makePixmapOfRegion only when
	 * Settings.saveOptimizedRegionPixmaps is on and no tint was applied; freed by disposePixmap.
	 */
	private Pixmap regionPixmap;
	
	/**
	 * Origin defaults to the centre and is recomputed in associateTexture, because width and
	 * height can change there.
	 */
	public int originX;
	public int originY;
	
	public final int x;
	public final int y;
	public int width;
	public int height;
	
	/**
	 * Added to the source position in makePixmapOfRegion only when containsOffset is true; only
	 * the float-offset constructors set them.
	 */
	private int offsetX, offsetY;
	
	public final String name;
	public final String textureName;
	
	public final boolean containsOffset;
	
	private AnimationOptimizer.regionOptimizationData rod;
	
	private boolean textureSet;
	
	public void disposePixmap(){
		if(regionPixmap != null){
			regionPixmap.dispose();
			regionPixmap = null;
		}
	}
	
	/**
	 * Forces containsOffset to true; the float offsets are truncated by the cast, so 3.7 becomes
	 * 3.
	 */
	public BraretecTextureRegion(String name, String textureName,int x, int y, int width, int height, float offsetx, float offsety ){
		this(name, textureName, x, y, width, height, true);
		offsetX = (int)offsetx;
		offsetY = (int)offsety;
	}
	public BraretecTextureRegion(String name, BraretecTexture texture, String textureName,int x, int y, int width, int height, float offsetx, float offsety ){
		this(name, textureName, x, y, width, height, offsetx, offsety);
		this.associateTexture(texture);
	}
	
	/**Deprecated use {@link #BraretecTextureRegion(String, String, int, int, int, int, float, float)} instead*/
	@Deprecated
	public BraretecTextureRegion(String name, String textureName,int x, int y, int width, int height){
		this(name, textureName, x, y, width, height, false);
	}
	public BraretecTextureRegion(String name, BraretecTexture texture,String textureName, int x, int y, int width, int height){
		this(name, textureName, x, y, width, height, false);
		this.associateTexture(texture);
	}
	
	public BraretecTextureRegion(String name, BraretecTexture texture,String textureName, int x, int y, int width, int height, boolean containsOffset){
		this(name, textureName, x, y, width, height, containsOffset);
		this.associateTexture(texture);
	}

	
	
	/**
	 * Integer division puts the origin at the centre, rounding down: width 5 gives originX 2.
	 */
	public BraretecTextureRegion(String name, String textureName,int x, int y, int width, int height, boolean containsOffset){
		super();
		this.x= x;
		this.y= y;
		this.width = width;
		this.height = height;
		this.name = name;
		this.textureName = textureName;
		this.containsOffset = containsOffset;
	
		rod = null;
		originX = width/2;
		originY = height/2;
		regionPixmap = null;
	}
	
	/**
	 * A zero width or height is taken to mean the whole texture, so both are then read from the
	 * texture; the origin is recalculated afterwards in either case.
	 */
	private void associateTexture(BraretecTexture texture){
		textureSet = this.setRefObj(texture);
		associatedTexture = texture;
		if((width == 0 || height == 0) && associatedTexture != null){
			width = associatedTexture.getWidth();
			height = associatedTexture.getheight();
		}
		originX = width/2;
		originY = height/2;
	}
	
	public BraretecTexture getAssociatedTexture(){
		return associatedTexture;
	}
	/**
	 * Reads the whole texture image from its file on every call and copies width by height pixels
	 * from the page position to the target's corner; blending is switched off so alpha is copied
	 * rather than blended.
	 */
	public void drawRegionToPixmap(Pixmap toDrawTo ){
		if(associatedTexture != null){
			Pixmap regionPixmap = PixmapIO.readCIM(associatedTexture.fh);
			
			int srcx=0, srcy=0;
			if(BraretecAssetLibrary.isTexturePaged(textureName)){
				Rectangle pagedPositon = BraretecAssetLibrary.getRectangle(textureName);
				srcx+= pagedPositon.lowerLeft.x ;
				srcy+= pagedPositon.lowerLeft.y;
			}
			Pixmap.setBlending(Pixmap.Blending.None);
			toDrawTo.drawPixmap(regionPixmap, 0, 0, srcx, srcy, width, height);
			regionPixmap.dispose();
		}

	}
	/**
	 * Adds at most one entry per texture file, matched by reference identity of the FileHandle;
	 * needs an associated texture.
	 */
	public void collectTexturePixmaps(Array<RegionPixmapData> pixmapData){
		for(RegionPixmapData rpd : pixmapData){
			if(rpd.fh == associatedTexture.fh)
				return;
		}
		RegionPixmapData rpd = new RegionPixmapData(associatedTexture);
		pixmapData.add(rpd);
	}
	public static Pixmap makePixmapOfRegion(Array<RegionPixmapData> rpdData, AnimationOptimizer.regionOptimizationData rod){
		Pixmap toDrawTo;

		// A new pixmap is built unless caching is enabled, a cached pixmap exists and no tint is
		// wanted.
		if(!Settings.saveOptimizedRegionPixmaps || rod.region.getPixmap() == null || rod.makeColored){
			toDrawTo = new Pixmap(rod.region.width, rod.region.height, Pixmap.Format.RGBA8888);
			Pixmap pm = null;
			for(RegionPixmapData rpd : rpdData){
				if(rpd.fh == rod.region.associatedTexture.fh){
					pm = rpd.getPixmap();
					break;
				}
			}
			// Source position is offset plus page corner: offset (4,2) in a texture paged at
			// (128,0) reads from (132,2).
			int srcx=0, srcy=0;
			if(rod.region.containsOffset){
				srcx += rod.region.offsetX;
				srcy += rod.region.offsetY;
			}
			if(BraretecAssetLibrary.isTexturePaged(rod.region.textureName)){
				Rectangle pagedPositon = BraretecAssetLibrary.getRectangle(rod.region.textureName);
				srcx+= pagedPositon.lowerLeft.x ;
				srcy+= pagedPositon.lowerLeft.y;
			}
			
			Pixmap.setBlending(Pixmap.Blending.None);
			toDrawTo.drawPixmap(pm, 0, 0, srcx, srcy, rod.region.width, rod.region.height);
			// Only pixels with alpha above zero are tinted: multiplied by toMultiPlyWith, then
			// toAddWith is added; fully transparent pixels stay as they are.
			if(rod.makeColored){
				Color tempColor = new Color();
				
				for(int xPixel=0; xPixel< rod.region.width; xPixel++){
					for(int yPixel=0; yPixel< rod.region.height; yPixel++){
						int col = toDrawTo.getPixel(xPixel, yPixel);
						Color.rgba8888ToColor(tempColor, col);
						if(tempColor.a > 0){
							tempColor.mul(rod.toMultiPlyWith);
							tempColor.add(rod.toAddWith);
							toDrawTo.setColor(tempColor);
							toDrawTo.drawPixel(xPixel, yPixel);
						}
					}
				}
			}
			
			
			// Tinted results are not cached, because the cache is reused by later calls that have
			// makeColored false.
			if(Settings.saveOptimizedRegionPixmaps){
				if(!rod.makeColored)
					rod.region.setPixmap(toDrawTo);
			}
		}
		else{
			// Returns the same instance the region holds, which disposePixmap frees later.
			toDrawTo = rod.region.getPixmap();
		}
		return toDrawTo;
	}
	
	
	private void setPixmap(Pixmap toDrawTo ){
		this.regionPixmap = toDrawTo;
	}
	
	private Pixmap getPixmap(){
		return this.regionPixmap;
	}
	/**
	 * If the texture already holds a pixmap it is borrowed and never disposed here; otherwise the
	 * pixmap is read from the file on first use and owned by this object.
	 */
	public class RegionPixmapData{
		private Pixmap pm;
		public final FileHandle fh;
		
		private final boolean disposePixmap;
		public RegionPixmapData(BraretecTexture t){
			this.fh = t.fh;
			if(t.getPixmap() != null){
				this.pm = t.getPixmap();
				disposePixmap = false;
			}
			else{
				pm = null;
				disposePixmap = true;
			}
		}
		/**
		 * A failed read is retried once; a second GdxRuntimeException propagates to the caller.
		 */
		public Pixmap getPixmap(){
			if(pm == null){
				try{
					pm = PixmapIO.readCIM(fh);
				}
				catch(GdxRuntimeException e){
					pm = PixmapIO.readCIM(fh);
				}
			}
			return pm;
		}
		/**
		 * Only an owned pixmap is freed; pm is reset so that a later getPixmap reads the file
		 * again.
		 */
		public void dispose(){
			if(disposePixmap){
				if(pm != null){
					pm.dispose();
					pm = null;
				}
			}
		}
	}
	
	/**
	 * disposeForOptimization runs only if the asset is not already disposed; the region is dropped
	 * either way.
	 */
	public void disposeOptimized(){
		if(optimized){
			if (!getDisposed()){
					disposeForOptimization();
			}
			region = null;
			optimized = false;
		}
	}
	/**
	 * A null region is ignored and leaves the current state unchanged.
	 */
	public void setNewOptimizedRegion(TextureRegion newRegion){
		if(newRegion != null){
			if (!getDisposed()){
				disposeForOptimization();
			}
			region = newRegion;
			optimized = true;
		}
	}
	public boolean getOptimized(){
		return optimized;
	}
	
	public AnimationOptimizer.regionOptimizationData getRegionOptimizationData(){
		return rod;
	}
	
	public void setCustomRegionOptimizationData(AnimationOptimizer.regionOptimizationData data){
		this.rod = data;
	}
	
	/**
	 * Reloads through loadFromQueue when the region is missing or its texture is gone; the
	 * optimized flag only changes the message printed.
	 */
	public void sanityCheck(){
		if(region == null){
			System.out.println("region: reloading region "+ name + " texture:"+ textureName);

			if(optimized == false)
				loadFromQueue();
			else{
				System.out.println("region: optimization failed");
				loadFromQueue();
			}
			
		}else if(region.getTexture() == null){
			loadFromQueue();
			System.out.println("region: reloading texture " + textureName);

		}
	}
	@Deprecated
	public void setTexture(BraretecTexture texture){
		this.associateTexture(texture);
	}
	
	/**
	 * Returns false because loading finishes later, when loadFromQueue calls loadedAsynch.
	 */
	@Override
	protected boolean loadAsset() {
		this.setLoadingAsynch();
		BraretecAssetLibrary.addToQueue(this);
		return false;
	}
	
	/**
	 * Does nothing unless an asynchronous load is pending. When the region is not built because
	 * the texture is not yet loaded, the asset stays pending, so a later call can try again.
	 */
	public void loadFromQueue(){
		if(asyncLoading){
			
			if(refObjectSet() == false){

				if(associatedTexture == null){
					// setTexture also associates the texture; the following associateTexture call
					// registers it again.
					this.setTexture(BraretecAssetLibrary.getTexture(textureName));
					System.out.println("asspcoated texture null :"+ textureName);
				}
				if(associatedTexture != null)
					this.associateTexture(associatedTexture);
				else
					System.out.println("tried to fetch texture but failed:"+textureName);
			}
			if(refObjectLoaded()){
				Texture texture = associatedTexture.texture;
				if(texture != null){
					region = new TextureRegion(texture, x,y, width, height);
					if(region != null)
						loadedAsynch();
				}
			}else
				System.out.println("region::ref object not loaded");
		}
		
	}

	/**
	 * Reports true only if a region existed, and also clears the optimized flag and the cached
	 * pixmap.
	 */
	@Override
	protected boolean disposeAsset() {
		boolean result = false;
		if(region != null){
			region = null;
			optimized = false;
			disposePixmap();
			result = true;
		}
		return result;
	}
	/**
	 * True when a non-optimized region was dropped or a load is still pending; dropping an
	 * optimized region returns false.
	 */
	@Override
	protected boolean suspend() {
		boolean result = false;
		if(region != null){
			region = null;
			if(!optimized)
				result = true;
		}else if(asyncLoading){
			result = true;
		}
		return result;
	}
	@Override
	public void resume() {
		this.loadAsset();	
	}
}
