/*
 * Builds the cell grid that PopupManager keeps popups in, and supplies the pickup test that the
 * grid runs between a popup and an entity.
 */
package fi.braretec.daredogs.managers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Library.MapElement;
import fi.braretec.daredogs.items.PopupItem;

public class PopupMap implements CollisionMap.Collision<PopupItem>{

	public CollisionMap<PopupItem> map;
	
	public void makeNewMap(int width,int height){
		// Cells are 512 units square and the count rounds up, so a width of 1300 gives
		// ceil(1300/512) = 3 columns, the last one covering the leftover 276 units.
		int mapPartSize_ = 512;
		
		int sizeX = MathUtils.ceil((float)width / mapPartSize_);
		int sizeY = MathUtils.ceil((float)height / mapPartSize_);
		MapElement[][] tempmap = new MapElement[sizeX][sizeY]; 
		//initialise map
		for(int i = 0; i < sizeX; i++)
			for(int j = 0; j <  sizeY; j++){
				Array<PopupItem> list = new Array<PopupItem>(false, 10, PopupItem.class);
				// Each cell is a MapElement of capacity 1 that holds a single unordered popup
				// array starting with room for 10.
				tempmap[i][j] = new MapElement<Array<PopupItem>>(1, (Class) list.getClass());
				tempmap[i][j].add(list);
			}
		
		map = new CollisionMap<PopupItem>(width,height, mapPartSize_, mapPartSize_, tempmap, this);
	}
	
	/**
	 * A popup is taken only when it can be picked and the entity's shape overlaps its bShape;
	 * pickedUp runs before recycle removes and disposes it, and the result is true only on a
	 * pickup.
	 */
	@Override
	public boolean collision(PopupItem popup, Entity player) {
		boolean col = false;
		if(popup.canBePicked() && player.checkCollision(popup.bShape)){
			col = true;
			popup.pickedUp(player);
			PopupManager.recycle(popup);
		}
		return col;
	}

}
