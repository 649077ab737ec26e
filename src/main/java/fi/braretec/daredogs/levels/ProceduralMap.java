/*
 * Builds a GameMap for a level's end criterion. Generation first writes the level's size, start
 * positions, camera limits and (for races) endzone X into static DaredogsLevel fields. It then
 * fills a grid of 512-pixel cells with elements, and makeMap turns that grid into the GameMap. The
 * static fields must be set before makeMap runs, because it reads DaredogsLevel.width and height.
 */
package fi.braretec.daredogs.levels;

import com.badlogic.gdx.math.MathUtils;

import fi.braretec.daredogs.Library.BraretecMapElement;
import fi.braretec.daredogs.Library.BraretecMapElementEndzone;
import fi.braretec.daredogs.Library.BraretecMapElementSpeedBoost;
import fi.braretec.daredogs.Library.MapElement;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.random;

public class ProceduralMap {
	/**
	 * Any criterion without a case here leaves map null, and null is returned.
	 */
	public static GameMap genMap(DaredogsLevel.EndCriteria crit, int level) {
		GameMap map = null;
		
		switch(crit){
		case RACE:
			map = generateRaceMap(level);
			break;
		case TUTORIAL:
			map = generateTutorialMap();
			break;
		}
		
		return map;
	}

	private static GameMap generateTutorialMap() {
		DaredogsLevel.width = 5000;
		DaredogsLevel.height = 1024;
		DaredogsLevel.playerStartX = 1500;
		DaredogsLevel.enemyStartX = random.rand.nextInt(200)+50;
		DaredogsLevel.cameraLeft = 0;
		
		DaredogsLevel.playerStartY = 500;
		DaredogsLevel.enemyStartY = random.rand.nextInt(900)+200;
		DaredogsLevel.cameraFloor = random.rand.nextInt(500)+1;
		
		// For a 5000 by 1024 level this gives a grid of 10 by 2 cells.
		int sizeX = MathUtils.ceil(DaredogsLevel.width / 512f);
		int sizeY = MathUtils.ceil(DaredogsLevel.height / 512f);
		
		MapElement<BraretecMapElement>[][] tempMap = new MapElement[sizeX][sizeY];
		for(int i = 0; i < sizeX; i++){
			for(int j = 0; j < sizeY; j++){
				tempMap[i][j] = new MapElement<BraretecMapElement>(50, BraretecMapElement.class);
			}
		}
		
		return makeMap(tempMap, sizeX, sizeY);
	}

	private static GameMap generateRaceMap(int level) {
		// Width grows by 500 per level; for example, level 3 gives 21500 pixels and a grid of 42
		// by 2 cells.
		DaredogsLevel.width = (level*500+20000);
		DaredogsLevel.height = 1024;
		boolean direction = false;
			//TODO Random start end 
			//Static start end
		if(direction){
			DaredogsLevel.playerStartX = DaredogsLevel.width-random.rand.nextInt(200)-50;
			DaredogsLevel.enemyStartX = DaredogsLevel.width-random.rand.nextInt(200)-50;
		}
		else{
			DaredogsLevel.playerStartX = random.rand.nextInt(200)+50;
			DaredogsLevel.enemyStartX = random.rand.nextInt(200)+50;
		}
		DaredogsLevel.cameraLeft = 0;
		
		DaredogsLevel.playerStartY = random.rand.nextInt(500)+250;
		DaredogsLevel.enemyStartY = random.rand.nextInt(500)+250;
		DaredogsLevel.cameraFloor = random.rand.nextInt(500)+1;
		
		int sizeX = MathUtils.ceil(DaredogsLevel.width / 512f);
		int sizeY = MathUtils.ceil(DaredogsLevel.height / 512f);
		
		MapElement<BraretecMapElement>[][] tempMap = new MapElement[sizeX][sizeY];
		int i;
		for(i = 0; i < sizeX; i++){
			for(int j = 0; j < sizeY; j++){
				tempMap[i][j] = new MapElement<BraretecMapElement>(50, BraretecMapElement.class);
			}
		}
		float sbX = 0;
		float sbY = 500;
		float deg = 0;
		// Each step adds at most 1400, and the loop only runs while sbX is below width minus 1400,
		// so every boost stays below the width. Since the first step adds at least 1100, the
		// column index is at least 2.
		while(sbX < (DaredogsLevel.width-1400)){
			//Position Boost to somewhere between 1100-1400 px from previous boost, from sbX coordinates
			sbX += random.rand.nextFloat()*300+1100;
			//Place boosts in, between 10-50 degree angle, somewhat sinewave looking track
			sbY += 200f*Math.sin(MathUtils.degreesToRadians*deg);
			deg += (random.rand.nextFloat()*40+10);
			// Clamping to 200 to 800 keeps ceil(sbY/512) at 1 or 2, so the row index fits the two
			// rows of a 1024-pixel-high map.
			if(sbY > 800)
				sbY = 800;
			if(sbY < 200)
				sbY = 200;
			
			//TODO Variable size boosts
			//TODO Vertical/angled boosts
			//TODO Obstacle space, where there is no boost placed
			BraretecMapElementSpeedBoost sb = new BraretecMapElementSpeedBoost(sbX, sbY, 1f, 0f, 1, 10);
			// Converts pixels to a cell column; for example, sbX 1250 gives ceil(2.44) = 3, and
			// index 2 covers pixels 1024 to 1536.
			i = MathUtils.ceil(sbX/512);
			int j = (MathUtils.ceil(sbY/512));
			
			tempMap[i-1][j-1].add(sb);
		}
		
		if(direction){
			Rectangle area = new Rectangle(0, 0, 50, DaredogsLevel.height);
			BraretecMapElementEndzone ez = new BraretecMapElementEndzone(1f, area);
			
			tempMap[0][0].add(ez);
			DaredogsLevel.EndzoneX = 0;
		}
		else{
			// The endzone is the last 50-pixel strip at full height, but it is stored only in the
			// bottom cell of the last column.
			Rectangle area = new Rectangle(DaredogsLevel.width-50, 0, 50, DaredogsLevel.height);
			BraretecMapElementEndzone ez = new BraretecMapElementEndzone(1f, area);
			
			tempMap[sizeX-1][0].add(ez);
			DaredogsLevel.EndzoneX = DaredogsLevel.width;
		}
		
		return makeMap(tempMap, sizeX, sizeY);
	}

	/**
	 * Copies each cell into a new MapElement whose capacity equals that cell's item count.
	 */
	private static GameMap makeMap(MapElement<BraretecMapElement>[][] tempMap, int sizeX, int sizeY) {
		
		MapElement<BraretecMapElement>[][] topdogmap = new MapElement[sizeX][sizeY];
		BraretecMapElement data[];
		for(int i = 0; i < sizeX; i++){
			for(int j = 0; j < sizeY; j++){
				topdogmap[i][j] = new MapElement<BraretecMapElement>(tempMap[i][j].getSize(), BraretecMapElement.class);
				data = tempMap[i][j].getData();
				for(int k = 0; k < tempMap[i][j].getSize(); k++){
					topdogmap[i][j].add(data[k]);
				}
			}
		}
		// The 512 raster matches the cell size used to build the grid and place items.
		return new GameMap(DaredogsLevel.width, DaredogsLevel.height, 512, 512, topdogmap);
	}

}
