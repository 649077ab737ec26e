/*
 * Tests bullets against entities over a grid of 512-pixel cells. makeNewMap builds the grid and
 * passes itself to CollisionMap as the callback, so grid lookups come back to collision, which
 * applies damage and returns spent bullets to the BulletManager pool.
 */
package fi.braretec.daredogs.managers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Library.MapElement;
import fi.braretec.daredogs.items.Bullet;

public class BulletMap implements CollisionMap.Collision<Bullet>{
	public CollisionMap<Bullet> map;
	
	public void makeNewMap(int width, int height) {
		// Rounds up so a partial strip still gets a cell, e.g. width 1000 gives ceil(1.95) = 2
		// columns.
		int xcoords=MathUtils.ceil(width/512f);
		int ycoords=MathUtils.ceil(height/512f);
		MapElement<Array<Bullet>>[][] tempmap=new MapElement[xcoords][ycoords];
		for(int i=0; i<xcoords; i++){
			for(int a=0; a<ycoords; a++){
				Array<Bullet> list= new Array<Bullet>(false,20,Bullet.class);
				tempmap[i][a]=new MapElement<Array<Bullet>>(1,(Class) list.getClass());
				tempmap[i][a].add(list);
			}
		}
		map=new CollisionMap<Bullet>(width,height,512,512,tempmap,this);
		
	}
	@Override
	public boolean collision(Bullet item, Entity e) {
		//True if the other entity is not the shooter of bullet or grenade that is exploding
		if(item.getDelta()>0.5f)
			return coll(item, e);
		else{
			if(item.getShooter()!=e)
				return coll(item,e);
		}
		return false;
	}
	private boolean coll(Bullet item, Entity e) {
		boolean collision=false;
		// Damage is applied on every hit; the bullet is removed and freed only when doTypeDamage
		// returns true, and that result tells the caller to drop it from its cell.
		if(e.checkCollision(item.bShape)){
			e.takeDamage(item.damage);
			collision=item.doTypeDamage(e);
			if(collision){
				if(BulletManager.bullets.removeValue(item,false)){}
					BulletManager.bulletpool.free(item);
			}
		}
		return collision;
	}

	

}
