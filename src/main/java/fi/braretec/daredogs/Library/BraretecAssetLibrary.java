/*
 * Central static registry of game assets: animations kept as unbaked and baked pairs keyed by
 * name, texture regions, textures, texture pages, cutscenes and parsed level and enemy XML.
 * Lookups parse and bake animations on demand through LibraryParser, take a reference with
 * getAsset and load when asked. Assets whose reference count falls to zero gather in disposables
 * until clearDisposables disposes them, and suspendGame and resumeFromSuspend walk the collections
 * around an app suspension. clearAll must run before optimizeAnimations or clearOptimized, because
 * it creates the shared optimizer ao.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import fi.braretec.daredogs.Assets;
import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.enemies.Enemy;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.physics.Rectangle;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class BraretecAssetLibrary {

	/**
	 * Holds the parsed form of an animation and its drawable form; baked stays null when only
	 * getUnbakedAnimation created the pair.
	 */
	public class AnimationPair {
		public BraretecUnbakedAnimation unbaked;
		public BraretecAnimation baked;
	}

	/**
	 * Null until clearAll; dispose, resumeFromSuspend and suspendGame check for null, while
	 * optimizeAnimations and clearOptimized do not.
	 */
	public static AnimationOptimizer ao;
	/**
	 * Used only to create the inner-class objects AnimationPair and GraphicAsset from static
	 * methods.
	 */
	protected static BraretecAssetLibrary self = new BraretecAssetLibrary();

	/**
	 * Indexed by numeric texture name: getTexture, isTexturePaged and getRectangle parse the name
	 * to an int and index straight into items.
	 */
	public static Array<GraphicAsset> allTexturesIndexed = new Array<BraretecAssetLibrary.GraphicAsset>(
			false, 1000, GraphicAsset.class);

	public class GraphicAsset {
		public BraretecTexture texture;
		public BraretecTexturePage page;
		public boolean paged;
	}

	public static HashMap<String, AnimationPair> animations = new HashMap<String, AnimationPair>(
			800);

	public static Array<BraretecCutscene> cutscenes = new Array<BraretecCutscene>(
			false, 50, BraretecCutscene.class);

	public static Array<BraretecTexture> textures = new Array<BraretecTexture>(
			false, 50, BraretecTexture.class);

	public static Array<BraretecTextureRegion> textureRegions = new Array<BraretecTextureRegion>(
			false, 800, BraretecTextureRegion.class);

	public static Array<XmlReader.Element> levels = new Array<XmlReader.Element>(
			false, 10, XmlReader.Element.class);

	public static Array<XmlReader.Element> enemies = new Array<XmlReader.Element>(
			false, 10, XmlReader.Element.class);

	public static Array<BraretecTexturePage> texturePages = new Array<BraretecTexturePage>(
			false, 10, BraretecTexturePage.class);

	/**
	 * Passed to the constructor of each page that getPage creates.
	 */
	public static int pw;
	public static int ph;

	/**
	 * Assets with zero references, filled by canDispose when releaseAsset reaches zero and emptied
	 * by clearDisposables.
	 */
	private static Array<BraretecAsset> disposables = new Array<BraretecAsset>(
			false, 30);

	public static boolean fileMissing;

	/**
	 * Shared between threads; addToQueue, loadAllFromQueue and processOneFromQueue each lock on
	 * this array before touching it.
	 */
	protected static Array<BraretecTextureRegion> loadQueue = new Array<BraretecTextureRegion>(
			false, 40, BraretecTextureRegion.class);

	/**
	 * Creates a fresh optimizer and empties every collection; assets still held elsewhere are
	 * dropped from the registry but not disposed.
	 */
	public static void clearAll() {
		ao = new AnimationOptimizer(512, 1);

		animations.clear();
		cutscenes.clear();
		enemies.clear();
		levels.clear();
		texturePages.clear();
		textureRegions.clear();
		textures.clear();
		disposables.clear();
		loadQueue.clear();
		allTexturesIndexed.clear();

	}

	public static GraphicAsset getNewGraphicAsset() {
		return self.new GraphicAsset();

	}
	
	/**
	 * Shutdown release: textures and pages get disposeOnExit, which calls disposeAsset regardless
	 * of reference count, then pixmap data is freed for them and for regions, then optimized
	 * animations and Assets are disposed.
	 */
	public static void dispose() {
		for (BraretecTexture t : textures) {
			t.disposeOnExit();
			t.disposePixmapData();
		}
		for (BraretecTexturePage t : texturePages) {
			t.page.disposeOnExit();
			t.page.disposePixmapData();
		}
		for (BraretecTextureRegion r : textureRegions) {
			r.disposePixmap();
		}
		if (ao != null) {
			ao.disposeAllOptimized();
		}
		Assets.disposeAll();
	}

	public static int getTexureIndexedSize() {
		return allTexturesIndexed.size;
	}

	/**
	 * Lookup order is the numeric index, then standalone textures by name, then any page
	 * containing the name, whose page texture is returned; null when nothing matches.
	 */
	public static BraretecTexture getTexture(String name) {
		// first try the indexed lookup
		try {
			int i = Integer.parseInt(name);
			if ((allTexturesIndexed.size >= i)
					&& allTexturesIndexed.items[i].equals(name)) {
				return allTexturesIndexed.items[i].texture;
			}

		} catch (NumberFormatException e) {
		}

		for (BraretecTexture t : textures) {
			if (t.name.equals(name)) {
				return t;
			}
		}

		// otherwise look for a texture page containing it
		for (BraretecTexturePage tp : texturePages) {
			if (tp.contains(name)) {
				return tp.page;
			}

		}

		return null;

	}

	/**
	 * use getDaredogsTextureRegion(name) which can return loaded TextureRegion
	 * when possible
	 */
	@Deprecated
	public static TextureRegion getTextureRegion(String name) {
		// A disposed region is bound to its texture, loaded and its queued load completed at once
		// so the returned region is usable; no reference is taken.
		for (BraretecTextureRegion ttr : textureRegions) {
			if (ttr.name.equals(name)) {
				if (ttr.getDisposed()) {
					ttr.setTexture(getTexture(ttr.textureName));
					ttr.load();
					ttr.loadFromQueue();
					return ttr.region;
				}
				return ttr.region;

			}
		}

		return null;
	}

	/**
	 * Every path calls getAsset once, so the caller owns one reference and must release it. With
	 * loadTextures false the animation is marked optimizable instead of loaded, and a name absent
	 * from the map is parsed, baked and stored.
	 */
	public static BraretecAnimation getAnimation(String name,
			boolean loadTextures) {
		BraretecAnimation baked = null;
		AnimationPair animPair = animations.get(name);
		if (animPair != null) {
			baked = animPair.baked;
			if (baked != null) {
				baked.getAsset();
				if (loadTextures) {
					if (baked.getDisposed()) {
						baked.load();
					}
					// After loading, frames are checked again when any frame reports a null
					// pointer.
					if (baked.checkNullPointer()) {
						baked.checkLoading();
					}

				} else {
					baked.setOptimize(true);
				}
			} else {
				// A pair made by getUnbakedAnimation has no baked form; the result here is
				// returned without being stored in the pair, so each such call bakes anew.
				baked = animPair.unbaked.bake();
				baked.getAsset();
				if (loadTextures) {
					baked.load();
				} else {
					baked.setOptimize(true);
				}
			}

		} else {
			AnimationPair ap = self.new AnimationPair();
			ap.unbaked = LibraryParser.parseAnimation(name);
			ap.baked = ap.unbaked.bake();
			ap.baked.getAsset();
			animations.put(name, ap);
			if (loadTextures) {
				ap.baked.load();
			} else {
				ap.baked.setOptimize(true);
			}
			baked = ap.baked;
		}

		return baked;
	}

	/**
	 * Parses and bakes every known animation name and takes one reference on each without loading
	 * textures; an existing pair under the same name is replaced.
	 */
	public static void parseAllAnimations() {
		LinkedList<String> names = LibraryParser.getAllAnimationNames();
		for (String name : names) {
			AnimationPair ap = self.new AnimationPair();
			ap.unbaked = LibraryParser.parseAnimation(name);
			ap.baked = ap.unbaked.bake();
			ap.baked.getAsset();
			animations.put(name, ap);
		}
	}

	/**
	 * Same order as getTexture: a numeric name is checked for bounds and an equal name before the
	 * linear search. A found region gets a reference and is loaded if disposed; null when absent.
	 */
	public static BraretecTextureRegion getDaredogsTextureRegion(String name) {
		BraretecTextureRegion t;
		try {
			int i = Integer.parseInt(name);
			if (i >= 0 && i < textureRegions.size
					&& textureRegions.items[i] != null
					&& textureRegions.items[i].name.equals(name)) {
				textureRegions.items[i].getAsset();
				if (textureRegions.items[i].getDisposed()) {
					textureRegions.items[i].load();
				}
				return textureRegions.items[i];
			}
		} catch (NumberFormatException e) {
		}
		for (Iterator<BraretecTextureRegion> iterator = textureRegions
				.iterator(); iterator.hasNext();) {
			t = iterator.next();
			if (t.name.equals(name)) {
				t.getAsset();
				if (t.getDisposed()) {
					t.load();
				}
				return t;
			}
		}

		return null;
	}

	/**
	 * Parses the cutscene again on each call and loads its textures; nothing is cached.
	 */
	public static BraretecCutscene getCutscene(String cutsceneName) {
		BraretecCutscene cs = LibraryParser.parseCutscene(cutsceneName);
		cs.loadAllTextures();
		return cs;
	}

	/**
	 * Maps a level number to a cutscene per campaign, with any campaign other than takeoff using
	 * the second table; unlisted levels return null.
	 */
	public static BraretecCutscene getCutscene(int level,
			GameProgression.Campaign campaign) {
		if (campaign == GameProgression.Campaign.takeoff) {
			switch (level) {
			case 0:
				return getCutscene("newsIntro");
			case 2:
				return getCutscene("news1");
			case 3:
				return getCutscene("BravoVSOutlaw");
			case 5:
				return getCutscene("news2");
			case 7:
				return getCutscene("BravoVSBeast");
			case 9:
				return getCutscene("news3");
			case 11:
				return getCutscene("BravoVSBomber");
			case 13:
				return getCutscene("news4");
			case 15:
				return getCutscene("BravoVSZodiac");
			case 17:
				return getCutscene("news5");
			case 19:
				return getCutscene("BravoVSMaddog");
			case 21:
				return getCutscene("news6");
			case 23:
				return getCutscene("news7");
			case 24:
				return getCutscene("BravoVSGoofyDoofy");
			case 25:
				return getCutscene("BravoVSRocco");
			}
		} else {
			switch (level) {
			case 0:
				return getCutscene("news21");
			case 4:
				return getCutscene("BravoVSWolffie");
			case 6:
				return getCutscene("news22");
			case 9:
				return getCutscene("BravoVSTwoFace");
			case 11:
				return getCutscene("news23");
			case 14:
				return getCutscene("BravoVsMongo");
			case 16:
				return getCutscene("news24");
			case 19:
				return getCutscene("BravoVSVictor");
			case 21:
				return getCutscene("news25");
			case 22:
				return getCutscene("BravoVSDamius");
			}
		}
		return null;

	}

	/**
	 * Returns the cached unbaked form or parses one and stores it in a pair with no baked
	 * animation; no reference is taken.
	 */
	public static BraretecUnbakedAnimation getUnbakedAnimation(
			String animationName) {
		BraretecUnbakedAnimation unbaked;
		AnimationPair ap = animations.get(animationName);
		if (ap != null) {
			unbaked = ap.unbaked;
		} else {
			AnimationPair newAnimPair = self.new AnimationPair();
			newAnimPair.unbaked = LibraryParser
					.parseAnimation(animationName);
			animations.put(animationName, newAnimPair);
			unbaked = newAnimPair.unbaked;
		}
		return unbaked;

	}

	/**
	 * Builds a new Enemy from the first enemy element whose name attribute matches; null
	 * otherwise.
	 */
	public static Enemy findEnemy(String name, int diff) {
		for (XmlReader.Element e : enemies) {
			if (e.getAttribute("name").equals(name)) {
				return new Enemy(e, diff);
			}
		}
		return null;
	}

	private static boolean pageExists(int i) {
		for (BraretecTexturePage tp : texturePages) {
			if (i == tp.getPageIndex()) {
				return true;
			}

		}

		return false;

	}

	/**
	 * The first request for an index creates the page from the file named "page" plus the index
	 * and registers it; later requests return the stored page.
	 */
	public static BraretecTexturePage getPage(int pageIndex) {
		BraretecTexturePage page;
		if (!pageExists(pageIndex)) {
			FileHandle path = LibraryParser.getTextureFilePath("page"
					+ Integer.toString(pageIndex));
			page = new BraretecTexturePage(path, pageIndex, pw, ph);
			texturePages.add(page);
		} else {
			page = null;
			// pages are not stored in index order, so look it up by its index
			for (int i = 0; i < texturePages.size; i++) {
				if (texturePages.items[i].getPageIndex() == pageIndex) {
					page = texturePages.items[i];
					break;
				}
			}
		}
		return page;

	}

	/**
	 * Non-numeric names throw NumberFormatException here and in getRectangle.
	 */
	public static boolean isTexturePaged(String textureName) {
		int i = Integer.parseInt(textureName);
		return allTexturesIndexed.items[i].paged;
	}

	public static Rectangle getRectangle(String textureName) {
		int i = Integer.parseInt(textureName);

		return allTexturesIndexed.items[i].page.getRegion(textureName);
	}

	/**
	 * Membership is checked by identity, so an asset is listed at most once.
	 */
	public static void canDispose(BraretecAsset d) {
		if (!disposables.contains(d, true)) {
			disposables.add(d);
		}
	}

	public static void removeFromDisposables(BraretecAsset d) {
		if (disposables.contains(d, true)) {
			disposables.removeValue(d, true);
		}

	}

	public static void clearDisposables() {

		for (BraretecAsset d : disposables) {
			d.dispose();
		}
		disposables.clear();

	}

	/**
	 * Regions resume first, then the optimizer, then loaded non-optimizable animations re-check
	 * their frames.
	 */
	public static void resumeFromSuspend() {
		for (BraretecTextureRegion region : textureRegions) {
			region.resumeFromSuspend();
		}
		if (ao != null) {
			ao.resumeAfterSuspend();
		}
		checkAnimationsForNullPointers();

	}

	public static void checkAnimationsForNullPointers() {
		BraretecAnimation anim;
		Collection<AnimationPair> anims = animations.values();
		for (AnimationPair ap : anims) {
			anim = ap.baked;
			if (anim != null) {
				if (!anim.getDisposed()) {
					if (!anim.canOptimize()) {
						anim.checkLoading();
					}
				}
			}
		}
	}

	/**
	 * Unreferenced assets are disposed first so they are not suspended, then textures, pages,
	 * regions and the optimizer are suspended.
	 */
	public static void suspendGame() {

		clearDisposables();
		for (BraretecTexture t : textures) {
			t.suspendAsset();
		}
		for (BraretecTexturePage t : texturePages) {
			t.page.suspendAsset();
		}
		for (BraretecTextureRegion r : textureRegions) {
			r.suspendAsset();
		}
		if (ao != null) {
			ao.suspend();
		}

	}

	/**
	 * Loads every queued region under the lock and empties the queue; processOneFromQueue instead
	 * loads only the oldest entry per call, letting the work be spread over several calls.
	 */
	public static void loadAllFromQueue() {

		synchronized (loadQueue) {
			if (loadQueue.size > 0) {
				for (BraretecTextureRegion r : loadQueue) {
					r.loadFromQueue();
				}
				loadQueue.clear();
			}
		}
	}

	public static void addToQueue(BraretecTextureRegion region) {
		synchronized (loadQueue) {
			loadQueue.add(region);
		}

	}

	public static void processOneFromQueue() {
		synchronized (loadQueue) {
			if (loadQueue.size > 0) {
				BraretecTextureRegion r = loadQueue.removeIndex(0);
				r.loadFromQueue();
			}

		}
	}

	/**
	 * Gathers animations and then optimizes them; needs ao from clearAll.
	 */
	public static void optimizeAnimations() {
		ao.collectAnimationsForOptimization();
		ao.optimize();
	}

	public static void clearOptimized() {
		ao.disposeAllOptimized();
	}

	/**
	 * Only baked animations marked optimizable are checked, followed by the current level map when
	 * one exists.
	 */
	public static void performSanityCheck() {
		BraretecAnimation a;
		Collection<AnimationPair> anims = animations.values();
		for (AnimationPair ap : anims) {
			a = ap.baked;
			if (a != null) {
				if (a.canOptimize()) {
					a.sanityCheck();
				}

			}
		}
		if (DaredogsLevel.map != null) {
			DaredogsLevel.map.sanityCheck();
		}

	}

	public static Collection<AnimationPair> getAnimations() {
		return animations.values();
	}
}
