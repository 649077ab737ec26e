package fi.braretec.daredogs.levels;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Library.BraretecMapElement;
import fi.braretec.daredogs.Library.BraretecMapElementRegion;
import fi.braretec.daredogs.Library.Map2D;
import fi.braretec.daredogs.Library.MapElement;
import fi.braretec.daredogs.pools.Pool;

public class GameMap extends Map2D<BraretecMapElement> {
	
	/**
	 * Both fields are static, so every GameMap shares one sector pool and one update list; the
	 * first constructor creates them and later ones reuse them.
	 */
	private static SectorPool pool;
	private static Array<Sector> sectorsToUpdate;
	private float time;

	public GameMap(int width, int height, int rasterX, int rasterY, MapElement<BraretecMapElement>[][] map) {
		super(width, height, rasterX, rasterY, map);
		if(pool == null){
			pool = new SectorPool();
		}
		if(sectorsToUpdate == null){
			sectorsToUpdate = new Array<Sector>(16);
		}
		// Returns any sectors left in the shared list to the pool, so a new map never starts with
		// another map's pending sectors.
		clearSectors();
	}
	
	/**
	 * Updates every element of the whole map once, unlike updateMap, which only touches sectors
	 * near the player and enemy. The update result is ignored, so nothing is removed here.
	 */
	public void initMap(float deltaTime){
		for(int i = 0; i < sizeX; i++){
			for(int j = 0; j < sizeY; j++){
				BraretecMapElement[] box = getXY(i,j);
				int size = getXYSize(i,j);
				for(int k = 0; k < size; k++){
					box[k].update(deltaTime);
				}
			}
		}
	}
	
	public void setRegionsFilters(){
		for(int i = 0; i < sizeX; i++){
			for(int j = 0; j < sizeY; j++){
				BraretecMapElement[] box = getXY(i,j);
				int size = getXYSize(i,j);
				for(int k = 0; k < size; k++){
					// Exact class comparison: subclasses of BraretecMapElementRegion do not get
					// setFilters called.
					if(box[k].getClass() == BraretecMapElementRegion.class){
						BraretecMapElementRegion r = (BraretecMapElementRegion)box[k];
						r.setFilters();
					}
				}
			}
		}
	}
	
	/**
	 * Draw all objects on the map, without camera point
	 */
	@Deprecated
	public void drawMap(SpriteBatch batch){
		for(int i = 0; i < sizeX; i++){
			for(int j = 0; j < sizeY; j++){
				BraretecMapElement[] box = getXY(i,j);
				int size = getXYSize(i,j);
				for(int k = 0; k < size; k++){
					box[k].draw(0,0,batch);
				}
			}
		}
	}
	
	/**
	 * Draw objects in a $5*5$ sector area around the given (x,y) point.
	 */
	public void drawMap(float cameraX, float cameraY){
		//Play it safe and draw only the $5*5$ around the supplied x,y point in camera
		int xindex = getXIndex(cameraX);
		int yindex = getYIndex(cameraY);
		// Off-map neighbours are skipped, so a camera in a corner sector draws only 3*3 = 9
		// sectors.
		for(int i = -2; i <= 2; i++){
			for(int j = -2; j <= 2; j++){
				int x = xindex + i;
				int y = yindex + j;
				if(validXY(x, y)){
					BraretecMapElement[] box = getXY(x,y);
					int size = getXYSize(x,y);
					for(int k = 0; k < size; k++){
						box[k].draw(time);
					}
				}
			}
		}
	}
	
	//TODO SpriteBatch in a debug flag!
	public void drawMap(float cameraX, float cameraY, SpriteBatch gamebatch){
		//Play it safe and draw only the $5*5$ around the supplied x,y point in camera
		int xindex = getXIndex(cameraX);
		int yindex = getYIndex(cameraY);
		for(int i = -2; i <=2; i++){
			for(int j = -2; j <= 2; j++){
				int x = xindex + i;
				int y = yindex + j;
				if(validXY(x, y)){
					BraretecMapElement[] box = getXY(x,y);
					int size = getXYSize(x,y);
					for(int k = 0; k < size; k++){
						box[k].draw(time);
					}
				}
			}
		}
		
	}
	
	public void drawMap(Vector2 pos) {
		this.drawMap(pos.x, pos.y);
		
	}

	public void updateMap(float deltaTime) {
		time += deltaTime;
		
		// Game.player and DaredogsLevel.enemy must both be set before this runs.
		int playerX = getXIndex(Game.player.getPositionX());
		int playerY = getYIndex(Game.player.getPositionY());
		int enemyX = getXIndex(DaredogsLevel.enemy.getPositionX());
		int enemyY = getYIndex(DaredogsLevel.enemy.getPositionY());
		
		//Player sector is needed always
		populateList(playerX, playerY);
		
		//If enemy sector is on the different sector, make sure both get updated 
		if(enemyX != playerX || enemyY != playerY){
			populateList(enemyX, enemyY);
		}
		
		//Actually update all sectors
		for(Sector sector : sectorsToUpdate){
			updateASector(sector.x, sector.y, deltaTime);
			// Each sector goes back to the pool right after its update. The clear below empties
			// the list, so each frame starts with no sectors queued.
			pool.free(sector);
		}
		sectorsToUpdate.clear();
	}
	
	/**
	 * Add given sector coordinate and its neighbouring sectors to the sectors to update list.
	 */
	private void populateList(int sectorX, int sectorY) {
		for(int i = -1; i <= 1; i++){
			for(int j = -1; j <= 1; j++){
				int x = sectorX + i;
				int y = sectorY + j;
				if(validXY(x,y)){
					// Linear scan, but the list never exceeds two 3*3 blocks, so at most 18
					// entries.
					if(SectorListContains(x,y)) continue;
					Sector s = pool.obtain();
					s.x = x;
					s.y = y;
					sectorsToUpdate.add(s);
				}
			}
		}
	}
	
	/**
	 * Checks if given x and y coordinates are already set in the sectorsToUpdate list 
	 */
	private static boolean SectorListContains(int x, int y) {
		boolean found = false;
		//TODO Faster contains
		for(Sector sector : sectorsToUpdate){
			if(sector.equals(x,y)){
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Updates objects in a sector X,Y
	 */
	private void updateASector(int x, int y, float deltaTime) {
		BraretecMapElement[] box = getXY(x, y);
		int size = getXYSize(x, y);
		for (int k = 0; k < size; k++) {
			box[k].update(deltaTime);
		}
	}

	/**
	 * Update objects in a $5*5$ sector area around this point.
	 * Objects whose update returns true are removed from the map.
	 */
	@Deprecated
	public void update(Vector2 pos,float deltaTime) {
		
		int xindex = getXIndex(pos.x);
		int yindex = getYIndex(pos.y);
		for(int i = -2; i <= 2; i++){
			for(int j = -2; j <= 2; j++){
				int x = xindex + i;
				int y = yindex + j;
				if(validXY(x, y)){
					BraretecMapElement[] box = getXY(x,y);
					int size = getXYSize(x,y);
					for(int k = 0; k < size; k++){
						// An element whose update returns true is removed. Size and k step back so
						// slot k is read again after the removal.
						if(box[k].update(deltaTime)){
							removeItem(x, y, box[k]);
							size--;
							k--;
						}
					}
				}
			}
		}
	}

	/**
	 * Checks if given position is valid within the map.
	 */
	public boolean validXY(int x, int y){
		// Valid indices are 0 to sizeX-1 and 0 to sizeY-1.
		return (sizeX > x && x >= 0
			 && sizeY > y && y >= 0);
	}
	
	public void dispose(){
		for(int i = 0; i < sizeX; i++){
			for(int j = 0; j < sizeY; j++){
				BraretecMapElement[] box = getXY(i,j);
				int size = getXYSize(i,j);
				for(int k = 0; k < size; k++){
					box[k].dispose();
				}
			}
		}
		clearSectors();
    }

    private static void clearSectors() {
    	// The guard keeps this callable even if the static fields have not been created yet.
    	if(sectorsToUpdate == null || pool == null){
    		return;
    	}
        for(Sector s : sectorsToUpdate)
            pool.free(s);
        sectorsToUpdate.clear();
    }

	
	//TODO Call when level done!
	public void sanityCheck(){
		//TODO all drawn regions if writeLocked, are they always within sector limits?
		for(int i = 0; i < sizeX; i++){
			for(int j = 0; j < sizeY; j++){
				BraretecMapElement[] box = getXY(i,j);
				int size = getXYSize(i,j);
				for(int k = 0; k < size; k++){
					box[k].sanityCheck();
				}
			}
		}
	}
	
	@SuppressWarnings("hiding")
	private class Sector{
		int x, y;

        public boolean equals(int x, int y){
            if(this.x == x && this.y == y)
                return true;
            else
                return false;
        }
	}

    private class SectorPool extends Pool<Sector>{
        public SectorPool(){
            super(10);
        }

        @Override
        protected Sector newObject(){
            return new Sector();
        }
    }
}
