/*
 * Repacks the regions of every optimizable baked animation into new atlas textures built with
 * libGDX PixmapPacker. collectAnimationsForOptimization gathers the animations, releases their
 * originals and rebuilds a name-to-sort-position table. optimize then collects each distinct
 * region and packs non-static regions onto one shared packer. Regions whose table entry is marked
 * static go to a separate packer for each sort-position bin. generateTextures turns all pages into
 * Nearest-filtered textures and points each region at its new sub-rectangle, while suspend,
 * resumeAfterSuspend and the dispose methods free or rebuild those textures.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.Settings;
import fi.braretec.daredogs.Unit;
import fi.braretec.daredogs.enemies.BossEnemy;
import fi.braretec.daredogs.levels.DaredogsLevel;

import java.util.Collection;
import java.util.Comparator;

public class AnimationOptimizer {
	/**
	 * resumeAfterSuspend also reads this flag, so textures are not rebuilt once everything has
	 * been disposed.
	 */
	private boolean disposed; // set true when disposeAllOptimized() called. set false at beginning of optimize()
	/**
	 * textureSize is both the width and the height of every packer page, and paddingSize is the
	 * gap the packer leaves between packed rectangles.
	 */
	private int textureSize, paddingSize;
    /**
     * Every texture made by generateTextures and generateStaticTextures is added here, so suspend
     * and disposeAllOptimized can release the GPU memory in one loop.
     */
    private Array<Texture> newOptimizedTextures;
    private Array<BraretecAnimation> optimize; // animations to be optimized
    /**
     * Table matching animation names to sort positions; on static entries, pageBin and
     * staticPixmapData are filled in while packing.
     */
    private Array<sortData> animationsToPutOnSameTexture;
    
    /**
     * One record per non-static region packed in the current optimize call; its page index points
     * into the shared packer's page list.
     */
    private Array<newTextureData> textures;
    /**
     * Recreated at the start of each optimize call; its pages are kept afterwards so
     * resumeAfterSuspend can rebuild textures from their pixmaps.
     */
    private PixmapPacker packer;
    // static stuff
    private Array<regionOptimizationData> staticRegionsToOptimize;
    /**
     * Records for packed static regions; staticPageBin tells generateStaticTextures which bin's
     * page list the rectangle belongs to.
     */
    private Array<newTextureData> staticTextures;
    /**
     * Highest bin number handed out so far; sortToBins increments it and generateTextures walks
     * bins 0 through this value.
     */
    private int staticPageBins;
    
    // these classes are only used when putting stuff to optimized textures
   	private class newTextureData{ // this is used to collect data when making new optimized textures
   		Rectangle rect;
   		BraretecTextureRegion region;
   		/**
   		 * Index of the packer's last page at the moment of packing, on the assumption that the new
   		 * rectangle landed on the newest page.
   		 */
   		int page;
   		int staticPageBin;
   	}
   	
    /**
     * compareTo orders ascending by posToSort, so with positions 0, 10 and 21 the planes are
     * packed before the explosions, which come before the cash texts.
     */
    public class regionOptimizationData implements Comparable<regionOptimizationData>{ // this is data attached to region while optimizing
    	public boolean makeOnSameTexture; // should be set to true in order of this to be stored to same group of textures
    	public int posToSort = 5; // sort order; lower values are packed first
    	public BraretecTextureRegion region;
    	public Color toMultiPlyWith, toAddWith; // colors used to tint the region when makeColored is set
    	public boolean makeColored;
    	public sortData sorted; // sort data matched by animation name, if any
    	
    	@Override
		public int compareTo(regionOptimizationData other) {
    		if(posToSort < other.posToSort) return -1;
    		if(posToSort > other.posToSort) return 1;
			return 0;
		}
    }
    
    /**
     * One table entry. regionsMade is set once the entry's static regions are packed, so later
     * optimize calls do not pack them again.
     */
    private class sortData{
    	private final String name;
    	private final boolean staticPage;
    	private final int position;
    	private boolean regionsMade;
    	private int pageBin;
    	/**
    	 * Holds the whole page list of the bin's static packer, which keeps the pages alive for
    	 * later texture rebuilds and for disposeStaticPixmapsPages.
    	 */
    	private Array<PixmapPacker.Page> staticPixmapData;
    	public sortData(String sortName, int sortPosition, boolean staticPage) {
    		this.name = sortName;
    		this.position = sortPosition; 
    		this.staticPage = staticPage;
    		
    	}
    }
	
	public AnimationOptimizer(int textureSize, int paddingSize) {
		this.textureSize = textureSize;
		this.paddingSize = paddingSize;
		newOptimizedTextures = new Array<Texture>(false, 20, Texture.class);
		optimize = new Array<BraretecAnimation>(false, 30, BraretecAnimation.class);
		animationsToPutOnSameTexture = new Array<sortData>(false, 20, sortData.class);
		textures = new Array<newTextureData>(false, 50, newTextureData.class);
		// This first packer is only a placeholder, because optimize disposes it and makes a fresh
		// one on every call.
		packer = new PixmapPacker(textureSize, textureSize, Pixmap.Format.RGBA8888, paddingSize, false);
		staticRegionsToOptimize = new Array<regionOptimizationData>(true, 50, regionOptimizationData.class);
		staticTextures = new Array<newTextureData>( false, 50, newTextureData.class);
		staticPageBins = 0;
	}

	/**
	 * Must run before optimize, which reads both the animation list and the table. It dereferences
	 * Game.player without a check, while the level enemy is checked for null.
	 */
	public void collectAnimationsForOptimization() {
		optimize.clear();
		Collection<BraretecAssetLibrary.AnimationPair> anims = BraretecAssetLibrary.getAnimations();
		for(BraretecAssetLibrary.AnimationPair ap : anims) {
			BraretecAnimation animation = ap.baked;
			if(animation != null && animation.canOptimize()) {
				optimize.add(animation);
				// Animations already disposed are skipped so their resources are not released
				// twice, but they are still queued for repacking.
				if(!animation.getDisposed())	animation.disposeForOptimization();
			}
		}
		// clear old disposables
		BraretecAssetLibrary.clearDisposables();
		
		// here we put all the sort data stuff. anim names that should be sorted to same textures. sort position maps to specific thing on texture.

		clearNonStaticSortData();
		// environment stuff (sort pos = 1)
		animationsToPutOnSameTexture.add(new sortData("cloud1", 1, true));
		animationsToPutOnSameTexture.add(new sortData("cloud2", 1, true));
		animationsToPutOnSameTexture.add(new sortData("cloud3", 1, true));
		animationsToPutOnSameTexture.add(new sortData("cloud4", 1, true));
		animationsToPutOnSameTexture.add(new sortData("cloud5", 1, true));
		// Non-static entries are removed and re-added on every collect, so they go to the shared
		// packer each time.
		animationsToPutOnSameTexture.add(new sortData("albatross", 1, false));
		animationsToPutOnSameTexture.add(new sortData("albatrossHit", 1, false));
		animationsToPutOnSameTexture.add(new sortData("albatrossGlide", 1, false));
		
		// get animations names from planes

		animationsToPutOnSameTexture.add(new sortData(Game.player.getPlaneAnimationName(), 0, false)); // pos = 0 
		// The enemy's names are added only when the level has an enemy; these entries follow the
		// current player and enemy, which is why they are non-static.
		if(DaredogsLevel.enemy != null) animationsToPutOnSameTexture.add(new sortData(DaredogsLevel.enemy.getPlaneAnimationName(), 0, false));
		animationsToPutOnSameTexture.add(new sortData("Smoke", 0, false));
		animationsToPutOnSameTexture.add(new sortData("healthBar", 0, false));

		// animations from weapons and projectiles are handled in checkIfNameBelongsToWeaponOrProjectile()
		
		// explosions, parts, buttons and arrows (sort pos = 10)
		animationsToPutOnSameTexture.add(new sortData("yellowExplosion", 10, true));
		animationsToPutOnSameTexture.add(new sortData("planeExplosion", 10, true));
		animationsToPutOnSameTexture.add(new sortData("leftTire", 10, true));
		animationsToPutOnSameTexture.add(new sortData("rightTire", 10, true));
		animationsToPutOnSameTexture.add(new sortData("frontPropel", 10, true));
		animationsToPutOnSameTexture.add(new sortData("buttonSpecial", 10, true));
		animationsToPutOnSameTexture.add(new sortData("buttonCircleWheel", 10, true));
		animationsToPutOnSameTexture.add(new sortData("buttonShoot", 10, true));
		animationsToPutOnSameTexture.add(new sortData("albatrossExplosion3", 10, true));
		animationsToPutOnSameTexture.add(new sortData("circleArrow", 10, true));

		// These share position 10 with the static entries above, but being non-static they land in
		// the shared packer, where the position only sets packing order.
		animationsToPutOnSameTexture.add(new sortData("playerPositionArrow", 10, false));
		animationsToPutOnSameTexture.add(new sortData("enemyPositionArrow", 10, false));
		animationsToPutOnSameTexture.add(new sortData("coin", 10, false));
		
		// collectibles and collectible texts (sort pos = 21)
		animationsToPutOnSameTexture.add(new sortData("cash20", 21, true));
		animationsToPutOnSameTexture.add(new sortData("cash50", 21, true));
		animationsToPutOnSameTexture.add(new sortData("cash100", 21, true));
		animationsToPutOnSameTexture.add(new sortData("cash1000", 21, true));
		animationsToPutOnSameTexture.add(new sortData("number0", 21, true));
		animationsToPutOnSameTexture.add(new sortData("number1", 21, true));
		animationsToPutOnSameTexture.add(new sortData("number2", 21, true));
		animationsToPutOnSameTexture.add(new sortData("number3", 21, true));
		animationsToPutOnSameTexture.add(new sortData("number4", 21, true));
		animationsToPutOnSameTexture.add(new sortData("number5", 21, true));
		animationsToPutOnSameTexture.add(new sortData("number6", 21, true));
		animationsToPutOnSameTexture.add(new sortData("number7", 21, true));
		animationsToPutOnSameTexture.add(new sortData("number8", 21, true));
		animationsToPutOnSameTexture.add(new sortData("number9", 21, true));
		animationsToPutOnSameTexture.add(new sortData("playerText", 21, true));
		animationsToPutOnSameTexture.add(new sortData("youLost", 21, true));
		animationsToPutOnSameTexture.add(new sortData("PerfectWinText", 21, true));
		animationsToPutOnSameTexture.add(new sortData("enemyText", 21, true));
		animationsToPutOnSameTexture.add(new sortData("getReady",21, true));
		animationsToPutOnSameTexture.add(new sortData("youWin",21, true));
		animationsToPutOnSameTexture.add(new sortData("livesText",21, true));
		
		
		// big animations (sort pos 22)
		animationsToPutOnSameTexture.add(new sortData("moneyBag", 22, false));
		// animations from player an enemy jumper + specialIndicator
		animationsToPutOnSameTexture.add(new sortData(Game.player.getSpecialIndicator(), 0, false));
		animationsToPutOnSameTexture.add(new sortData(Game.player.getJumper().name, 0, false));
		if(DaredogsLevel.enemy != null) {
			animationsToPutOnSameTexture.add(new sortData(DaredogsLevel.enemy.getJumper().name, 0, false));
		}
	}

	/**
	 * Restarts the scan after each removal because the array changes under the for-each. For
	 * example, with cloud1 (static), albatross and Smoke, one pass removes albatross, the next
	 * removes Smoke, and a third finds nothing and ends.
	 */
	private void clearNonStaticSortData() {
		// this removes only non static data
		boolean done = false;
		while(!done) {
			done = true;
			for(sortData s : animationsToPutOnSameTexture) {
				if(!s.staticPage) {animationsToPutOnSameTexture.removeValue(s, true); done = false; break;}
			}
		}
	}
	/**
	 * Call collectAnimationsForOptimization first. Each call rebuilds every non-static page but
	 * adds to the static bins only regions not yet packed.
	 */
	public void optimize() {
		disposed = false;
		Pixmap.setBlending(Pixmap.Blending.None); // prevent half transparent parts affecting other parts
		// packer for non static pixmaps
		if(packer != null) packer.dispose();
		packer = new PixmapPacker(textureSize, textureSize, Pixmap.Format.RGBA8888, paddingSize, false);
		textures.clear(); // clear non static texturedata
		
		// collect regions that need optimization
		Array<regionOptimizationData> regionsToOptimize = new Array<regionOptimizationData>(true, 50, regionOptimizationData.class);
		// Checks by identity against both lists, so a region used by several animations is packed
		// once, with the sort data of the first animation that reaches it.
		for (BraretecAnimation op : optimize) { // animation loop
			for (BraretecTextureRegion region : op.collectAllRegions()) { // region loop
				boolean make = true;
				int i;
				for(i = 0; i < regionsToOptimize.size; ++i) { // check if region already in list
					if(region == regionsToOptimize.items[i].region) {make = false; break;}
				}
				for(i = 0; i < staticRegionsToOptimize.size; ++i) { // check if region already in list | static regions
					if(region == staticRegionsToOptimize.items[i].region) {make = false; break;}
				}
				if(make) {
					// Optimization data cached on a region is reused on later calls, which keeps
					// its sort position and tint.
					regionOptimizationData newRod = region.getRegionOptimizationData(); // check if regionData is in region already
					if(newRod == null) { // if not make new
						newRod = new regionOptimizationData();
						newRod.region = region;
						boolean save = true;
						// Boss data is not cached because its tint depends on the current round
						// and must be worked out again each time.
						if(animationIsBoss(op.name, newRod)) {save = false;}
						putOnSameTexture(op.name, newRod);
						if(save) region.setCustomRegionOptimizationData(newRod);
					}
					
					boolean added = false;
					// Static regions whose entry already has regionsMade are neither re-added nor
					// sent to the shared packer; they keep their existing static placement.
					if(newRod.sorted != null && newRod.sorted.staticPage) {
						added = true;  if(!newRod.sorted.regionsMade) staticRegionsToOptimize.add(newRod);
					}
					if(!added) regionsToOptimize.add(newRod);
				}
			}
		}
		
		Array<BraretecTextureRegion.RegionPixmapData> pixmapData = new Array<BraretecTextureRegion.RegionPixmapData>(false, 40, BraretecTextureRegion.RegionPixmapData.class);
		// Source texture pixmaps are collected first, because makePixmapOfRegion cuts each region
		// out of them during packing.
		for(regionOptimizationData d : regionsToOptimize) d.region.collectTexturePixmaps(pixmapData);
		regionsToOptimize.sort();
		packPixmaps(regionsToOptimize, packer, pixmapData, false);
		
		// static regions pack
		Array<BraretecTextureRegion.RegionPixmapData> staticPixmapData = new Array<BraretecTextureRegion.RegionPixmapData>(false, 40, BraretecTextureRegion.RegionPixmapData.class);
		
		// This guard is needed because sortToBins reads items[0].
		if(staticRegionsToOptimize.size > 0) {
			for(regionOptimizationData d : staticRegionsToOptimize) d.region.collectTexturePixmaps(staticPixmapData);
			// sort static to bins of staticPages
			for(Array<regionOptimizationData> sta : sortToBins()) {
				sta.sort(new Comparator<regionOptimizationData>() {
					@Override
					public int compare(regionOptimizationData o1, regionOptimizationData o2) {
						float size1 = o1.region.width * o1.region.height, size2 = o2.region.width * o2.region.height;
						if(size1 > size2) return -1;
						if(size1 < size2) return 1;
						return 0;		}				});
				// This packer is not disposed here; its pages stay reachable through
				// staticPixmapData on the bin's table entries.
				PixmapPacker staticsPacker = new PixmapPacker(textureSize, textureSize, Pixmap.Format.RGBA8888, paddingSize, false);
				packPixmaps(sta, staticsPacker, staticPixmapData, true);
			}
			staticRegionsToOptimize.clear();
		}
		
		// Source pixmaps are disposed only after packing and texture creation have both finished
		// with them.
		generateTextures();
		
		for(BraretecTextureRegion.RegionPixmapData data : pixmapData) {data.dispose();}
		for(BraretecTextureRegion.RegionPixmapData data : staticPixmapData) {data.dispose();}
		
	}
	
	/**
	 * Walks the static list sorted by position and opens a new bin whenever the position changes.
	 * Starting from a counter of 0, positions 1, 1, 10 and 21 give bins 0, 0, 1 and 2, and the
	 * counter ends at 2.
	 */
	private Array<Array<regionOptimizationData>> sortToBins() { // this sorts regions to different bins of static pages
		Array<Array<regionOptimizationData>> staticBins = new Array<Array<regionOptimizationData>>(true, 5);
		staticRegionsToOptimize.sort();
		int currentBin = staticRegionsToOptimize.items[0].sorted.position;
		Array<regionOptimizationData> currentBinArray = new Array<regionOptimizationData>(false, 10, regionOptimizationData.class);
		staticBins.add(currentBinArray);
		for(regionOptimizationData r : staticRegionsToOptimize) {
			if(currentBin != r.sorted.position) {
				currentBin = r.sorted.position; staticPageBins++; // the last added value is max value (is added by one if values not same on next step.
				currentBinArray = new Array<regionOptimizationData>(false, 10, regionOptimizationData.class);
				staticBins.add(currentBinArray);
			}
			r.sorted.pageBin = staticPageBins;
			currentBinArray.add(r);
		}
		return staticBins;
	}

	/**
	 * Builds a pixmap for each region, packs it under the region name and records the rectangle
	 * and page. The regions array is emptied at the end.
	 */
	private void packPixmaps(Array<regionOptimizationData> regions, PixmapPacker pmPacker, Array<BraretecTextureRegion.RegionPixmapData> pixmapData, boolean staticPixmaps) {
		for (int i = 0; i < regions.size; ++i) {
			newTextureData td = new newTextureData();
			regionOptimizationData rod = regions.items[i];
			BraretecTextureRegion r = rod.region;
			Pixmap pixmap = BraretecTextureRegion.makePixmapOfRegion(pixmapData, rod); // give it the region + originals pixmapdata, get the pixmap of a single tex reg
			td.region = r;
			td.rect = pmPacker.pack(r.name, pixmap);
			td.page = pmPacker.getPages().size - 1; // current page
			
			if (staticPixmaps) {
				// Every region of a bin stores the same page list, so any entry of that bin can
				// later rebuild the bin's textures.
				rod.sorted.staticPixmapData = pmPacker.getPages();
				rod.sorted.regionsMade = true;
				td.staticPageBin = rod.sorted.pageBin; // store this to know what textures made
				staticTextures.add(td);
				rod.region.disposePixmap(); // static pixmaps made are disposed. 
			} else {
				textures.add(td);
			}
			
			// Non-static region pixmaps are kept only when Settings.saveOptimizedRegionPixmaps is
			// set, while static ones were already released above.
			if(!Settings.saveOptimizedRegionPixmaps && !staticPixmaps) {
				rod.region.disposePixmap();
			}
		}
		regions.clear();
	}
	
	/**
	 * Makes one texture per shared page and re-points each non-static region, then generates every
	 * static bin once. resumeAfterSuspend reuses it to rebuild everything from the retained
	 * pixmaps.
	 */
	private void generateTextures() {
		Texture[] pageTextures = new Texture[packer.getPages().size];
		int i = 0;
		for (PixmapPacker.Page p : packer.getPages()) {
			if (Settings.writePngs){
				// Debug output: with Settings.writePngs set, each shared page is written as
				// <index>.png in the working directory.
				PixmapIO.writePNG(new FileHandle(System.getProperty("user.dir")+"/"+i+".png"), p.getPixmap());
			}
			pageTextures[i] = new Texture(p.getPixmap());
			// The post-increment moves i on to the next slot, which is why the next line reads
			// i-1.
			pageTextures[i++].setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
			newOptimizedTextures.add(pageTextures[i-1]);
		}
		for (newTextureData ntd : textures) {
			Texture texture = pageTextures[ntd.page];
			ntd.region.setNewOptimizedRegion(new TextureRegion(texture, (int) ntd.rect.x, (int)ntd.rect.y, (int) ntd.rect.width, (int) ntd.rect.height));
		}
		if(animationsToPutOnSameTexture.size == 0) return; // end if no data for static animations exist
		int pagebinsDone = 0;
		// Relies on each bin number from 0 to staticPageBins having a static entry with that
		// pageBin; the first matching entry generates the bin and the scan restarts for the next
		// one.
		while(pagebinsDone <= staticPageBins) {
			for (sortData s : animationsToPutOnSameTexture) {
				if(s.staticPage && s.pageBin == pagebinsDone) {generateStaticTextures(s); pagebinsDone++; break;}
			}
		}
	}

	private void generateStaticTextures(sortData s) { // creates textures for the static pages of one page bin
		Array<PixmapPacker.Page> staticPixmapData = s.staticPixmapData;
		Texture[] staticPageTextures = new Texture[staticPixmapData.size];
		int i = 0;
		for (PixmapPacker.Page p : staticPixmapData) {
			if (Settings.writePngs){
				// Static pages are written as s<bin>_<page>.png so they do not overwrite the
				// shared pages' files.
				PixmapIO.writePNG(new FileHandle(System.getProperty("user.dir")+"/s"+s.pageBin+"_"+i+".png"), p.getPixmap());
			}
			staticPageTextures[i] = new Texture(p.getPixmap());
			staticPageTextures[i++].setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
			newOptimizedTextures.add(staticPageTextures[i-1]);
		}
		for (newTextureData ntd : staticTextures) {
			if(ntd.staticPageBin == s.pageBin) {
				// ntd.page indexes this bin's own page list, not the shared packer's.
				Texture texture = staticPageTextures[ntd.page];
				ntd.region.setNewOptimizedRegion(new TextureRegion(texture, (int) ntd.rect.x, (int)ntd.rect.y, (int) ntd.rect.width, (int) ntd.rect.height));
			}
		}
	}

	/**
	 * The first table entry with exactly this name wins. If none matches, the enemy's weapons are
	 * tried before the player's, and such matches leave sorted null, so those regions are packed
	 * non-statically.
	 */
	private void putOnSameTexture(String name, regionOptimizationData newRod) {
		for(sortData s : animationsToPutOnSameTexture) {
			if(s.name.equals(name)) {
					newRod.makeOnSameTexture = true;
					newRod.posToSort = s.position;
					newRod.sorted = s; // store the reference
					break;
			}
		}
		if(!newRod.makeOnSameTexture) { // check if it is a weapon or projectile of enemy or player
			if(DaredogsLevel.enemy != null) {
				checkIfNameBelongsToWeaponOrProjectile(name, newRod, DaredogsLevel.enemy);
			}
			checkIfNameBelongsToWeaponOrProjectile(name, newRod, Game.player);
		}
	}

	/**
	 * Weapon animations get position 0 and projectiles get 20. The special weapon is checked only
	 * for the player, and the early return keeps an earlier match from being overwritten.
	 */
	private void checkIfNameBelongsToWeaponOrProjectile(String name, regionOptimizationData newRod, Unit u) {
		if(newRod.makeOnSameTexture) return;
		
		
		if(name.equals(u.getWeapon().getWeaponName())) {
			newRod.makeOnSameTexture = true;
			newRod.posToSort = 0;
			return;
		}
		
		for(String s : u.getWeapon().getProjectileNames()) {
			if(s.equals(name)) {
				newRod.makeOnSameTexture = true;
				newRod.posToSort = 20;
				return;
			}
		}	

		if(u != Game.player) return;
		
		if(name.equals(Game.player.getSpecialWeapon().getWeaponName())) {
			newRod.makeOnSameTexture = true;
			newRod.posToSort = 0;
			return;
		}
		
		for(String s : Game.player.getSpecialWeapon().getProjectileNames()) {
			if(s.equals(name)) {
				newRod.makeOnSameTexture = true;
				newRod.posToSort = 20;
				return;
			}
		}	
		
	}
	
	/**
	 * Returns true only when the enemy's class is exactly BossEnemy and the name is its plane
	 * animation. Round 2 scales red and green by 0.8 and adds 0.2 to blue, and round 3 does the
	 * same with red and blue swapped. Challenge mode returns true with no tint.
	 */
	private boolean animationIsBoss(String name, regionOptimizationData newRod) {
		boolean ret = false;
		if(DaredogsLevel.enemy != null && DaredogsLevel.enemy.getClass() == BossEnemy.class) {
			BossEnemy boss = (BossEnemy)(DaredogsLevel.enemy);
			if(name.equals(boss.getPlaneAnimationName())) {
				ret = true;
				if(GameProgression.challengeMode) return ret;
					if(GameProgression.currentGame.getCurrentRound() == 2) {newRod.makeColored = true;
						newRod.toMultiPlyWith = new Color(0.8f, 0.8f, 1f, 1f);
						newRod.toAddWith =  new Color(0, 0, 0.2f, 0f);
					}
					if(GameProgression.currentGame.getCurrentRound() == 3) {newRod.makeColored = true;
						newRod.toMultiPlyWith = new Color(1f, 0.8f, 0.8f, 1f);
						newRod.toAddWith =  new Color(0.2f, 0, 0, 0f);
					}
			}
		}
		return ret;
	}
	
	/**
	 * Frees the textures, the regions' optimized data and the shared packer. Static page pixmaps
	 * are left for disposeStaticPixmapsPages.
	 */
	public void disposeAllOptimized() {
		if(!disposed) {
			disposed = true;
			for(Texture t : newOptimizedTextures) t.dispose();
			newOptimizedTextures.clear();
			for(BraretecTextureRegion r : BraretecAssetLibrary.textureRegions) r.disposeOptimized(); // free regions from optimization data
			packer.dispose();
			packer = null;
		}
	}
	
	/**
	 * Several entries share a bin's page list, so binsDisposed makes sure each bin's pixmaps are
	 * disposed only once.
	 */
	public void disposeStaticPixmapsPages() {
		Array<Integer> binsDisposed = new Array<Integer>(false, 10);
		for(sortData s : animationsToPutOnSameTexture) {
			if(s.staticPage) {
				if(!binsDisposed.contains(s.pageBin, false)) {
					binsDisposed.add(s.pageBin);
					for(PixmapPacker.Page p : s.staticPixmapData) {
						p.getPixmap().dispose();
					}
				}
			}
		}
	}
	
	/**
	 * Frees only the GPU textures and leaves disposed unset, keeping the pixmaps that
	 * resumeAfterSuspend needs.
	 */
	public void suspend() {
		for(Texture t : newOptimizedTextures) t.dispose();
		newOptimizedTextures.clear();
	}
	
	/**
	 * Rebuilds both the shared and the static textures and re-points every packed region at them.
	 */
	public void resumeAfterSuspend() {
		if(!disposed) {
			generateTextures();
		}
	}

}
