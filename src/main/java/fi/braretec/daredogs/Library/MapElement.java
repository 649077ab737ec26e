/*
 * Fixed-capacity, unordered bucket of items backed by a typed array, with a count of the slots in
 * use.
 */
package fi.braretec.daredogs.Library;

import java.lang.reflect.Array;

@SuppressWarnings("unchecked")
public class MapElement<T> 
{
	private T[] data;
	private int size;
	
	public MapElement(int size, Class<T> type)
	{
		data =(T[]) Array.newInstance(type, size);
	}
	
	public void add(T element)
	{
		// When the bucket is full the element is not stored.
		if (size<data.length)
		{
			data[size++] = element;
		}
	}
	
	public T[] getData()
	{
		return data;
	}
	
	public int getSize()
	{
		return size;
	}
	
	/**
	 * Matches by identity and removes only the first match. The last element fills the freed slot,
	 * so order is not kept; removing b from [a, b, c] leaves [a, c].
	 */
	public void remove (T element)
	{
		for (int i=0; i<size; i++)
		{
			if (element == data[i])
			{
				data[i] = data[size-1];
				data[size-1]=null;
				size--;
				break;
			}
		}
	}
}
