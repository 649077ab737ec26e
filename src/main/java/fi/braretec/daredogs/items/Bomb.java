/*
 * Holds a bomb's type, damage and explosion radius as plain settable values on an entity with a
 * circular bounding shape of radius 10. updateBomb only reports whether the bomb has fallen below
 * y = 0 and should be recycled.
 */
package fi.braretec.daredogs.items;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.physics.Circle;

public class Bomb extends Entity{
	private BombType type = BombType.BASIC;
	private int damage = 0;
	private int radius = 1;	//how big explosion?
	public Bomb()
	{
		bShape = new Circle(position.x, position.y,10);
	}
	public void setDamage(int amount)
	{
		this.damage = amount;
	}
	public void setBombType(BombType t)
	{
		this.type = t;
	}
	public BombType getBombType()
	{
		return this.type;
	}
	public int getDamage()
	{
		return this.damage;
	}
	public void setRadius(int rad)
	{
		this.radius = rad;
	}
	public int getRadius()
	{
		return this.radius;
	}
	public boolean updateBomb(float deltatime)
	{
		boolean recycle = false;
		if(position.y < 0) recycle = true;
		return recycle;
	}
}
