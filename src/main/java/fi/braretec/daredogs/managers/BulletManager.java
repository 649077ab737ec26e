package fi.braretec.daredogs.managers;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Unit;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.items.weapons.Weapon;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.levels.gamemodes.PirateShipFront;
import fi.braretec.daredogs.maths.MathHelp;
import fi.braretec.daredogs.pools.BulletPool;

/*
 * BulletManager.java 
 * It's job is to offer an interface to addBullets, and remove bullets.
 * Uses a pool to reduce garbage collection.
   */
public class BulletManager {

	//reduces garbage collection
	public static BulletPool bulletpool;
	
	//list containing all the bullets used by the game
	public static Array<Bullet> bullets;
	public static BulletMap bulletMap;
	public static void initBullets(){
		bulletpool=new BulletPool(30);
		bullets=new Array<Bullet>(false,30,Bullet.class);
		//creates the iterator cache up front
		bullets.iterator();
		bulletMap=new BulletMap();
	}
	
	//adds a bullet to the container in given location with given speed
	public static Bullet addBullet(float X, float Y, float rotation,float vX, float vY,int damage,Unit shooter,Weapon w){
		Bullet b= null;
		// At most 30 bullets are live at once. When the list is full nothing is fired and null is
		// returned, so callers must handle null.
		if(bullets.size<30){
			 b = bulletpool.obtain();
			 b.setShooter(shooter,w);
			 b.setPosition(X, Y);
			 b.setVelocity(vX,vY);
			 // Rotation is taken from the velocity just set, so setVelocity must run first. The
			 // rotation argument does not affect it.
			 float rot = MathHelp.angle(b.getMovement().getSpeed());
			 b.setRotation(rot);
			 b.setDamage(damage);
			 bullets.add(b);
			 // The bullet is filed in the map cell of its spawn point. recycleBullet later looks
			 // it up in the cell of its current position.
			 bulletMap.map.add(X,Y,b);
		}
		return b;
	}
	
	//updates all the bullets
	public static void updateBullets(float deltatime){
		for (int i = 0; i < bullets.size; i++) {
			//check if bullet is done
			if(bullets.items[i].update(deltatime)){
				//recycle bullet
				recycleBullet(bullets.removeIndex(i));
				// The list is unordered, so removeIndex moves the last bullet into slot i.
				// Stepping i back makes that bullet update this frame too.
				i--;
			}
			else{
				if(Game.player.inFOV(bullets.items[i].getPosition())){
					bullets.items[i].draw();
				}
				//If level end criteria is piraterevenge
				if(DaredogsLevel.levelEndCriteria==DaredogsLevel.EndCriteria.PIRATESREVENGE){
					//Check if bullet is grenade that has been alive long enough
					if(bullets.items[i].getType()==Bullet.BulletType.GrenadeToMine && bullets.items[i].getDelta()>0.5f){
						// Only in PIRATESREVENGE levels does a grenade older than 0.5 turn into a
						// mine. It turns again on every later frame it stays alive.
						PirateShipFront.pirateShipCannon.explodeToMine(bullets.items[i]);
					}
				}
			}
		}
	}
	
	//removes one bullet from the container
	public static void recycleBullet(Bullet b){
		bulletMap.map.remove(b.getPositionX(), b.getPositionY(), b);
		bulletpool.free(b);
	}
	//returns all the bullets to the pool
	public static void cleanup(){
		while(bullets.size>0){
			recycleBullet(bullets.removeIndex(0));
		}
	}
	
	//Check collision of given entity with the bullets
	public static void checkCollision(Entity e){
		if(e.getHealth()>0){
			//in these levels check every bullet, otherwise use the collision map
			if(DaredogsLevel.levelEndCriteria==DaredogsLevel.EndCriteria.HINDENHEIST || DaredogsLevel.levelEndCriteria==DaredogsLevel.EndCriteria.PIRATESREVENGE){
				// These levels test every bullet against the entity instead of only the entity's
				// map cell.
				for(int i=0; i< bullets.size;i++){
					bulletMap.collision(bullets.items[i], e);
				}
			}
			else{
				bulletMap.map.checkCollision(e);
			}
		}
	}
	//Returns the last added bullet
	public static Bullet getLastAddedBullet() {
		// An empty list gives null.
		if(bullets.size>=1)
			return bullets.items[bullets.size-1];
		else
			return null;
	}
}
