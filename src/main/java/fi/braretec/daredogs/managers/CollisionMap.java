/*
 * Stores items in a grid of cells, each holding one Array, and looks up collision candidates by
 * position so only items in the entity's cell are tested. Items go in with add, come out with
 * remove and move between cells with validatePosition. The Collision callback decides what a hit
 * does, and its true return removes the item from the cell.
 */
package fi.braretec.daredogs.managers;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Library.Map2D;
import fi.braretec.daredogs.Library.MapElement;

public class CollisionMap<T> extends Map2D<Array<T>> {	
	private final Collision<T> col;
	public CollisionMap(int width, int height, int rasterX, int rasterY, MapElement<Array<T>>[][] map, Collision<T> col) {
		super(width, height, rasterX, rasterY, map);
		this.col=col;
		Array<T> items;
		for(int x=0; x<this.sizeX; x++){
			for(int y=0; y<this.sizeY;y++){
				if(this.validXY(x,y)){
					items=this.getArray(x, y);
					//creates the iterator cache up front
					items.iterator();
				}
			}
		}
	}
	public void add(float x, float y, T item){
		int xindex = getXIndex(x);
		int yindex = getYIndex(y);
		add(xindex,yindex,item);
	}
	public void add(int xindex, int yindex, T item ){
		if(xindex >=0 && xindex < this.sizeX && yindex >=0 && yindex < this.sizeY){
			// The cell's list sits in the first slot of its element; an index outside the grid
			// makes the add do nothing, so the item is not stored.
			Array[] data= (Array[]) this.getXY(xindex, yindex);
			data[0].add(item);
		}
	}
	public boolean remove(float x, float y, T item){
		int xindex = getXIndex(x);
		int yindex = getYIndex(y);
		return remove(xindex,yindex,item);
	}
	public boolean validXY(int xindex, int yindex){
		return xindex >=0 && xindex < this.sizeX && yindex >=0 && yindex < this.sizeY;	
	}
	public boolean remove(int xindex, int yindex, T item){
		boolean removed=false;
		if(xindex >=0 && xindex < this.sizeX && yindex >=0 && yindex < this.sizeY){
			Array[] data= (Array[]) this.getXY(xindex, yindex);
			// Matches by identity, not equals, and returns false when the item is not in that cell
			// or the index is off the grid.
			removed=data[0].removeValue(item,true);
		}
		return removed;
	}
	public Array<T> getArray(int xindex,int yindex){
		Array[] data= (Array[]) this.getXY(xindex, yindex);
		return data[0];
	}
	@SuppressWarnings("unchecked")
	public void checkCollision(Entity e){
		// Only the cell holding the entity's position is searched.
		int xindex = getXIndex(e.getPositionX());
		int yindex = getYIndex(e.getPositionY());
		if(xindex >=0 && xindex < this.sizeX && yindex >=0 && yindex < this.sizeY){
			Array<T> items = getArray(xindex,yindex);
			//check all (potential) collisions based on coordinates
			for(T t:items){
				if(col.collision(t, e)){
					items.removeValue(t, true);
				}
			}
			
	
		}
	}
	public void validatePosition(int xindex,int yindex,int newXIndex,int newYIndex,T item){
		// Nothing happens unless the cell index changed; the item is re-added only if it was found
		// in the old cell, and it stays out of the grid when the new cell lies outside it.
		if(xindex!=newXIndex || yindex!=newYIndex){
			if(remove(xindex,yindex,item)){
				//new position is inside the map
				if(newXIndex >=0 && newXIndex < this.sizeX && newYIndex >=0 && newYIndex < this.sizeY){
					add(newXIndex,newYIndex,item);
				}
				}
		}
		
	}
	public interface Collision<T>{
		//return true if collision detected
		public boolean collision(T item, Entity e);
	}


}
