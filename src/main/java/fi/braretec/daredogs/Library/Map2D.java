/*
 * Divides a width-by-height area into a grid of rasterX-by-rasterY cells, each cell a MapElement
 * bucket of items, and turns coordinates into cell indexes by floor division.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.math.MathUtils;

public class Map2D<T> 
{
	public final MapElement<T>[][] map;
	
	public final int width;
	public final int height;
	
	public final int rasterX;
	public final int rasterY;
	
	public final int sizeX;
	public final int sizeY;
	
	public Map2D(int width, int height, int rasterX, int rasterY, MapElement<T>[][] map)
	{
		this.width = width;
		this.height = height;
		this.rasterX = rasterX;
		this.rasterY = rasterY;
		// The count rounds up so a partial last cell is included; for example, width 100 with
		// raster 30 gives ceil(3.33) = 4 cells.
		this.sizeX = MathUtils.ceil((float)width/((float)rasterX));
		this.sizeY = MathUtils.ceil((float)height/((float)rasterY));
		this.map = map;
	}
	
	public final int getXIndex(float x)
	{
		return Index(x, rasterX);
	}
	
	public final int getYIndex(float y)
	{
		return Index(y, rasterY);
	}
	
	/**
	 * Results are not clamped. A coordinate of -1 with raster 30 gives index -1, so callers must
	 * keep indexes within the bounds of map before using getXY and the other accessors.
	 */
	private static final int Index(float value, float raster)
	{
		return MathUtils.floor(value/raster);
	}
	
	protected void addElement(int i, int j, T element)
 	{
		map[i][j].add(element);
	}
	
	/**
	 * Returns the bucket's backing array; only the first getXYSize entries are valid.
	 */
	public T[] getXY(int posX, int posY)
	{
		return map[posX][posY].getData();
	}
	
	public int getXYSize(int posX, int posY)
	{
		return map[posX][posY].getSize();
	}
	
	public void removeItem(int posX, int posY, T item)
	{
		map[posX][posY].remove(item);
	}
	
}
